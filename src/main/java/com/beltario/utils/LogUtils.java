/*
 * Sends info and error messages to Logcat under one fixed tag, and String.valueOf turns a null
 * message into the text "null" instead of failing.
 */
package com.beltario.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

	private static final String TAG = "Beltario";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		// The fixed tag is used whenever StringUtils.isInputCorrect(tag) returns true.
		Log.e(StringUtils.isInputCorrect(tag) ? TAG : tag, String.valueOf(msg));
	}
}
