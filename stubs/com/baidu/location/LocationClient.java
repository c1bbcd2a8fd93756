// Stand-in for the Baidu location SDK's LocationClient: there is no location device or server here, so no fix ever arrives.
package com.baidu.location;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。替身没有定位来源：start() 之后不会得到定位，注册的监听器不会被调用。
 */
public class LocationClient {

	private static final String TAG = "LocationClient";

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		Log.i(TAG, "location stand-in: no location source, no fix will be delivered");
	}

	public void stop() {
		mStarted = false;
	}
}
