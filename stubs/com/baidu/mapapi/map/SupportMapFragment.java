// Stand-in for the Baidu map SDK's SupportMapFragment: an empty view in place of the map (no renderer here).
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 地图 Fragment。替身没有地图渲染，显示一块空白区域。
 */
public class SupportMapFragment extends Fragment {

	private final BaiduMap mBaiduMap = new BaiduMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty FrameLayout, where Baidu's fragment returns a MapView that draws the map.
		return new FrameLayout(inflater.getContext());
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}
}
