/*
 * Opens the camera or the gallery picker for a result, and the outcome reaches the Activity's
 * onActivityResult under the given request code. The camera intent is told to write its picture to
 * outputPath after that path's parent directories are created. The gallery pick returns the chosen
 * image's URI in the result intent.
 */
package com.beltario.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与相册选图
 */
public class TakePhotoUtil {

	public static void takePhotoByCamera(Activity activity, String outputPath, int requestCode) {
		File file = new File(outputPath);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void getPhotoAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}
}
