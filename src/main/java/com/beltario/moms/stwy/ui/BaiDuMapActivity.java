/*
 * Shows a map that opens on a fixed point at zoom 17, then moves to the device's first location
 * fix and stops locating. The button geocodes a typed address split at its first "市". The geocode
 * result pans the map and starts a reverse geocode, whose result is written to the text view.
 * onDestroy releases the location helper, the geocoder and the location layer.
 */
package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.utils.GeoCoderUtils;
import com.beltario.utils.LocationUtils;

public class BaiDuMapActivity extends BaseActivity {
	private BaiduMap mBaiduMap = null;
	private LocationUtils mLocationUtil;
	private GeoCoderUtils mGeoCoderUtils;

	private EditText et_baidumap;
	private Button bt_baidumap;
	private TextView tv_baidumap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		et_baidumap = (EditText) findViewById(R.id.et_baidumap);
		bt_baidumap=(Button) findViewById(R.id.bt_baidumap);
		tv_baidumap=(TextView) findViewById(R.id.tv_baidumap);
		bt_baidumap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=et_baidumap.getText().toString();
						// If "市" is missing, shi is -1, so the city is empty and the whole text is
						// the address; "成都市武侯区" gives "成都市" and "武侯区".
						int shi = str.indexOf("市");
				// 按“市”拆分为城市和详细地址后进行地理编码
				mGeoCoderUtils.geocode(str.substring(0,shi + 1), str.substring(shi + 1));
			}
		});

		// 获取地图控件引用
		mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		// Must be enabled before setMyLocationData in the location callback can draw the location
		// dot.
		mBaiduMap.setMyLocationEnabled(true);

		// 设置默认展示的点，跳转到设置的地点
		LatLng cenpt = new LatLng(30.671651, 104.060983);
		// Centring and zoom are applied as two separate status updates; the zoom of 17 keeps the
		// centre set just before it.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		/*
		 * 设置地图的放大级别
		 */
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.setMapStatus(msu);
		
		/*
		 * 百度地图相关的定位工具类的使用
		 */
		mLocationUtil = new LocationUtils(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
					// Stops at the first fix, so the map follows the device only once.
					mLocationUtil.stop();
				
				// 地图上小蓝点
					MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
					// The direction is a fixed 100 rather than a value from the fix.
					mBaiduMap.setMyLocationData(locData);
					
					
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
			}
		});
		mLocationUtil.start();
		
		
		// 地理编码相关的API调用
		initSearch();
		

	}

	public void bt_return(View v) {
		finish();
	}

	
	/**
	 * Runs at the end of onCreate, before any button click can reach mGeoCoderUtils.
	 */
	private void  initSearch(){
		//地理编码相关的API调用
		mGeoCoderUtils = new GeoCoderUtils();
		mGeoCoderUtils.setGetGeoCodeResult(new GeoCoderUtils.GetGeoCodeResult() {
			
			@Override
			public void onGetReverseGeoCodeResult(String address,
					String provincialCity, String street, double lat, double lng) {
				
				Log.v("", "address:"+address);
				Log.v("", "provincialCity:"+provincialCity);
				Log.v("", "street:"+street);
				
				tv_baidumap.setText("provincialCity:"+provincialCity+"\n"+"street:"+street);
			}
			
			@Override
			public void onGetGeoCodeResult(String address, double lat, double lng) {
					// Pans to the geocoded point, then asks for the address at those coordinates;
					// that reply fills tv_baidumap.
					LatLng ll = new LatLng(lat, lng);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				
				// 通过设定地址获取到经纬度之后，再通过经纬度获取地址
				mGeoCoderUtils.reverseGeoCode(lat, lng);
			}
			
			@Override
			public void onError(String str) {
				Log.e("", "onError:"+str);
			}
		});
	}
	
	/**
	 * The location helper and geocoder are released and the location layer is turned off before
	 * the map reference is cleared and super.onDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationUtil != null)
			mLocationUtil.stop();

		if (mGeoCoderUtils != null)
			mGeoCoderUtils.destroy();

		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap = null;
		super.onDestroy();
		
		
	}
}
