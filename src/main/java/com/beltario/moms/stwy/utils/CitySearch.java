/*
 * Runs a keyword search inside one city through the Baidu map PoiSearch and hands the outcome to a
 * CitySearchRs callback. The constructor creates the search and registers this object as its
 * listener. startSearch reuses one option object, asking only for the first match. onGetPoiResult
 * passes the result only when its error is NO_ERROR and passes null for a null result, not-found,
 * ambiguous keyword or any other error; with no callback set nothing is passed. destroy releases
 * the search.
 */
package com.beltario.moms.stwy.utils;

import android.util.Log;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class CitySearch  implements OnGetPoiSearchResultListener{
	private PoiSearch mPoiSearch;
	/**
	 * One option object is shared by all searches; each startSearch overwrites city, keyword and
	 * paging.
	 */
	private PoiCitySearchOption mPoiCitySearchOption;
	
	private CitySearchRs mCitySearchRs = null;
	
	/**
	 * May be left unset or set to null, in which case list results are silently dropped.
	 */
	public void setFuJinSearchRs(CitySearchRs search){
			this.mCitySearchRs = search;
	}
	
	public CitySearch(){
		init();
	}
	
	private void init() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mPoiCitySearchOption = new PoiCitySearchOption();
	}
	
	public void startSearch(String city,String key){
		mPoiCitySearchOption.city(city);
		mPoiCitySearchOption.keyword(key);
		// One result per page, first page: only the best match is requested.
		mPoiCitySearchOption.pageCapacity(1);
		mPoiCitySearchOption.pageNum(0);
		mPoiSearch.searchInCity(mPoiCitySearchOption);
	}
	
	/**
	 * Releases the PoiSearch created in init, the same instance startSearch uses.
	 */
	public void destroy(){
		mPoiSearch.destroy();
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if(result.error != SearchResult.ERRORNO.NO_ERROR){
            Log.e("FuJinSearch", "抱歉，未找到结果");
        } else {
        	Log.e("FuJinSearch", "成功，查看详情页面");
        }
	}
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		  // Every error, not-found and ambiguous keyword included, reaches the callback as null.
		  if (mCitySearchRs == null) {
			  // 未设置回调，无需通知
			  return;
          } else if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
          	   // A null result and a not-found answer are reported the same way, as null.
          	   mCitySearchRs.getPoiResult(null);
               Log.e("FuJinSearch", "result==null或errorno");
               return;
          } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	   mCitySearchRs.getPoiResult(result);
          } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
               Log.e("FuJinSearch", "result有附近");
               String strInfo = "在";
               // The suggested cities are only joined into the log text; for suggestions A and B
               // it reads "在A,B,找到结果", and the callback still gets null.
               for (CityInfo cityInfo : result.getSuggestCityList()) {
                   strInfo += cityInfo.city;
                   strInfo += ",";
               }
               strInfo += "找到结果";
               mCitySearchRs.getPoiResult(null);
               Log.e("FuJinSearch", strInfo);
               return;
          } else {
               // Any other error code also reaches the callback as null.
               mCitySearchRs.getPoiResult(null);
          }
	}
	
	public interface CitySearchRs{
		public void getPoiResult(PoiResult result);
	}

}
