/*
 * Two connectivity checks: isConnected defers to Utils.verifyNetwork, and isAvailable asks the
 * ConnectivityManager directly.
 */
package com.beltario.moms.stwy.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltario.moms.stwy.utils.Utils;

/**
 * 网络状态
 */
public class Network {

	// 有可用的网络连接
	public static boolean isConnected(Context context) {
		return Utils.verifyNetwork(context);
	}

	public static boolean isAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		return info != null && info.isAvailable();
	}
}
