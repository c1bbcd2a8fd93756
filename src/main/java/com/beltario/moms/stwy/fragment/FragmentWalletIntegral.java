/*
 * Loading starts from onCreateView or from setUserVisibleHint. Both call readArguments and then
 * initIntegral. initIntegral sends one ServerInteraction request for page mPageNumber and, on
 * success, appends the rows, switches the swipe mode based on the returned page info, and calls
 * updateDataDisplay. mPageNumber and mWalletIntegrals are the shared state: onRefresh resets the
 * page to 1 and clears the list before reloading, and onLoad moves to the next page so its rows
 * are appended. mContext is set in onAttach, and every toast and dialog goes through that host.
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
import com.beltario.moms.stwy.adapter.WalletIntegralAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltarioIntegral;
import com.beltario.moms.stwy.ui.MyWalletActivity;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the wallet points tab. It shows a paged list of point records with pull-to-refresh
 * and pull-up loading, following the same flow as the balance and coupon tabs.
 */
@SuppressLint("ResourceAsColor")
public class FragmentWalletIntegral extends BaseFragment implements SwipeRefreshLayout.OnLoadListener,
		                                                            SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Bundle keys written by newPagerInstance and read back by readArguments; the two must match.
	 */
	private static final String ARG_MEBER_ID = "MeberId";
	private static final String ARG_PAGE_SIZE = "PageSize";
	private static final String ARG_PAGE_NUMBER = "PageNumber";

	/**
	 * The adapter is built over this list in onCreateView, and a successful response reassigns the
	 * field to whatever getObjectListData returns.
	 */
	private List<BeltarioIntegral> mWalletIntegrals;
	private MyWalletActivity mContext = null;

	private ListView mIntegralList = null;
	private String mMeberId = null;
	/**
	 * Kept as a string because it goes straight into the request parameter map.
	 */
	private String mPageSize = "15";
	/**
	 * Sent as the page to request. It is set to 1 by onRefresh, incremented by onLoad, and may be
	 * overwritten from the arguments.
	 */
	private int mPageNumber = 1;
	private WalletIntegralAdapter mWalletIntegralAdapter;

	private TextView mDataEmptyHint = null;
	private SwipeRefreshLayout mRefreshLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 与优惠券页签同样的布局：列表 + 空数据提示 + 刷新控件
		View messageLayout = inflater.inflate(R.layout.vp_wallet_coupons, container, false);
		mIntegralList = (ListView) messageLayout.findViewById(R.id.lv_wallet_coupons);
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

		mWalletIntegrals = new ArrayList<BeltarioIntegral>();
		// onAttach runs before onCreateView, so mContext already holds the host activity here.
		mWalletIntegralAdapter = new WalletIntegralAdapter(mContext, mWalletIntegrals);
		mIntegralList.setAdapter(mWalletIntegralAdapter);

		// 页签在视图创建之前就已可见时，在这里加载
		if (getUserVisibleHint()) {
			readArguments();
			initIntegral();
		}
		return messageLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView (and onAttach) there is no list and no host yet; onCreateView then
		// loads the list itself.
		if (isVisibleToUser && mRefreshLayout != null) {
			readArguments();
			// The points list is requested again each time the tab becomes visible.
			initIntegral();
		}
	}

	/**
	 * Arguments are read only while isInputCorrect(mMeberId) holds. Otherwise later visibility
	 * changes keep the current page number.
	 */
	private void readArguments() {
		// getArguments is null when the fragment was not created through newPagerInstance, so the
		// guard keeps the current values in that case.
		if(StringUtils.isInputCorrect(mMeberId) && getArguments() != null){
			mMeberId = this.getArguments().getString(ARG_MEBER_ID);
			mPageSize = this.getArguments().getString(ARG_PAGE_SIZE);
			mPageNumber = this.getArguments().getInt(ARG_PAGE_NUMBER);
		}
		LogUtils.i("mMeberId:"+mMeberId+"mPageSize:"+mPageSize+"mPageNumber:"+mPageNumber);
	}

	/**提取钱包积分数据*/
	private void initIntegral(){
		// When isInputCorrect(mMeberId) is true, only the not-logged-in toast is shown and no
		// request is sent.
		if (StringUtils.isInputCorrect(mMeberId)) {
			mContext.showToastor(R.string.user_not_logged);
		} else {
			// The network check comes before showLoadingDialog, so going offline never leaves a
			// dialog open.
			if(!Network.isConnected(mContext)){
				mContext.showToastor(R.string.toast_no_network_connection);
				return;
			}
			mContext.showLoadingDialog();
			// The page value is read when the request is built, which is why onLoad increments it
			// before calling in.
			Map<String, String> mMaps = CommonParameter.getUserIntegralList(mMeberId, mPageSize, mPageNumber);
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {

				@Override
				public void onSuccessful(String message) {
					LogUtils.i("积分 onSuccessful " + message);
					// The dialog is closed first, so every branch below runs with it already gone.
					mContext.dismissDialog();
					BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
					if (result != null) {
						if (result.TrueOrFalse) {
							if (result.DataTabular != null) {
								// The rows are appended to the list the adapter holds; onRefresh
								// clears it before a reload.
								mWalletIntegrals = result.getObjectListData(result.DataTabular, BeltarioIntegral.class, "NewDataSet_0", mWalletIntegrals);
								mWalletIntegralAdapter.notifyDataSetChanged();

								// When Page is missing, or PageNumber is greater than PageCount,
								// the mode stays as it was. Example: page 2 of 3 keeps BOTH, and
								// page 3 of 3 switches to PULL_FROM_START.
								if(result.Page != null){
									int PageNumber = result.Page.PageNumber;
									int PageCount = result.Page.PageCount;
									// Earlier pages keep pull-up loading enabled, and the last
									// page leaves only pull-to-refresh.
									if(PageNumber < PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
									else if(PageNumber == PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
								updateDataDisplay(mWalletIntegrals, mIntegralList, mDataEmptyHint, R.string.hint_wallet_integral_data_empty);
								// This return skips the failure hint below, which is reached only
								// by the paths that did not succeed.
								return;
							}
						}else{
							// Same isInputCorrect test as elsewhere: the server's Message is shown
							// only when the test is false for it, otherwise a generic load-failure
							// string is shown.
							if (!StringUtils.isInputCorrect(result.Message)) {
								mContext.showToastor(result.Message);
							} else {
								mContext.showToastor(R.string.toast_load_integral_failure);
							}
						}
					} else {
						mContext.showToastor(R.string.result_parameter_error);
					}
					// Also reached when TrueOrFalse is true but DataTabular is null; that case
					// shows no toast, only the failure hint.
					updateDataDisplay(mWalletIntegrals, mIntegralList, mDataEmptyHint, R.string.hint_wallet_integral_data_failure);
				}

				@Override
				public void onFailure(String message) {
					LogUtils.i("积分 onFailure " + message);
					// The transport's raw message is shown as the toast text.
					mContext.showToastor(message);
					mContext.dismissDialog();
					updateDataDisplay(mWalletIntegrals, mIntegralList, mDataEmptyHint, R.string.hint_query_data_failure);
				}

			}).sendMessage(null, mMaps,
					"http://tempuri.org/", "Find_MM_MemberScore",
					"http://app.service.example/Webservice/BaseInfoSvc.asmx",
					"http://tempuri.org/Find_MM_MemberScore");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MyWalletActivity, or this throws ClassCastException.
		mContext = (MyWalletActivity) activity;
	}

	/** 获取FragmentWalletIntegral实例 */
	public static FragmentWalletIntegral newPagerInstance(String mberId, String pageSize, int pageNumber) {
		FragmentWalletIntegral fragment = new FragmentWalletIntegral();
		Bundle b = new Bundle();
		b.putString(ARG_MEBER_ID, mberId);
		b.putString(ARG_PAGE_SIZE, pageSize);
		b.putInt(ARG_PAGE_NUMBER, pageNumber);
		fragment.setArguments(b);
		return fragment;
	}

	/**下拉刷新*/
	@Override
	public void onRefresh() {
		// The pull spinner stops at once; during the request, progress is shown by the loading
		// dialog that initIntegral opens.
		mRefreshLayout.setRefreshing(false);
		mContext.dismissDialog();
		// 回到第一页；有网络时才清空旧数据
		mPageNumber = 1;
		if (Network.isConnected(mContext)) {
			if(mWalletIntegrals != null)
				mWalletIntegrals.clear();
			initIntegral();
		}else{
			mContext.showToastor(R.string.toast_no_network_connection);
		}
	}

	/**上拉加载*/
	@Override
	public void onLoad() {
		// The footer spinner is hidden at once, as in onRefresh.
		mRefreshLayout.setLoading(false);
		mContext.dismissDialog();
		if (!Network.isConnected(mContext)) {
			mContext.showToastor(R.string.toast_no_network_connection);
		}else{
			// 有网络时才翻页，离线上拉不会跳过一页
			mPageNumber++;
			initIntegral();
		}
	}
}
