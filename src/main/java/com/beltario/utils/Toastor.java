/*
 * Keeps one Toast per instance and reuses it, so each new message replaces the text of the one
 * showing instead of queuing. Holding the application context lets an instance outlive the screen
 * that made it.
 */
package com.beltario.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast: 连续的消息互相替换, 不排队
 */
public class Toastor {

	private Context mContext;
	private Toast mToast;

	public Toastor(Context context) {
		mContext = context.getApplicationContext();
	}

	public void showSingletonToast(int resId) {
		showSingletonToast(mContext.getString(resId));
	}

	public void showSingletonToast(String text) {
		// A null text shows nothing and leaves the current toast as it is.
		if (text == null) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
