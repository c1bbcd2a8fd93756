// Stand-in for the Baidu map SDK's MapStatus: the map's centre point (nothing is rendered).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态：中心点
 */
public class MapStatus {

	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}

	/**
	 * Only target can be set; Baidu's builder also takes zoom, rotate and overlook.
	 */
	public static class Builder {

		private LatLng mTarget;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget);
		}
	}
}
