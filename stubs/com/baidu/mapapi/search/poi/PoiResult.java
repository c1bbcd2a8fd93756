// Stand-in for the Baidu search SDK's PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 检索结果
 */
public class PoiResult extends SearchResult {

	private final List<CityInfo> mSuggestCityList = new ArrayList<CityInfo>();

	/** 关键字有歧义时建议的城市 */
	public List<CityInfo> getSuggestCityList() {
		return mSuggestCityList;
	}
}
