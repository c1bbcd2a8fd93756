// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state it is given; nothing is rendered.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图控制器。替身不绘制地图，只保存中心点、缩放级别和定位图层数据。
 */
public class BaiduMap {

	private boolean mMyLocationEnabled;
	private LatLng mTarget;
	private float mZoom = 12;
	private MyLocationData mMyLocationData;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		if (!Float.isNaN(update.mZoom)) {
			mZoom = update.mZoom;
		}
	}

	/** 没有动画可播，直接设置 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationData(MyLocationData data) {
		if (mMyLocationEnabled) {
			mMyLocationData = data;
		}
	}
}
