// Stand-in for the Baidu location SDK's BDLocation: a location result without a position or address.
package com.baidu.location;

/**
 * 定位结果。替身不会得到定位，所以这里只有空值：没有经纬度、精度和地址。
 */
public class BDLocation {

	private float mRadius;
	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mDistrict;

	public float getRadius() {
		return mRadius;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
