/*
 * Shows a user's head image over a translucent status bar on KitKat and later, and closes on any
 * touch. The image path comes from the "imgpath" intent extra. When that file exists, the reduced
 * bitmap from BitmapUtil.getSmallBitmap is shown; otherwise the ImageView keeps whatever the
 * layout gives it.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.utils.BitmapUtil;
import com.beltario.utils.FileUtil;

/**
 * 查看个人头像，是一个半透明的界面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
@SuppressLint("InlinedApi")
public class ShowUserHeadActivity extends BaseActivity {

	private ImageView im_ch;
	private String newimgpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_show_user_head);

		Intent intent = getIntent();

		if (getIntent() != null) {
			newimgpath = intent.getStringExtra("imgpath");
		}

		im_ch = (ImageView) findViewById(R.id.user_head_img);

		if (FileUtil.exist(newimgpath)) {
			Bitmap bitmap = BitmapUtil.getSmallBitmap(newimgpath);
			im_ch.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the first touch that reaches the activity, so any tap outside a
		// consuming child view closes the screen.
		finish();
		return true;
	}
}
