// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * 反地理编码结果
 */
public class ReverseGeoCodeResult extends SearchResult {

	private String mAddress;
	private LatLng mLocation;
	private AddressComponent mAddressDetail;

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}

	/**
	 * 地址的各个部分
	 */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}
}
