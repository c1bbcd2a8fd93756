/*
 * Returns the device brand and model from Build, joined by one space.
 */
package com.beltario.utils;

import android.os.Build;

/**
 * 手机型号
 */
public class PhoneUtil {

	public static String getPhoneInformation() {
		return Build.BRAND + " " + Build.MODEL;
	}
}
