/*
 * Static helpers for image files and strings: building .png paths, decoding a file down-sampled
 * toward a requested size, saving as PNG, and converting a bitmap to and from Base64-encoded PNG
 * bytes. getSmallBitmap and saveBitmap check their inputs through FileUtil and StringUtils, and
 * they return null or false rather than throw.
 */
package com.beltario.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具: 路径, 压缩读取, 保存, Base64 互转
 */
public class BitmapUtil {

	private static final int DEFAULT_SIZE = 480;

	public static String createImgPath(String dir, String name) {
		return new File(dir, name + ".png").getPath();
	}

	public static String createAppImgPath(String dir, String name) {
		return new File(dir, name + ".png").getPath();
	}

	public static Bitmap getSmallBitmap(String path) {
		return getSmallBitmap(path, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	// 按目标宽高计算采样率读取图片, 文件不存在时返回 null
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		if (!FileUtil.exist(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into outWidth and outHeight, with no pixels
		// allocated.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image would still cover both requested sizes.
		// Example: a 2000x1500 file with 480x480 requested goes to 2 (1000x750 still covers it),
		// then stops because 375 is under 480, so the bitmap decodes at about 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// Returns false when the bitmap is null or when StringUtils.isInputCorrect(path) returns
		// true.
		if (bitmap == null || StringUtils.isInputCorrect(path)) {
			return false;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			LogUtils.e("saveBitmap: " + e);
			return false;
		}
	}

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Gives the same PNG-in-Base64 form that stringToBitmap reads back; a null bitmap throws
		// at compress.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap stringToBitmap(String str) {
		if (StringUtils.isInputCorrect(str)) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(str, Base64.DEFAULT);
			// Malformed Base64 returns null through the catch; valid Base64 that is not an image
			// returns null from decodeByteArray.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
