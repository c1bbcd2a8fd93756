// Stand-in for the Baidu search SDK's PoiSearch: no place-search server here, every search answers RESULT_NOT_FOUND later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * POI 检索。替身没有检索服务：每次检索都在主线程上稍后回调"未找到结果"。
 */
public class PoiSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;
	private boolean mDestroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (mDestroyed || option == null) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					PoiResult result = new PoiResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** 销毁后不再回调 */
	public void destroy() {
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
