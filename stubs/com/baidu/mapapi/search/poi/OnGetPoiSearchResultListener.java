// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (only the methods the callers implement).
package com.baidu.mapapi.search.poi;

/**
 * POI 检索结果回调
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
