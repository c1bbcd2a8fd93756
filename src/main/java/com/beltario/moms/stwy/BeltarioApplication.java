/*
 * Holds app-wide shared state: a two-decimal amount formatter and the single Application instance,
 * which onCreate stores so that other code can reach it through getInstance.
 */
package com.beltario.moms.stwy;

import android.app.Application;
import android.content.res.Configuration;

import java.text.DecimalFormat;

public class BeltarioApplication extends Application {

	// 金额格式
	public static DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	/**
	 * Stays null until onCreate runs, so getInstance returns null before that point.
	 */
	private static BeltarioApplication mInstance = null;

	public static BeltarioApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	// 平板: 屏幕尺寸为 large 及以上
	public boolean isTabletDevice() {
		// The size bits are masked out of screenLayout and compared, so large and xlarge screens
		// both count as tablets.
		return (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
