/*
 * Returns a device identifier: the telephony device ID when it can be read, otherwise
 * Settings.Secure.ANDROID_ID.
 */
package com.beltario.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public class TelephoneUtil {

	// IMEI; 无权限或取不到时用 ANDROID_ID
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// Any exception is logged and treated as no ID, so the fallback below still runs.
			LogUtils.e("getIMEI: " + e);
		}
		if (StringUtils.isInputCorrect(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
