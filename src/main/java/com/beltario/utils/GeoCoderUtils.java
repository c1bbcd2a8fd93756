/*
 * Wraps one Baidu GeoCoder and passes its asynchronous results to the GetGeoCodeResult callback
 * given through setGetGeoCodeResult. The two flags allow only one kind of request at a time: each
 * request method refuses while the other kind is pending. The listener clears the matching flag
 * when its result arrives. Results with an error code go to onError instead of the result methods.
 */
package com.beltario.utils;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class GeoCoderUtils {
	
	private GeoCoder mGeoCoder;
	private GetGeoCodeResult mGetGeoCodeResult;
	/**
	 * Set when a request is sent and cleared in the matching callback. A second request of the
	 * same kind is not blocked, so two geocodes can overlap.
	 */
	private boolean geocode , reverseGeoCode;
	
	
	public GeoCoderUtils(){
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				
				// Cleared before the listener check, so the pending state ends even if no callback
				// is set.
				reverseGeoCode = false;
				
				if(mGetGeoCodeResult != null){
					if(result.error != SearchResult.ERRORNO.NO_ERROR){
						mGetGeoCodeResult.onError("反地理编码查询result为空");
					}else{
						ReverseGeoCodeResult.AddressComponent mAc = result.getAddressDetail();
						// The "省" suffix is dropped from the province and the parts are joined
						// with "-", for example "广东省", "广州市", "天河区" gives "广东-广州市-天河区".
						String provincialCity = mAc.province.replace("省", "") + "-" + mAc.city + "-" + mAc.district;
						String street =  mAc.street + "-" + mAc.streetNumber;
						
						Log.v("", "街道:" + mAc.street);
						Log.v("", "门牌号:" + mAc.streetNumber);
						
						mGetGeoCodeResult.onGetReverseGeoCodeResult(result.getAddress(), provincialCity, street, result.getLocation().latitude, result.getLocation().longitude);
					}
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
				geocode = false;
				
				if(mGetGeoCodeResult != null){
					Log.v("", "" + result.error);
					if(result.error != SearchResult.ERRORNO.NO_ERROR){
						mGetGeoCodeResult.onError("地理编码查询result为空");
					}else{
						mGetGeoCodeResult.onGetGeoCodeResult(result.getAddress(), result.getLocation().latitude, result.getLocation().longitude);
					}
				}
			}

		});
	}
	
	/**
	 * Returns false only when a reverse request is pending and this one was refused. Because each
	 * flag is set only while the other is clear, the two are never true together.
	 */
	public boolean geocode(String city , String address){
		if(!reverseGeoCode){
			GeoCodeOption mGeoCodeOption = new GeoCodeOption();
			mGeoCodeOption.city(city);
			mGeoCodeOption.address(address);
			mGeoCoder.geocode(mGeoCodeOption);
			geocode = true;
		}
		return geocode;
	}
	
	public boolean reverseGeoCode(double lat , double lng){
		 if(!geocode){
			 ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption();
			 mReverseGeoCodeOption.location(new LatLng(lat, lng));
			 mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
			 reverseGeoCode = true;
		 }
		 return reverseGeoCode;
	}
	
	/**
	 * Returns this for chaining. The callback field is read when a result arrives, so it can also
	 * be set after a request has been sent.
	 */
	public GeoCoderUtils setGetGeoCodeResult(GetGeoCodeResult getGeoCodeResult){
		mGetGeoCodeResult = getGeoCodeResult;
		return this;
	}
	
	public void destroy(){
		mGeoCoder.destroy();
	}
	
	
	public static interface GetGeoCodeResult{
		public void onError(String tips);
		public void onGetReverseGeoCodeResult(String address , String provincialCity , String street ,  double lat , double lng);
		public void onGetGeoCodeResult(String address , double lat , double lng);
	}
	
}
