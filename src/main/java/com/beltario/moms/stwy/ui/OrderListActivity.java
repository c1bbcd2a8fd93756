/*
 * Shows a member's orders in a four-tab pager backed by OrderFragmentAdapter, with a
 * PagerSlidingTabStrip as the tab header. The intent supplies two values. The order type picks the
 * title and is passed to the adapter, and the order status chooses the starting tab. Without any
 * intent extras the activity closes before the pager is built.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.OrderFragmentAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 *
 */
@SuppressLint("ResourceAsColor")
public class OrderListActivity extends BaseActivity {
	private Context mContext;
	private ViewPager mOrderPager = null;
	private OrderFragmentAdapter mAdapter = null;
	private List<String> mTitleList = null;
	private DisplayMetrics dm;
	private String mMeberId = null;
	private String mPageSize = "10";
	private int mPageNumber = 1;
	private String mOrderType = "01"; // 通过邮寄进入，则查询邮寄订单
	private String mOrderStatus = "01"; // 通过订单状态类型(取消买家已付款，退回买家已付款，退单申请)，进入订单列表查询相应的订单
	private TextView mOrderListTitle = null;
	private PagerSlidingTabStrip pagerTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_layout);
		mContext = OrderListActivity.this;
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		
		// finish() only schedules closing, so onCreate stops here without the extras.
		if(getIntent().getExtras() == null){
			finish();
			return;
		}
		// getStringExtra returns null for a missing key, and that null replaces the "01" defaults.
		// The isEmpty checks below cover that case and keep the layout's title and the first tab,
		// but a null type still reaches the adapter.
		mOrderType = getIntent().getStringExtra("checkOrderType");
		mOrderStatus = getIntent().getStringExtra("orderStatus");
		mOrderListTitle = (TextView) findViewById(R.id.order_details_title);
		if(!TextUtils.isEmpty(mOrderType)){
			// Only the exact string "01" selects a72. Any other non-empty type selects a71.
			if( mOrderType.equals("01")){
				mOrderListTitle.setText(R.string.a72);
			}else{
				mOrderListTitle.setText(R.string.a71);
			}
		}
		pagerTab = (PagerSlidingTabStrip) findViewById(R.id.pagerTab);
		dm = getResources().getDisplayMetrics();
		
		mTitleList = new ArrayList<String>();
		mTitleList
				.add(mContext.getResources().getString(R.string.order_check_item_all));  // 全部 
		mTitleList
				.add(mContext.getResources().getString(R.string.order_check_item_audit)); // 待审核
		mTitleList
				.add(mContext.getResources().getString(R.string.order_check_item_paid)); // 已付款
		mTitleList.add(mContext.getResources().getString(R.string.order_check_item_evaluationl)); // 待评价
		
		mOrderPager = (ViewPager) findViewById(R.id.mPager);
		mAdapter = new OrderFragmentAdapter(getSupportFragmentManager(),
				mTitleList,
				mMeberId,
				mOrderType,
				mPageSize,
				mPageNumber);
		
		mOrderPager.setAdapter(mAdapter);
		// The strip is bound after setAdapter, so the pager already has an adapter when the strip
		// is attached. The strip is styled right after that.
		pagerTab.setViewPager(mOrderPager);
		setTabsValue();
		// Any non-empty status other than "01" opens the third tab, index 2, which has the paid
		// title. A status of "01", null or empty keeps the first tab.
		if(!TextUtils.isEmpty(mOrderStatus)){
			if(!mOrderStatus.equals("01"))
			mOrderPager.setCurrentItem(2);
		}
	}
	/**
	 * Converts sizes with dm, which onCreate must set before calling this method. applyDimension
	 * scales dip by the screen density and sp by the font scale, and the int cast truncates. For
	 * example, 4 dip at density 1.5 gives 6 px, and 1 dip at density 1.5 gives 1 px.
	 */
	private void setTabsValue() {
//      设置Tab是自动填充满屏幕的
		pagerTab.setShouldExpand(true);
//      设置Tab的分割线颜色
		pagerTab.setDividerColor(getResources().getColor(R.color.light_line));
        
//      设置Tab底部线的高度
		pagerTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
//      设置Tab Indicator的高度
		pagerTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
//      设置Tab标题文字的大小
		pagerTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
//      设置Tab Indicator的颜色
		pagerTab.setIndicatorColor(Color.parseColor("#FE5F03"));
//      设置选中Tab文字的颜色
		pagerTab.setSelectedTextColor(Color.parseColor("#FE5F03"));
//      设置点击Tab时的背景
		pagerTab.setTabBackground(R.drawable.list_select_pressed);
		pagerTab.setTextColor(Color.parseColor("#000000"));
	}
	public void bt_return(View v) {
		finish();
	}
}
