/*
 * Shows a three-page wallet pager whose pages come from WalletFragmentAdapter, given the logged-in
 * member id, a page size of "8" and page number 1. Three labels act as tabs. A click on a label
 * moves the pager, and the page-change listener disables the label of the selected page and
 * enables the other two, so the disabled label marks the current page. On creation the screen also
 * asks the server whether the member has set a pay password and stores the answer in
 * SharedPreferencesManager.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.WalletFragmentAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ViewPager mDialPager = null;
	private WalletFragmentAdapter mAdapter = null;
	private List<String> mTitleList = null;
	private String mMeberId = null;
	/**
	 * These values are read only once, when the adapter is built in onCreate, so reassigning them
	 * later does not reach the adapter.
	 */
	private String mPageSize = "8";
	private int mPageNumber = 1;
	private TextView tv_wallet_left,tv_wallet_middle,tv_wallet_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		mContext = this;
		
		// The title order fixes the page order: index 0 is balance, 1 is coupons and 2 is
		// integral, matching the left, middle and right labels used in onClick and onPageSelected.
		mTitleList = new ArrayList<String>();
		mTitleList.add(mContext.getResources().getString(R.string.beltario_wallet_balance));
		mTitleList.add(mContext.getResources().getString(R.string.beltario_wallet_coupons));
		mTitleList.add(mContext.getResources().getString(R.string.beltario_wallet_integral));
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(this);
		
		tv_wallet_left = (TextView) findViewById(R.id.tv_wallet_left);
		tv_wallet_middle = (TextView) findViewById(R.id.tv_wallet_middle);
		tv_wallet_right = (TextView) findViewById(R.id.tv_wallet_right);
		findViewById(R.id.beltario_pay_setting).setOnClickListener(this);
		tv_wallet_left.setOnClickListener(this);
		tv_wallet_middle.setOnClickListener(this);
		tv_wallet_right.setOnClickListener(this);
		
		mDialPager = (ViewPager) findViewById(R.id.vp_wallet);
		mAdapter = new WalletFragmentAdapter(getSupportFragmentManager(),
				mTitleList,
				mMeberId,
				mPageSize,
				mPageNumber);

		mDialPager.setAdapter(mAdapter);
		mDialPager
				.setOnPageChangeListener(new WalletOnPageChangeListener());
		
		strMemberPayInfo();
	}
	/**
	 * Reads the member id again from preferences and sends a GetPayPageInfo request with
	 * parameters built by CommonParameter.getIsSetPayPassword. A reply that parses to a non-null
	 * result has its TrueOrFalse flag saved as the pay-password state. A reply that does not
	 * parse, or a failure, leaves the stored value unchanged.
	 */
	private void strMemberPayInfo() {
		String member = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		Map<String, String> maps = CommonParameter.getIsSetPayPassword(member, null);
		new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			@Override
			public void onSuccessful(String message) {
				BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
				if(result != null){
					SharedPreferencesManager.getInstance().putIsSetPayPassword(MyWalletActivity.this.mContext, result.TrueOrFalse);
				}
			}

			@Override
			public void onFailure(String message) {
			}
		}).sendMessage(null, 
				maps, 
				"http://tempuri.org/", 
				"GetPayPageInfo", 
				"http://app.portal.example/Webservice/CommonSvc.asmx", 
				"http://tempuri.org/GetPayPageInfo");
	};
	class WalletOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1,
				int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// For example, swiping to page 1 leaves only the middle label disabled. Any other
			// position leaves all three labels as they were.
			switch (position) {
			case 0:
				tv_wallet_left.setEnabled(false);
				tv_wallet_middle.setEnabled(true);
				tv_wallet_right.setEnabled(true);
				break;
			case 1:
				tv_wallet_left.setEnabled(true);
				tv_wallet_middle.setEnabled(false);
				tv_wallet_right.setEnabled(true);
				break;
			case 2:
				tv_wallet_left.setEnabled(true);
				tv_wallet_middle.setEnabled(true);
				tv_wallet_right.setEnabled(false);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Public with one View parameter, the signature an android:onClick layout attribute requires.
	 */
	public void bt_return(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beltario_pay_setting:
			JumpAct(BeltaRioPayManagmentActivity.class, null);
			break;
		case R.id.tv_wallet_left:
			// Setting the page fires onPageSelected when the page actually changes, and that call
			// updates the label states, so no label is toggled here.
			mDialPager.setCurrentItem(0);
			break;
		case R.id.tv_wallet_middle:
			mDialPager.setCurrentItem(1);
			break;
		case R.id.tv_wallet_right:
			mDialPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
