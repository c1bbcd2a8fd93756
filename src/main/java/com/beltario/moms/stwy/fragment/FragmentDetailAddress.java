/*
 * Shows one type of the member's address book as a paged list. It reloads from the first page each
 * time the fragment becomes visible or is pulled down, and fetches the next page on pull-up. Every
 * load goes through getLodingAddressData, which sends a request through ServerInteraction. On
 * reply it fills mDataList behind the adapter, switches the swipe mode by the returned page
 * numbers and broadcasts the page text. mAddressPage is the shared cursor: it moves before a
 * request and moves back when a later page fails to load. Results from EditAddressActivity either
 * reload the whole list or replace one row in place.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.BaseFragment;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.AddressDetailsAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.ui.EditAddressActivity;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FragmentDetailAddress extends BaseFragment implements
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	private AddressDetailsAdapter adapter;
	private NormalDialog mDialog;
	private BaseActivity mContext;
	private LinearLayout mLayout;
	private List<ContactAddress> mDataList;
	private ListView mAddressList = null;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * mAddressNumber is the page size sent to the server as a string; mFindType keeps "01" until
	 * setUserVisibleHint reads the argument.
	 */
	private String mFindType = "01",
			mMeberId = "", mAddressNumber = "10";
	private final String ARG_FIND_TYPE = "type";
	private int mAddressPage = 1;
	private TextView mDataEmptyHint = null;

	/**
	 * Called on an existing instance but returns a separate one; the instance it is called on is
	 * left unchanged.
	 */
	public FragmentDetailAddress newPagerInstance(String type) {
		FragmentDetailAddress dal = new FragmentDetailAddress();
		Bundle b = new Bundle();
		b.putString(ARG_FIND_TYPE, type);
		dal.setArguments(b);
		return dal;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// When StringUtils.isInputCorrect returns true for the cached member id, the id is
			// read from shared preferences and then kept for later loads.
			if (StringUtils.isInputCorrect(mMeberId)) {
				mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
			}
			// This needs arguments set with ARG_FIND_TYPE. Each time the fragment becomes visible,
			// it reloads page 1 into a cleared list.
			mFindType = getArguments().getString(ARG_FIND_TYPE);
			mAddressPage = 1;
			// The adapter wraps this same list, so it is told right after the clear that the rows
			// are gone.
			if(mDataList != null) { mDataList.clear(); adapter.notifyDataSetChanged(); }
			getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast fails for any host that is not a BaseActivity; the dialog made here also serves
		// as the busy flag in onRefresh and onLoad.
		mContext = (BaseActivity) activity;
		mDialog = new NormalDialog(mContext);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_address_layout, null);
		mAddressList = (ListView) v.findViewById(R.id.address_listView);
		mDataEmptyHint = (TextView) v.findViewById(R.id.data_empty_hint);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Pull-down goes to onRefresh and pull-up to onLoad; mode BOTH is the start, later
		// narrowed by the page numbers in each reply.
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false); 
		// This one list instance is handed to the adapter; clears and loads change it and then
		// notify the adapter.
		mDataList = new ArrayList<ContactAddress>();
		adapter = new AddressDetailsAdapter(this, mContext, mDataList);
		mAddressList.setAdapter(adapter);
		mLayout = (LinearLayout) v.findViewById(R.id.bt_add_address);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, EditAddressActivity.class);
				intent.putExtra("addType", mFindType);
				// With no rows loaded, the new address is flagged to become the default.
				if(mDataList != null && mDataList.size() == 0){
					intent.putExtra("setDefault", true);
				}
				// Request code 0; onActivityResult switches on resultCode only.
				startActivityForResult(intent, 0);
			}
		});
		return v;
	}

	@Override
	public void onRefresh() {
		mSwipeLayout.setRefreshing(false);
		// The dialog is shown when a request starts and dismissed in both callbacks, so while it
		// shows a request is in flight and this pull is ignored instead of sending an overlapping
		// one.
		if(mDialog == null || !mDialog.isShowing()){
			mAddressPage = 1;
			if(mDataList != null) { mDataList.clear(); adapter.notifyDataSetChanged(); }
			getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
		}
	}

	@Override
	public void onLoad() {
		mSwipeLayout.setLoading(false);
		if(mDialog == null || !mDialog.isShowing()){
			// The page moves before the request; if the load fails, the callbacks step it back,
			// e.g. 2 becomes 3 and then returns to 2.
			mAddressPage += 1;
			getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
		}
	}

	/** 
	 * 描述：加载地址簿
	 * @param meberId 登录的用户id
	 * @param findType 查找客户地址簿的类型
	 * @param number  每页显示数量
	 * @param page 第几页页
	 */
	private void getLodingAddressData(String meberId, String findType, String number, int page){
		if(Network.isConnected(mContext)){
			// Returns without a request or a message when isInputCorrect is true for any
			// parameter; every call here passes mAddressNumber as number, so the last two checks
			// test the same value.
			if(StringUtils.isInputCorrect(meberId) || StringUtils.isInputCorrect(findType)
					|| StringUtils.isInputCorrect(number) || StringUtils.isInputCorrect(mAddressNumber))
				return ; // 参数不能为空
			// Shown before sending; both callbacks dismiss it.
			if (mDialog != null) mDialog.showLoadingDialog();
			Map<String, String> mMaps = CommonParameter.getUserAddressList(meberId, findType, number, page);
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("----  message -----" + message);
					if (mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
					if (result != null) {
						if (result.TrueOrFalse) { // 请求成功返回true
							if (result.DataTabular != null) {
								// The existing list is passed in together with the table name
								// "NewDataSet_0", and the returned list becomes mDataList before
								// the adapter is notified.
								mDataList = result.getObjectListData(result.DataTabular, ContactAddress.class, 
										"NewDataSet_0", mDataList);
								adapter.notifyDataSetChanged();
							}
							if (result.Page != null){
								final int PageNumber = result.Page.PageNumber; // 当前页数
								final int PageCount = result.Page.PageCount; // 总页数
								// 判别是否还有更多数据加载
								if(PageNumber < PageCount){
									mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
								} else if(PageNumber == PageCount) {
									mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
								// The broadcast carries text such as "2 / 5" and is sent through
								// the host activity.
								Intent intent = new Intent();
								intent.setAction("com.beltario.moms.stwy.refresh.address.page");
								intent.putExtra("string", PageNumber + " / " + PageCount);
								mContext.sendBroadcast(intent);
							}
							// Returning here keeps the page rollback below from running after a
							// successful reply.
							updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_address_data_empty);
							return;
						} else {
							// The server's own message is shown when isInputCorrect is false for
							// it; otherwise the generic load-failure string is shown.
							if(!StringUtils.isInputCorrect(result.Message))
								mContext.showToastor(result.Message);
							else
								mContext.showToastor(R.string.toast_load_address_failure);
						}
					}
					// This is reached when the flag is false or when the message could not be
					// parsed. A null result shows no toast. A failed load-more rolls the page back.
					if (page > 1) mAddressPage--;
					updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_address_data_empty);
				}
				@Override
				public void onFailure(String message) {
					LogUtils.e("---- DetailAddress 失败-----");
					mContext.showToastor(R.string.toast_load_address_failure);
					// Same rollback as for a failed reply, but the empty view uses the
					// query-failure hint instead of the empty-data hint.
					if (page > 1) mAddressPage--;
					if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
					updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_query_data_failure);
				}
			}).sendMessage(null, mMaps, "http://tempuri.org/",
					"Find_Member_Contact", "http://api.example/Webservice/CommonSvc.asmx",
					"http://tempuri.org/SOAP_Find_Member_Contact");
		} else {
			// Without a connection no request is sent and the dialog is never shown, so only the
			// page advance is undone and a toast shown.
			if (page > 1) mAddressPage--;
			mContext.showToastor(R.string.toast_no_network_connection);
		}
	}
	
	/** 
	 * 描述：更新地址
	 * @param newInfo
	 */
	public void updateContact(ContactAddress newInfo){
		// When isInputCorrect is true for the ContactID, the list reloads from page 1 through
		// onRefresh, which is skipped while the dialog shows; otherwise the first row with the
		// same ContactID is replaced, and with no match nothing changes.
		if(mDataList != null){
			if(StringUtils.isInputCorrect(newInfo.ContactID)){
				onRefresh();
			} else {
				for(int i = 0; i < mDataList.size(); i++){
					ContactAddress address = mDataList.get(i);
					final String contactId = newInfo.ContactID;
					if(contactId.equals(address.ContactID)){
						mDataList.set(i, newInfo);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Only the edit activity's result code is handled; the ContactAddress comes from the
		// "contact_address" extra.
		case EditAddressActivity.contactAddressResult:
			if(data.getExtras() == null) {
				return;
			}
			ContactAddress info = (ContactAddress) data.getSerializableExtra("contact_address");
			updateContact(info);
			break;
		default:
			break;
		}
	}

}
