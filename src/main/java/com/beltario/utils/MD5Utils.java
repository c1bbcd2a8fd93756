/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; any failure,
 * including a null input, is rethrown as IllegalStateException.
 */
package com.beltario.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要, 32位小写十六进制
 */
public class MD5Utils {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0..255, so each byte becomes exactly
				// two digits, e.g. -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
