// Stand-in for the Baidu search SDK's GeoCodeOption (address -> coordinates request).
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码参数
 */
public class GeoCodeOption {

	String mCity;
	String mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
