/*
 * App-wide paths: a root folder on shared external storage, and a per-app private folder for head
 * images.
 */
package com.beltario.moms.stwy.global;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public class BeltaRioConstants {

	// 应用在外部存储上的根目录
	public static String DIR_ROOT = new File(Environment.getExternalStorageDirectory(), "beltario").getPath();

	// 缩小后的头像缓存目录
	public static String getUserHeadPath(Context context) {
		// Built under getFilesDir, so it needs no storage permission and is removed along with the
		// app.
		return new File(context.getFilesDir(), "head").getPath();
	}
}
