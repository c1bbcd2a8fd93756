/*
 * Lets the user pick an address from two ViewPager pages, sender addresses at index 0 and
 * recipient addresses at index 1, supplied by ChooseAddressFragmentAdapter with two hard-coded
 * titles. Header buttons move the pager, and each page change disables the button of the visible
 * page. A receiver registered in onCreate and removed in onDestroy rewrites a title text from the
 * refresh broadcast. The isSender extra picks the starting page.
 */
package com.beltario.moms.stwy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.ChooseAddressFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>Description：地址选择</p>
 */
public class AddressChooseActivity extends BaseActivity  implements View.OnClickListener{
	
	private Context mContext;
	private TextView mPageText = null;//刷新title
	private TextView mSenderAddress;
	private TextView mRecipientAddress;
	/**
	 * Set by regFilter so onDestroy unregisters only a receiver that was actually registered.
	 */
	private boolean isRegFilter = false;
	/**
	 * Action the receiver listens for; the sender must put the new title text in the "string"
	 * extra. The same value is used by AddressManagmentActivity, so one broadcast reaches either
	 * screen while it is registered.
	 */
	public static final String mRefreshAddressPage = "com.beltario.moms.stwy.refresh.address.page";
	private ViewPager mAddressPager = null;
	private ChooseAddressFragmentAdapter mAdapter = null;
	private List<String> mTitleList = null ;
	private TextView mTitle = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.address_managment_layout);
		mTitleList = new ArrayList<String>();
		mTitleList.add("我的地址");
		mTitleList.add("收件地址");
		mTitle = (TextView) findViewById(R.id.address_title);
		mTitle.setText(R.string.main_address_choose);
		mPageText = (TextView) findViewById(R.id.address_page_text);
		mSenderAddress = (TextView) findViewById(R.id.bt_my_address);
		mRecipientAddress = (TextView) findViewById(R.id.bt_recipient_address);
		mAddressPager = (ViewPager) findViewById(R.id.address_viewpager);
		findViewById(R.id.bt_return).setOnClickListener(this);
		findViewById(R.id.bt_my_address).setOnClickListener(this);
		findViewById(R.id.bt_recipient_address).setOnClickListener(this);
		mAdapter = new ChooseAddressFragmentAdapter(getSupportFragmentManager(), mTitleList);
		mAddressPager.setAdapter(mAdapter);
		mAddressPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// A disabled button marks the tab now shown; the other button is re-enabled so it
				// can be pressed to switch back.
				switch (arg0) {
				case 0:
					// 切换发件人二级TAB 
					mSenderAddress.setEnabled(false);
					mRecipientAddress.setEnabled(true);
					break;
				case 1:
					// 切换收件人二级TAB
					mSenderAddress.setEnabled(true);
					mRecipientAddress.setEnabled(false);
					break;
				default:
					break;
				}	
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		regFilter();
		// Defaults to false, so without the extra the screen opens on the recipient page (index
		// 1); only isSender=true stays on page 0.
		boolean isSender = getIntent().getBooleanExtra("isSender", false);
		if (!isSender) {
			// 收件人地址
			mAddressPager.setCurrentItem(1);
		}
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(mRefreshAddressPage)) {
				// A broadcast without extras leaves the title unchanged; with extras but no
				// "string" key, the text is set to null.
				if (null != intent.getExtras()) {
					String page = intent.getStringExtra("string");
					if (null != mPageText) {
						mPageText.setText(page);
					}
				}
			}
		}
	};
	
	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(mRefreshAddressPage);
		mContext.registerReceiver(mReceiver, filter);
		isRegFilter = true;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.bt_return:
			finish();
			break;
		case R.id.bt_my_address:
			// 切换至我的地址
			mAddressPager.setCurrentItem(0);
			break;
		case R.id.bt_recipient_address:
			// 切换至收件人
			mAddressPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
		// was never registered.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
}
