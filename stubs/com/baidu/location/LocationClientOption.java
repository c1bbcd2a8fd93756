// Stand-in for the Baidu location SDK's LocationClientOption: keeps the options, which change nothing here.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType;
	private boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
