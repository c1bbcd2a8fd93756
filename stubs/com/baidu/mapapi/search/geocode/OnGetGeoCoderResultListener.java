// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (only the methods the callers implement).
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码 / 反地理编码结果回调
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
