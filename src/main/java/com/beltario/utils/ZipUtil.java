/*
 * compress and uncompress are inverses: text becomes UTF-8 bytes, then GZIP, then single-line
 * Base64, and uncompress reverses each step. A null input and malformed Base64 are both reported
 * as IOException, so callers handle one exception type.
 */
package com.beltario.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 服务接口数据压缩: UTF-8 文本 -> GZIP -> Base64(不换行)
 */
public class ZipUtil {

	public static String compress(String str) throws IOException {
		if (str == null) {
			throw new IOException("compress: null");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		// Closing the GZIP stream writes its trailer, so out must be read only after this line.
		gzip.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String uncompress(String str) throws IOException {
		if (str == null) {
			throw new IOException("uncompress: null");
		}
		byte[] data;
		try {
			data = Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
		// Data that decodes as Base64 but is not GZIP throws IOException here or from read.
		GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Copies in 1024-byte chunks until read returns -1; the whole text is held in memory
		// before decoding.
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		gunzip.close();
		return out.toString("UTF-8");
	}
}
