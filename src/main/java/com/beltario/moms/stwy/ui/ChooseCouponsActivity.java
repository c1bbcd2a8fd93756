/*
 * Shows the member's coupons page by page and returns the one the user picks to the calling
 * screen. onCreate reads the payment amount, builds one shared ServerInteraction whose callback
 * fills the list and sets the swipe mode from the page info, then fetches page 1. Pull-to-refresh
 * resets to page 1 and clears the list, pull-up loading advances mCouponsPage, and any failed
 * fetch steps the page back so the next load retries it. Tapping a usable coupon finishes with
 * ResultOk and the coupon under "coupons"; going back also finishes with ResultOk but with no
 * intent.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.WalletCouponsAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.WalletCoupons;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ChooseCouponsActivity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	private Context mContext;
	private ListView lv_choose_coupons;
	private WalletCouponsAdapter mAdapter;

	private List<WalletCoupons> mWalletCoupons;
	private SwipeRefreshLayout mSwipeLayout;
	public final static int ResultOk = 30;

	/**
	 * Page size, sent to Find_MM_MemberCoupon as a string; mCouponsPage is the page last
	 * requested, starting at 1.
	 */
	private String mCouponsNumber = "15";
	private int mCouponsPage = 1;

	private TextView mPageText = null;
	private String mMeberId = null;
	/**
	 * Created once in onCreate and reused for every page request, so all replies go through the
	 * same callback.
	 */
	private ServerInteraction mInteraction = null;
	// 用户支付金额
	private double mPayAmount = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_choose_coupons);

		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		//获取用户支付金额
		mPayAmount = getIntent().getDoubleExtra("PayAmount", mPayAmount);
		LogUtils.i("PayAmount:" + mPayAmount);
		mPageText = (TextView) findViewById(R.id.coupons_page_text);
		lv_choose_coupons = (ListView) findViewById(R.id.lv_choose_coupons);

		mWalletCoupons = new ArrayList<>();
		mAdapter = new WalletCouponsAdapter(mContext, mWalletCoupons,	mPayAmount);
		lv_choose_coupons.setAdapter(mAdapter);

		mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			@Override
			public void onSuccessful(String message) {
				dismissDialog();
				// JSON 数据解析
				BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
				if (result != null) {
					if (result.TrueOrFalse) {
						if (result.DataTabular != null) {
							LogUtils.i("获取优惠券:" + result.DataTabular);
							// The returned list is assigned back to mWalletCoupons, which the item
							// click handler indexes by position.
							mWalletCoupons = result.getObjectListData(result.DataTabular, WalletCoupons.class, "NewDataSet_0", mWalletCoupons);

							mAdapter.notifyDataSetChanged();
						} else {
							showToastor(R.string.toast_obtain_failure);
						}

						if (result.Page != null) {
							int PageNumber = result.Page.PageNumber; // 当前页数
							int PageCount = result.Page.PageCount; // 总页数
							mPageText.setText(PageNumber + " / " + PageCount);

							// On page 2 of 5 both gestures stay enabled; on 5 of 5 only
							// pull-to-refresh remains, so no page past the last is requested.
							if (PageNumber < PageCount) {
								// 又能下拉刷新，又能上拉加载
								mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
							} else if (PageNumber == PageCount) {
								//只能下拉刷新，不能上拉加载
								mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
							}
						}
					} else {
						// 上拉加载失败时退回上一页
						if (mCouponsPage > 1) mCouponsPage--;
						showToastor(R.string.toast_obtain_failure);
					}
				} else {
					// An unparseable reply also undoes the page increment from onLoad, but never
					// goes below page 1.
					if (mCouponsPage > 1) mCouponsPage--;
					showToastor(R.string.toast_obtain_failure);
				}
			}

			@Override
			public void onFailure(String message) {
				LogUtils.e("---- OrderList 失败-----");
				dismissDialog();
				if (mCouponsPage > 1) mCouponsPage--;
				showToastor(message);
			}
		});

		// ListView 条目点击监听事件
		lv_choose_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WalletCoupons info = mWalletCoupons.get(position);
				LogUtils.i("info.CouponStatus" + info.CouponStatus);
				// A coupon is returned only if its status is "02", the payment reaches its MinNum
				// and IsUse is false. For example, paying 50 against a MinNum of 100 shows the
				// threshold toast and keeps the screen open.
				if (!TextUtils.isEmpty(info.CouponStatus) && info.CouponStatus.equals("02")) {
					// 是否可以使用优惠卷区间金额
					if (mPayAmount < info.MinNum) {
						// 未达到金额门槛
						showToastor(R.string.beltario_coupon_not_use);
					} else {
						if (info.IsUse) {
							// 被使用过了
							showToastor("优惠卷已被使用过");
						} else {
							setResult(ResultOk, new Intent().putExtra("coupons", info));
							finish();
						}
					}
				} else {
					showToastor(R.string.order_pay_coupons_invalid);
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// 上拉加载事件监听
		mSwipeLayout.setOnLoadListener(this);
		// 下拉刷新事件监听
		mSwipeLayout.setOnRefreshListener(this);
		// 刷新进度条颜色
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		getCouponsDataList(mMeberId, mCouponsNumber, mCouponsPage);
	}

	public void bt_return(View view) {
		// ResultOk is returned with no intent, so the caller receives no "coupons" extra.
		setResult(ResultOk, null);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tf = false;
		// Back is consumed here so that it finishes with the same ResultOk and null data as the
		// return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(ResultOk, null);
			finish();
			tf = true;
		}else {
			tf = super.onKeyDown(keyCode, event);
		}

		return (tf);
	}

	/**
	 * 联网获取优惠卷列表
	 **/
	private void getCouponsDataList(String meberId, String pageSize, int pageNumber) {
		// A true result from StringUtils.isInputCorrect on the id shows the not-logged-in toast,
		// and no request is sent.
		if (StringUtils.isInputCorrect(meberId)) {
			showToastor(R.string.user_not_logged);
		} else {
			// 检测网络
			if (Network.isConnected(mContext)) {
				showLoadingDialog();
				// 获取参数
				Map<String, String> mMaps = CommonParameter.getUserWalletCoupons(mMeberId, pageSize, String.valueOf(pageNumber));

				// 联网获取优惠券列表数据
				mInteraction.sendMessage(null, mMaps, "http://tempuri.org/",
						"Find_MM_MemberCoupon", "http://app.service.example/Webservice/BaseInfoSvc.asmx",
						"http://tempuri.org/Find_MM_MemberCoupon");
			} else {
				showToastor(R.string.toast_no_network_connection);
			}
		}
	}

	/**
	 * 下拉刷新时的回调方法
	 */
	@Override
	public void onRefresh() {
		// The spinner is hidden at once and the loading dialog from getCouponsDataList takes its
		// place; the list is cleared only when online, so an offline refresh keeps the old
		// entries.
		mCouponsPage = 1;
		mSwipeLayout.setRefreshing(false);
		if (Network.isConnected(mContext)) {
			if (null != mWalletCoupons) {
				mWalletCoupons.clear();
				mAdapter.notifyDataSetChanged();
			}
			getCouponsDataList(mMeberId, mCouponsNumber, mCouponsPage);
		} else {
			showToastor(R.string.toast_no_network_connection);
		}
	}

	/**
	 * 上拉加载时的回调方法
	 */
	@Override
	public void onLoad() {
		// The page is advanced before the request; the shared callback decrements it again if the
		// request fails.
		mSwipeLayout.setLoading(false);
		if (!Network.isConnected(mContext)) {
			showToastor(R.string.toast_no_network_connection);
		} else {
			mCouponsPage++;
			getCouponsDataList(mMeberId, mCouponsNumber, mCouponsPage);
		}
	}
}
