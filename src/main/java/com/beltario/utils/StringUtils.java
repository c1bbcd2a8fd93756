/*
 * Thin static wrappers that forward to Utils, plus getCurrentTime, which formats the current
 * moment as yyyy-MM-dd HH:mm:ss.
 */
package com.beltario.utils;

import android.content.Context;

import com.beltario.moms.stwy.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具, 与 Utils 中同名方法相同
 */
public class StringUtils {

	/**
	 * True for null or "", so true means "no input".
	 */
	public static boolean isInputCorrect(String str) {
		return Utils.isInputCorrect(str);
	}

	public static boolean isPhoneNumber(String phone) {
		return Utils.isPhoneNumber(phone);
	}

	// 当前时间, 与服务器的 TrackTime 同样格式
	public static String getCurrentTime() {
		// Uses the default time zone and locale, and each call makes its own formatter, so no
		// SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getAppVersionName(Context context) {
		return Utils.getAppVersionName(context);
	}
}
