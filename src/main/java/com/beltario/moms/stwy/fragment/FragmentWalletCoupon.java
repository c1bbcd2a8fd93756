/*
 * Lists the member's wallet coupons page by page inside MyWalletActivity, using the same loading
 * scheme as the balance tab but with no balance or buttons. setUserVisibleHint copies the member
 * id and paging values from the bundle built by newPagerInstance. initCoupon then sends
 * Find_MM_MemberCoupon, and its callback fills the list, sets the swipe mode from the returned
 * page info and chooses the empty or failure hint. onRefresh restarts at page 1 with a cleared
 * list. onLoad advances one page, and the failure paths step the page back.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseFragment;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.WalletCouponsAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.WalletCoupons;
import com.beltario.moms.stwy.ui.MyWalletActivity;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FragmentWalletCoupon extends BaseFragment implements SwipeRefreshLayout.OnLoadListener,
		                                                          SwipeRefreshLayout.OnRefreshListener{

	/**
	 * These keys must match between newPagerInstance and setUserVisibleHint. A mismatch reads back
	 * null strings and page 0.
	 */
	private final String ARG_MEBER_ID = "MeberId";
	private final String ARG_PAGE_SIZE = "PageSize";
	private final String ARG_PAGE_NUMBER = "PageNumber";
	
    /**
     * The adapter is built on this list, and onRefresh clears it in place.
     */
    private List<WalletCoupons> mWalletCoupons;
	private MyWalletActivity mContext = null;
	
	private ListView mCouponList = null;
	private String mMeberId = null;
	private String mPageSize = "15";
	/**
	 * This is the page last asked for, counted from 1; onLoad raises it and the failure callbacks
	 * lower it.
	 */
	private int mPageNumber = 1;
	private WalletCouponsAdapter mWalletCouponsAdapter;
	
	private TextView mDataEmptyHint = null;
	private SwipeRefreshLayout mRefreshLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View messageLayout = inflater.inflate(R.layout.vp_wallet_coupons, container, false);
		mCouponList = (ListView) messageLayout.findViewById(R.id.lv_wallet_coupons);
		mDataEmptyHint = (TextView) messageLayout.findViewById(R.id.data_empty_hint);
		
		mRefreshLayout = (SwipeRefreshLayout) messageLayout.findViewById(R.id.swipe_container);
		mRefreshLayout.setOnLoadListener(this);
		mRefreshLayout.setOnRefreshListener(this); 
		// 设置下拉圆圈上的颜色，蓝色、绿色、橙色、红色  
		mRefreshLayout.setColor(android.R.color.holo_blue_bright, 
								android.R.color.holo_green_light,
				                android.R.color.holo_orange_light, 
				                android.R.color.holo_red_light);
		// 设置下拉LISTVIEW的上下拉刷新模式
		mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mRefreshLayout.setLoadNoFull(false);	
		
		mWalletCoupons = new ArrayList<WalletCoupons>();
		// mContext is already set by onAttach, which runs before onCreateView.
		mWalletCouponsAdapter = new WalletCouponsAdapter(mContext, mWalletCoupons, -1.00);
	    mCouponList.setAdapter(mWalletCouponsAdapter);
	    
		// 页签在视图创建之前就已可见时，在这里加载
		if (getUserVisibleHint()) {
			// Calling this again now that mRefreshLayout is set lets its guard pass and starts the
			// first load.
			setUserVisibleHint(true);
		}
		return messageLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView (and onAttach) there is no list and no host yet; onCreateView then
		// loads the list itself.
		if (isVisibleToUser && mRefreshLayout != null) {
			// The arguments are copied only while isInputCorrect reports true for mMeberId. After
			// that, the fields keep any page reached by onLoad.
			if(StringUtils.isInputCorrect(mMeberId)){
				mMeberId = this.getArguments().getString(ARG_MEBER_ID);
				mPageSize = this.getArguments().getString(ARG_PAGE_SIZE);
				mPageNumber = this.getArguments().getInt(ARG_PAGE_NUMBER);	
			}
			LogUtils.i("mMeberId:"+mMeberId+"mPageSize:"+mPageSize+"mPageNumber:"+mPageNumber);	
			initCoupon();
		}
	}
	
	/**提取钱包优惠券数据*/
	private void initCoupon(){
		// When isInputCorrect reports true for the id, the not-logged toast is shown and no
		// request is made.
		if (StringUtils.isInputCorrect(mMeberId)) {
			mContext.showToastor(R.string.user_not_logged);
		} else {
			if(!Network.isConnected(mContext)){
				mContext.showToastor(R.string.toast_no_network_connection);
				return;
			}
			mContext.showLoadingDialog();
	    	Map<String, String> mMaps = CommonParameter.getUserWalletCoupons(mMeberId, mPageSize, String.valueOf(mPageNumber));
			// Both callbacks dismiss the dialog opened above before handling the result.
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("优惠券 onSuccessful " + message);
					mContext.dismissDialog();
					BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
					if (result != null) {
						if (result.TrueOrFalse) {
							if (result.DataTabular != null) {
								// Coupon rows come from the response table "NewDataSet_0".
								mWalletCoupons = result.getObjectListData(result.DataTabular, WalletCoupons.class, "NewDataSet_0", mWalletCoupons);
								mWalletCouponsAdapter.notifyDataSetChanged();
									
								if(result.Page != null){
									int PageNumber = result.Page.PageNumber;
									int PageCount = result.Page.PageCount;
									// For example, page 1 of 3 keeps pull-up available, while page
									// 3 of 3 allows only pull-down. A PageNumber above PageCount
									// keeps the current mode.
									if(PageNumber < PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
									else if(PageNumber == PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
								// The empty-data hint is chosen on success, and the return skips
								// the failure hint below. A null DataTabular falls through to that
								// failure hint instead.
								updateDataDisplay(mWalletCoupons, mCouponList, mDataEmptyHint, R.string.hint_coupon_data_empty);	
								return;
							}
						}else{
							// A failed pull-up load goes back to the page before it.
							if (mPageNumber > 1) mPageNumber--;
							// The server's message is used when isInputCorrect is false for it;
							// otherwise a generic failure string is used.
							if (!StringUtils.isInputCorrect(result.Message)) {
								mContext.showToastor(result.Message);
							} else {
								mContext.showToastor(R.string.toast_obtain_failure);
							}
						}
					} else {
						// An unparseable reply also undoes a pull-up, for example from page 4 back
						// to 3. Page 1 is kept as is.
						if (mPageNumber > 1) mPageNumber--;
						mContext.showToastor(R.string.result_parameter_error);
					}
					// Parse errors and server-reported failures both end here with the
					// coupon-failure hint.
					updateDataDisplay(mWalletCoupons, mCouponList, mDataEmptyHint, R.string.hint_coupon_data_failure);
				}

				@Override
				public void onFailure(String message) {
					LogUtils.i("优惠券 onFailure " + message);
					// The transport error text from ServerInteraction is shown as the toast.
					if (mPageNumber > 1) mPageNumber--;
					mContext.showToastor(message);
					mContext.dismissDialog();
					updateDataDisplay(mWalletCoupons, mCouponList, mDataEmptyHint, R.string.hint_query_data_failure);
				}
			
			}).sendMessage(null, mMaps,
					"http://tempuri.org/", "Find_MM_MemberCoupon",
					"http://app.service.example/Webservice/BaseInfoSvc.asmx", 
					"http://tempuri.org/Find_MM_MemberCoupon");	
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host other than MyWalletActivity makes this cast throw ClassCastException.
		mContext = (MyWalletActivity) activity;
	}

	/** 获取FragmentWalletCoupon实例 */
	public FragmentWalletCoupon newPagerInstance(String mberId, String pageSize, int pageNumber) {
		// This returns a separate, new fragment, leaving the receiver untouched.
		FragmentWalletCoupon fragment = new FragmentWalletCoupon();
		Bundle b = new Bundle();
		b.putString(ARG_MEBER_ID, mberId);
		b.putString(ARG_PAGE_SIZE, pageSize);
		b.putInt(ARG_PAGE_NUMBER, pageNumber);
		fragment.setArguments(b);
		return fragment;
	}
	
	/**下拉加载*/
	@Override
	public void onRefresh() {
		// The swipe indicators are stopped at once, and progress is shown by the loading dialog.
		mRefreshLayout.setRefreshing(false);
		mContext.dismissDialog();
		// The page resets even offline, while the old rows stay until a connected refresh clears
		// them.
		mPageNumber = 1;
		if (Network.isConnected(mContext)) {
			if(mWalletCoupons != null)
				mWalletCoupons.clear();
			mWalletCouponsAdapter.notifyDataSetChanged();
			initCoupon();
		}else{
			mContext.showToastor(R.string.toast_no_network_connection);
		}
	}

	/**上拉加载*/
	@Override
	public void onLoad() {
		mRefreshLayout.setLoading(false);
		mContext.dismissDialog();
		if (!Network.isConnected(mContext)) {
			mContext.showToastor(R.string.toast_no_network_connection);
		}else{
			// The page is raised before the request, and the failure callbacks lower it again.
			mPageNumber++;
			initCoupon();
		}
	}
}
