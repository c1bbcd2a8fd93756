/*
 * Wraps one Baidu LocationClient set for GPS, bd09ll coordinates and address details, and the
 * listener passed in receives each fix. start and stop check isStarted first, so either one may be
 * called when the client is already in that state.
 */
package com.beltario.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位工具类：百度经纬度坐标(bd09ll)，带地址信息（省、市、区）
 */
public class LocationUtils {

	private LocationClient mLocationClient;

	public LocationUtils(Context context, BDLocationListener listener) {
		// The application context is used, so the client holds no reference to the Activity or
		// other short-lived context passed in.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(listener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 返回百度经纬度坐标
		option.setCoorType("bd09ll");
		// 返回地址信息，调用者要读省、市、区
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位
	 */
	public void start() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位。回调里和 onStop/onDestroy 里都会调用，重复调用无害。
	 */
	public void stop() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
