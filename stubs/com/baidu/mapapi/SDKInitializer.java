// Stand-in for the Baidu map SDK initializer (com.baidu.mapapi.SDKInitializer): there is no map engine to load.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图 SDK 初始化。替身里没有地图引擎要加载，什么也不做。
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
