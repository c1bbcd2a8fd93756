/*
 * Shows a paged list of a member's contact addresses of one type, loaded from a SOAP web service
 * through ServerInteraction. Page 1 is reloaded into a cleared list whenever the fragment becomes
 * visible or a pull-down refresh fires. A pull-up load asks for the next page and hands the
 * current list to getObjectListData. While the loading dialog is showing, new refresh and load
 * requests are ignored, which keeps one request in flight. The add button opens
 * EditAddressActivity, and its result either replaces a matching list entry in place or triggers a
 * full reload.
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
import com.beltario.moms.stwy.adapter.ChooseAddressAdapter;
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

/** 
 * 收货地址
 */
@SuppressLint("ResourceAsColor")
public class FragmentChooseAddress extends BaseFragment implements
        SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onAttach. Its showing state is the guard that onRefresh and onLoad check before
     * starting a request.
     */
    private NormalDialog mDialog;

    /**
     * The host activity is cast in onAttach, so it must be a BaseActivity.
     */
    private BaseActivity mContext;

    private ListView mAddressList = null;

    private LinearLayout mLayout;

    /**
     * The adapter is built around the instance created in onCreateView. Reassigning this field
     * after a load keeps the adapter in step only if the same instance comes back.
     */
    private List<ContactAddress> mDataList;
    
    private ChooseAddressAdapter adapter;
    
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * 地址类型
     */
    private String mFindType = "01";
    
    /**
     * Empty until setUserVisibleHint reads the logged-in member from SharedPreferencesManager.
     */
    private String mMeberId = "";
    
    /**
     * 默认一页加载多少项
     */
    private String mAddressNumber = "10";
    
    /**
     * One-based page index, sent with mAddressNumber as the page size.
     */
    private int mAddressPage = 1;
    
    private final String ARG_FIND_TYPE = "type";

    private TextView mDataEmptyHint = null;
    
    /**
     * setUserVisibleHint reads the type back through getArguments(), which is null unless the
     * fragment carries this bundle.
     */
    public FragmentChooseAddress newPagerInstance(String type) {
        FragmentChooseAddress f = new FragmentChooseAddress();
        // Supply the address type as an argument.
        Bundle b = new Bundle();
        b.putString(ARG_FIND_TYPE, type);
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// This reloads page 1 into a cleared list each time the page becomes visible.
    	if (isVisibleToUser) {
    		if (StringUtils.isInputCorrect(mMeberId)) {
    			mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
    		}
        	mFindType = getArguments().getString(ARG_FIND_TYPE);
        	mAddressPage = 1;
        	// mDataList stays null until onCreateView runs, so a visibility change before then
        	// skips the clear and only sends the request.
        	if (mDataList != null) {
        		mDataList.clear();
        		adapter.notifyDataSetChanged();
        	}
    		getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mContext = (BaseActivity) activity;
    	mDialog = new NormalDialog(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters of the inflated root are not applied.
        View v = inflater.inflate(R.layout.fragment_address_layout, null);
        mAddressList = (ListView) v.findViewById(R.id.address_listView);
        mDataEmptyHint = (TextView) v.findViewById(R.id.data_empty_hint);
        mLayout = (LinearLayout) v.findViewById(R.id.bt_add_address);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, EditAddressActivity.class);
                intent.putExtra("addType", mFindType);
                // setDefault is passed only when the list is currently empty.
                if (mDataList != null && mDataList.size() == 0) {
                    intent.putExtra("setDefault", true);
                }
                // The request code is not checked in onActivityResult, which switches on the
                // result code instead.
                startActivityForResult(intent, 0);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(
        		android.R.color.holo_blue_bright,
        		android.R.color.holo_green_light,
        		android.R.color.holo_orange_light, 
        		android.R.color.holo_red_light);
        // BOTH enables pull-down refresh and pull-up load. After each successful load it is
        // narrowed according to the page info.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        
        mDataList = new ArrayList<ContactAddress>();
        adapter = new ChooseAddressAdapter(getActivity(), this, mDataList);
        mAddressList.setAdapter(adapter);
        return v;
    }
    
    @Override
    public void onRefresh() {
    	// The swipe indicator is stopped at once; the loading dialog shows progress instead.
    	mSwipeLayout.setRefreshing(false);
    	if (mDialog != null && mDialog.isShowing()) {
    		return;
    	} else {
    		mAddressPage = 1;
    		if (mDataList != null) {
    			mDataList.clear();
    			adapter.notifyDataSetChanged();
    		}
    		getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
    	}
    }
    
    @Override
    public void onLoad() {
    	mSwipeLayout.setLoading(false);
    	if (mDialog != null && mDialog.isShowing()) {
    		return;
    	} else {
    		// The page counter advances before the request; a failed load rolls it back.
    		mAddressPage ++;
    		getLodingAddressData(mMeberId, mFindType, mAddressNumber, mAddressPage);
    	}
    }
    
    /**
     * Without a network only a toast is shown; no dialog appears and the list is untouched. A failed
     * load-more (page > 1) rolls the page counter back.
     */
    private void getLodingAddressData(String meberId, String findType, String number, int page) {
    	// 判断网络是否连接
		if (Network.isConnected(mContext)) {
			if ((mDialog != null)) {
				mDialog.showLoadingDialog();
			}
			Map<String, String> mMaps = CommonParameter.getUserAddressList(meberId, findType, number, page);
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String jsonData) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					BeltaRioJsonResult mResponse = BeltaRioJsonResult.parseObject(jsonData);
					if (mResponse != null) {
						if (mResponse.TrueOrFalse) {
						    if(mResponse.DataTabular != null) {
						    	// The rows are read from the "NewDataSet_0" table of the response,
						    	// and the current list is passed in so that later pages extend the
						    	// earlier ones.
						    	mDataList = mResponse.getObjectListData(mResponse.DataTabular, ContactAddress.class, "NewDataSet_0", mDataList);
						    	adapter.notifyDataSetChanged();
						    }
						    if(mResponse.Page != null){
						    	int PageNumber  = mResponse.Page.PageNumber;
						    	int PageCount   = mResponse.Page.PageCount;
						    	// For example, 2 of 3 keeps BOTH. At 3 of 3 only PULL_FROM_START
						    	// remains, so no further page can be requested. A PageNumber above
						    	// PageCount leaves the mode as it was.
						    	if (PageNumber < PageCount) {
						    		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
						    	} else if (PageNumber == PageCount) {
						    		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
						    	}
						    	// Receivers of this action get the progress as text, e.g. "2 / 3".
						    	Intent intent = new Intent();
						    	intent.setAction("com.beltario.moms.stwy.refresh.address.page");
						    	intent.putExtra("string", PageNumber + " / " + PageCount);
						    	mContext.sendBroadcast(intent);
						    }
						    updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_address_data_empty);
							// Returning here skips the page rollback below, so the advanced page
							// counter is kept.
							return;
						} else if (!StringUtils.isInputCorrect(mResponse.Message)) {
							mContext.showToastor(mResponse.Message);
						} else {
							mContext.showToastor(R.string.toast_load_address_failure);
						}
					}
					// Reached when the response does not parse or reports failure. For example,
					// onLoad moved the page from 2 to 3; it drops back to 2, so the next pull asks
					// for page 3 again.
					if (page > 1) mAddressPage--;
					updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_address_data_failure);
				}
				@Override
				public void onFailure(String message) {
					LogUtils.e("---- ChooseAddress 失败-----");
					mContext.showToastor(message);
					// Same rollback as the failure path above, so a later load-more retries the
					// same page.
					if (page > 1) mAddressPage--;
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					updateDataDisplay(mDataList, mAddressList, mDataEmptyHint, R.string.hint_query_data_failure);
				}
			}).sendMessage(null, mMaps,
			         "http://tempuri.org/",
			         "Find_Member_Contact",
			         "http://app.logistics.example/Webservice/CommonSvc.asmx",
			         "http://tempuri.org/SOAP_Find_Member_Contact");
		} else {
			// With no network nothing was requested, so a load-more counter is undone right away.
			if (page > 1) mAddressPage--;
			mContext.showToastor(R.string.toast_no_network_connection);
		}
    }
    
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only the result code is examined, whatever request code started the activity.
        switch (arg1) {
        case EditAddressActivity.contactAddressResult:
            // When the extras are null there is no break, so control falls through to the default
            // branch.
            if (arg2.getExtras() != null) {
                ContactAddress info = (ContactAddress) arg2.getSerializableExtra(
                				"contact_address");
                updateContact(info);
                break;
            }
        default:
            super.onActivityResult(arg0, arg1, arg2);
            break;
        }
    }

    /**
     * An entry whose ContactID equals the new one is replaced in place. When no entry matches,
     * nothing changes. When the ContactID check fails, page 1 is reloaded instead. newInfo must
     * not be null.
     */
    public void updateContact(ContactAddress newInfo) {
        if (mDataList != null) {
        	if (!StringUtils.isInputCorrect(newInfo.ContactID)) {
        		for (int i = 0; i < mDataList.size(); i++) {
					ContactAddress address = mDataList.get(i);
					String contactId = newInfo.ContactID;
					if (contactId.equals(address.ContactID)) {
						mDataList.set(i, newInfo);
						adapter.notifyDataSetChanged();
						return;
					}
				}
        	}else {
        		// onRefresh does nothing while the loading dialog is showing, so in that case no
        		// reload happens.
        		onRefresh();
			}
        }
    }
    
}
