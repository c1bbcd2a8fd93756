/*
 * Shows the member's wallet balance and a paged list of transaction records inside
 * MyWalletActivity, fetched from a SOAP web service. Loading starts when the tab becomes visible.
 * setUserVisibleHint copies the member id and paging values from the bundle built by
 * newPagerInstance, and initBalance sends the request. Its callback fills the list, the record
 * count, the balance text and the swipe mode. Pull-down (onRefresh) clears the rows and restarts
 * at page 1, pull-up (onLoad) advances mPageNumber, and every failure path steps it back one page.
 * The charge and withdraw buttons open activities whose rechargeResult reply reloads everything.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseFragment;
import com.beltario.moms.stwy.BeltarioApplication;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.WalletBalanceAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioBalance;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.WalletBalance;
import com.beltario.moms.stwy.ui.BalanceRechargeActivity;
import com.beltario.moms.stwy.ui.BalanceWithdrawalActivity;
import com.beltario.moms.stwy.ui.MyWalletActivity;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FragmentWalletBalance extends BaseFragment implements View.OnClickListener,
																	SwipeRefreshLayout.OnLoadListener,
		                                                            SwipeRefreshLayout.OnRefreshListener{

	/**
	 * These bundle keys are shared by newPagerInstance, which writes them, and setUserVisibleHint,
	 * which reads them. If a key differs between the two, the strings read back as null and the
	 * page as 0.
	 */
	private final String ARG_MEBER_ID = "MeberId";
	private final String ARG_PAGE_SIZE = "PageSize";
	private final String ARG_PAGE_NUMBER = "PageNumber";
	
	/**
	 * This is the list the adapter is built on in onCreateView. onRefresh and a successful
	 * recharge clear it before reloading.
	 */
	private List<WalletBalance> mWalletBalances;
	private MyWalletActivity mContext = null;
	
	private ListView mBalanceList = null;
	private String mMeberId = null;
	/**
	 * The page size stays a string because it goes straight into the request map. Pages are
	 * counted from 1.
	 */
	private String mPageSize = "15";
	private int mPageNumber = 1;
	
	private TextView mRecord;
	private TextView mBeltaRioBalance;
	private WalletBalanceAdapter mWalletBalanceAdapter;
	
	private TextView mDataEmptyHint = null;
	private SwipeRefreshLayout mRefreshLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View messageLayout = inflater.inflate(R.layout.vp_wallet_balance, container, false);
		mBalanceList = (ListView) messageLayout.findViewById(R.id.lv_wallet_banlance);
		mRecord = (TextView) messageLayout.findViewById(R.id.wallet_banlance_record);
		mBeltaRioBalance = (TextView) messageLayout.findViewById(R.id.user_beltario_balance);
		mDataEmptyHint = (TextView) messageLayout.findViewById(R.id.data_empty_hint);
		
		mWalletBalances = new ArrayList<WalletBalance>();
		// mContext is already set here, since onAttach runs before onCreateView.
		mWalletBalanceAdapter = new WalletBalanceAdapter(mContext, mWalletBalances);
		mBalanceList.setAdapter(mWalletBalanceAdapter);
		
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

		messageLayout.findViewById(R.id.bt_charge_balance).setOnClickListener(this);
		messageLayout.findViewById(R.id.bt_withdrawal_balance).setOnClickListener(this);
		
		// 页签在视图创建之前就已可见时，在这里加载
		if (getUserVisibleHint()) {
			// Calling this again now that mRefreshLayout is non-null lets its guard pass, so the
			// first load starts.
			setUserVisibleHint(true);
		}
		return messageLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView (and onAttach) there is no list and no host yet; onCreateView then
		// loads the balance itself.
		if (isVisibleToUser && mRefreshLayout != null) {
			// The arguments are copied in only when isInputCorrect reports true for the current
			// id. Otherwise the fields keep their values, including a page number already advanced
			// by onLoad.
			if(StringUtils.isInputCorrect(mMeberId)){
				mMeberId = this.getArguments().getString(ARG_MEBER_ID);
				mPageSize = this.getArguments().getString(ARG_PAGE_SIZE);
				mPageNumber = this.getArguments().getInt(ARG_PAGE_NUMBER);	
			}
			LogUtils.i("mMeberId:"+mMeberId+"mPageSize:"+mPageSize+"mPageNumber:"+mPageNumber);
			initBalance();
		}
	}
	
	/**提取钱包余额及交易记录数据*/
	private void initBalance(){
		// When isInputCorrect reports true for the id, only the not-logged toast is shown and
		// nothing is sent.
		if (StringUtils.isInputCorrect(mMeberId)) {
			mContext.showToastor(R.string.user_not_logged);
		} else {
			if(!Network.isConnected(mContext)){
				mContext.showToastor(R.string.toast_no_network_connection);
				return;
			}
			mContext.showLoadingDialog();
	    	Map<String, String> mMaps = CommonParameter.getUserTransactionRecord(mMeberId, mPageSize, String.valueOf(mPageNumber));
			// The request calls operation Find_MM_MemberTransaction in the tempuri.org namespace
			// at the BaseInfoSvc endpoint. Both callbacks dismiss the loading dialog opened just
			// above.
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("余额 onSuccessful " + message);
					mContext.dismissDialog();
					BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
					if (result != null) {
						if (result.TrueOrFalse) {
							if (result.DataTabular != null) {	
								// Transaction rows come from the response table "NewDataSet_0".
								// The adapter is notified before updateDataDisplay picks the
								// empty-data hint.
								mWalletBalances = result.getObjectListData(result.DataTabular, WalletBalance.class, "NewDataSet_0", mWalletBalances);
								mWalletBalanceAdapter.notifyDataSetChanged();
								updateDataDisplay(mWalletBalances, mBalanceList, mDataEmptyHint, R.string.hint_trading_data_empty);
								
								// The balance is read from a second table, "Table_Balance", in the
								// same response.
								List<BeltaRioBalance> mBalances = result.getObjectListData(result.DataTabular, BeltaRioBalance.class, "Table_Balance");
								if(result.Page != null){
									// This shows the server's total RecordCount, not the number of
									// rows loaded so far.
									mRecord.setText(String.valueOf(result.Page.RecordCount));
									
									int PageNumber = result.Page.PageNumber;
									int PageCount = result.Page.PageCount;
									// For example, page 2 of 5 keeps both gestures, while page 5
									// of 5 leaves only pull-down, so no further page is asked for.
									// A PageNumber above PageCount leaves the mode unchanged.
									if(PageNumber < PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
									else if(PageNumber == PageCount)
										mRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
									
								// 只取第一条余额记录；无记录时按失败处理
								for (BeltaRioBalance info : mBalances) {
									// Returning from inside the loop keeps the first row's value
									// and bypasses the trailing updateDataDisplay call.
									mBeltaRioBalance.setText(BeltarioApplication.mDecimalFormat.format(info.Balance));
									return;
								}
							}
						}else{
							// A failed pull-up load goes back to the page before it.
							if (mPageNumber > 1) mPageNumber--;
							// The server's own message is shown when isInputCorrect is false for
							// it; otherwise a generic failure string is shown.
							if (!StringUtils.isInputCorrect(result.Message)) {
								mContext.showToastor(result.Message);
							} else {
								mContext.showToastor(R.string.toast_obtain_failure);
							}
						}
					} else {
						// A reply that cannot be parsed also rolls the page back. For example, a
						// pull-up from 3 to 4 returns to 3, and page 1 never drops to 0.
						if (mPageNumber > 1) mPageNumber--;
						mContext.showToastor(R.string.result_parameter_error);
					}
					// This is reached after a parse error, a server-reported failure, a null
					// DataTabular, or a success with no balance row. Each of these shows the
					// trading-failure hint.
					updateDataDisplay(mWalletBalances, mBalanceList, mDataEmptyHint, R.string.hint_trading_data_failure);
				}

				@Override
				public void onFailure(String message) {
					LogUtils.i("余额 onFailure " + message);
					// On a transport failure, the text given by ServerInteraction is shown
					// directly as the toast.
					if (mPageNumber > 1) mPageNumber--;
					mContext.showToastor(message);
					mContext.dismissDialog();
					updateDataDisplay(mWalletBalances, mBalanceList, mDataEmptyHint, R.string.hint_query_data_failure);
				}
			
			}).sendMessage(null, mMaps,
					"http://tempuri.org/", "Find_MM_MemberTransaction",
					"http://app.service.example/Webservice/BaseInfoSvc.asmx", 
					"http://tempuri.org/Find_MM_MemberTransaction");	
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException under any other host activity. The toasts and the
		// loading dialog all come through this reference.
		mContext = (MyWalletActivity) activity;
	}

	/** 获取FragmentWalletBalance实例 */
	public FragmentWalletBalance newPagerInstance(String mberId, String pageSize, int pageNumber) {
		// This configures and returns a new fragment rather than this one, so callers must use the
		// returned instance.
		FragmentWalletBalance fragment = new FragmentWalletBalance();
		Bundle b = new Bundle();
		b.putString(ARG_MEBER_ID, mberId);
		b.putString(ARG_PAGE_SIZE, pageSize);
		b.putInt(ARG_PAGE_NUMBER, pageNumber);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_charge_balance:
			// 余额充值
			Intent intent = new Intent(mContext, BalanceRechargeActivity.class);
			// The balance text currently shown, trimmed, is passed on. Before the first successful
			// load, it is whatever the layout holds.
			intent.putExtra("balance", mBeltaRioBalance.getText().toString().trim());
			// Both buttons use request code 22. onActivityResult ignores the code and checks only
			// resultCode.
			startActivityForResult(intent, 22);
			break;
		
		case R.id.bt_withdrawal_balance:
			// 余额提现
			Intent intent4 = new Intent(mContext, BalanceWithdrawalActivity.class);
			intent4.putExtra("balance", mBeltaRioBalance.getText().toString().trim());
			startActivityForResult(intent4, 22);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A true rechargeState reloads the balance. The list is cleared and the page reset to 1 only
		// when online; offline, the old rows stay and initBalance shows the no-network toast.
		case BalanceRechargeActivity.rechargeResult:
			// A reply without an intent or extras is ignored.
			if(data != null && data.getExtras() != null){
				boolean state = data.getExtras().getBoolean("rechargeState", false);
				if(state){
					if(Network.isConnected(mContext) && mWalletBalances != null){
						mWalletBalances.clear();
						mWalletBalanceAdapter.notifyDataSetChanged();
						mPageNumber = 1;
					}
					initBalance();
				}
			}
			break;

		default:
			break;
		}
	}

	/**下拉加载*/
	@Override
	public void onRefresh() {
		// Both swipe indicators are stopped at once, and the loading dialog stands in for
		// progress.
		mRefreshLayout.setRefreshing(false);
		mContext.dismissDialog();
		// The page is reset even when offline. After reconnecting, a pull-up then asks for page 2
		// while the old rows are still shown.
		mPageNumber = 1;
		if (Network.isConnected(mContext)) {
			if(mWalletBalances != null)
				mWalletBalances.clear();
			mWalletBalanceAdapter.notifyDataSetChanged();
			initBalance();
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
			// The page is incremented before the request, and each failure callback steps it back.
			mPageNumber++;
			initBalance();
		}
	}
}
