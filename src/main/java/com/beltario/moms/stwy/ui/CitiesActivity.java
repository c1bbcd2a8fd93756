package com.beltario.moms.stwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.db.DataBaseUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 *
 * 选择地区
 * 
 */
public class CitiesActivity extends BaseActivity implements OnWheelChangedListener {
	
	/**
	 * Same result code (30) and "chooseAddress" key as CitiesActivity1, so a caller can handle
	 * either picker the same way.
	 */
	public static final int ResultOk = 30;

	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	
	private String mAreaData[];
	private String mProvinceData[];
	private String mCityData[];

	private String mCurrentProviceName;
	private String mCurrentCityName;
	/**
	 * Starts as "" and updateAreas sets it to the first area, or "" when the city has none, so the
	 * result can end in "-" with nothing after it.
	 */
	private String mCurrentAreaName = "";
	
	private DataBaseUtil mCityDataUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city_layout);
		mCityDataUtil = new DataBaseUtil(this);

		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mArea = (WheelView) findViewById(R.id.id_area);

		// 得到省/直辖市的设置滚轮列表的adapter
		mProvinceData = mCityDataUtil.findProvinceArray();
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceData));

		// 添加省/直辖市修改属性变化监听
		mProvince.addChangingListener(this);
		// 添加城市修改属性变化监听
		mCity.addChangingListener(this);
		// 添加县级修改属性变化监听
		mArea.addChangingListener(this);

		// 设置滚轮列表的可见列表项数
		mProvince.setVisibleItems(10);
		// 设置滚轮列表的可见列表项数
		mCity.setVisibleItems(10);
		// 设置滚轮列表的可见列表项数
		mArea.setVisibleItems(10);

		// updateCities must run first: it fills mCityData, which updateAreas indexes with the city
		// wheel position.
		updateCities();
		updateAreas();

		findViewById(R.id.confirm_button_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Joined with "-", e.g. "A-B-C" for province A, city B and area C, or "A-B-" if city
				// B has no areas.
				String address = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName;
				Bundle bundle = new Bundle();
				bundle.putString("chooseAddress", address);
				intent.putExtras(bundle);
				setResult(ResultOk, intent);
				finish();
			}
		});
		
		findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 *
	 * 刷新所有市
	 */
	private void updateCities() {
		// 显示全部市
		if(mCityDataUtil != null) {
			int pCurrent = mProvince.getCurrentItem();
			// The wheel position indexes mProvinceData, so this array must be the one backing the
			// province adapter.
			mCurrentProviceName = mProvinceData[pCurrent];
			mCityData = mCityDataUtil.findCityArray(mCurrentProviceName);
			mCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mCityData));
			// Reset to the first city so that updateAreas reads an index inside the new, possibly
			// shorter, mCityData.
			mCity.setCurrentItem(0);

			updateAreas();
		}
	}

	/**
	 *
	 * 刷新所有县
	 */
	private void updateAreas() {
	    // 显示全部县
	    if(mCityDataUtil != null) {
	        int pCurrent = mCity.getCurrentItem();
	        mCurrentCityName = mCityData[pCurrent];

	        mAreaData = mCityDataUtil.findAreaArray(mCurrentCityName);
	        // An empty area list clears mCurrentAreaName, so no area of another city is kept.
	        if(mAreaData.length > 0) {
	            mCurrentAreaName = mAreaData[0];
	        } else {
	            mCurrentAreaName = "";
	        }
	        mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, mAreaData));
	        mArea.setCurrentItem(0);
	    }
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change cascades through updateCities, which also refreshes the areas.
		if (wheel == mProvince) {
			// 当滚动省级列表属性变化时更新刷新所有市
			updateCities();
		} else if (wheel == mCity) {
		    // 当滚动市级列表属性变化时更新刷新所有县
		    updateAreas();
		} else if (wheel == mArea) {
		    // newValue indexes mAreaData from the last updateAreas call, which also set this
		    // wheel's adapter.
		    mCurrentAreaName = mAreaData[newValue];
		}
	}
}
