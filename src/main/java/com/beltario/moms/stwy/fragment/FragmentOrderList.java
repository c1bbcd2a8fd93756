/*
 * Shows a member's orders as a pageable list inside a pager, fetches them from the order web
 * service and links each order to its waybills. When the page becomes visible, the pager-supplied
 * arguments are copied into fields and a refresh runs. Pull-from-start reloads from page 1 and
 * pull-from-end asks for the next page. Both go through getOrderDataList, whose callbacks rebuild
 * the lists, match waybills to orders, set the swipe mode from the server's page numbers and
 * switch the empty-data hint. A REFRESH_ORDER_STATUS broadcast reloads the list, but only on the
 * page currently shown.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseFragment;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.BeltaRioOrderAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioOrderInfo;
import com.beltario.moms.stwy.model.BeltaRioWaybillInfo;
import com.beltario.moms.stwy.ui.OrderListActivity;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FragmentOrderList extends BaseFragment implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Bundle keys shared by newPagerInstance, which writes them, and setUserVisibleHint, which
	 * reads them back, so a key changed on one side must change on the other.
	 */
	private final String ARG_MEBER_ID = "MeberId";
	private final String ARG_ORDER_TYPE = "OrderType";
	private final String ARG_ORDER_NUMBER = "OrderNumber";
	private final String ARG_ORDER_PAGE = "OrderPage";
	private final String ARG_ORDER_ITEM = "orderItem";

	private SwipeRefreshLayout mRefreshLayout = null;
	private ListView mOrderListView = null;
	private TextView mDataEmptyHint = null;

	private BeltaRioOrderAdapter mAdapter = null;
	private OrderListActivity mContext = null;

	private List<BeltaRioOrderInfo> mOrderLists = null;
	private List<BeltaRioWaybillInfo> mWaybillLists = null;

	/**
	 * Type, number, page and item start from these defaults and are replaced from the arguments
	 * when the page is shown and the member id check passes.
	 */
	private String mOrderType = "01";
	private String mMeberId = null;
	/**
	 * Sent as the state filter in every request; nothing in this class assigns it, so it goes out
	 * as null.
	 */
	private String mOrderStatus = null;
	private String mOrderNumber = null;
	private int mOrderPage = 1;
	private String mOrderCheckItem = null;
	private NormalDialog mDialog = null;
	/**
	 * Set from the visibility hint after any refresh has started; the broadcast receiver reads it
	 * so pages not on screen skip the reload.
	 */
	private boolean isCurrentPage = false;
	public static final String REFRESH_ORDER_STATUS = "com.beltario.moms.stwy.refresh.orderdata";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderListActivity or this cast throws; its showToastor carries every
		// message below.
		mContext = (OrderListActivity) activity;
		mDialog = new NormalDialog(mContext);
		// The receiver is registered on attach and unregistered in onDestroy on the same activity,
		// so it lives for the fragment's whole lifetime, not just while its view exists.
		regFilter();
	}
	private void regFilter(){
 		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ORDER_STATUS);
		mContext.registerReceiver(mReceiver, filter);
	}
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mReceiver);
	};
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_list_layout,
				container, false);
		mOrderListView = (ListView) view.findViewById(R.id.send_order_list);
		mDataEmptyHint = (TextView) view.findViewById(R.id.data_empty_hint);
		mRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mRefreshLayout.setOnLoadListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout
				.setColor(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		// BOTH allows refresh and load-more at first; page info from each successful response
		// narrows it later.
		mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mRefreshLayout.setLoadNoFull(false);

		// The adapter is built over this list, so clearing or filling it in place and calling
		// notifyDataSetChanged is what updates the screen.
		mOrderLists = new ArrayList<BeltaRioOrderInfo>();
		mWaybillLists = new ArrayList<BeltaRioWaybillInfo>();

		mAdapter = new BeltaRioOrderAdapter(mContext, mOrderLists);
		mOrderListView.setAdapter(mAdapter);

		return view;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Arguments are copied only when the isInputCorrect check on the current member id
			// passes; onRefresh then runs every time the page turns visible, so showing a page
			// always reloads it from page 1.
			if (StringUtils.isInputCorrect(mMeberId)) {
				mMeberId = getArguments().getString(ARG_MEBER_ID);
				mOrderType = getArguments().getString(ARG_ORDER_TYPE);
				mOrderNumber = getArguments().getString(ARG_ORDER_NUMBER);
				mOrderPage = getArguments().getInt(ARG_ORDER_PAGE);
				mOrderCheckItem = getArguments().getString(ARG_ORDER_ITEM);
			}
			onRefresh();
		}
		isCurrentPage = isVisibleToUser;
	}

	private void getOrderDataList(final String meberId,
			final String type, final String state,
			final String number, int page, String orderCheckItem) {
		if (Network.isConnected(mContext)) {
			mDialog.showLoadingDialog();
			Map<String, String> mMaps = CommonParameter.getUserOrderList(
					meberId, type, state, number, page, orderCheckItem);
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {

				@Override
				public void onSuccessful(String message) {
					// The loading dialog is closed first on success, error and failure alike,
					// before any toast or list update.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					BeltaRioJsonResult result = BeltaRioJsonResult
							.parseObject(message);
					if (result != null) {
						if (result.TrueOrFalse) {
							LogUtils.i("---- message -----" + message);
							// Order rows are read from the NewDataSet_0 table and waybill rows
							// from TableName02; the returned lists replace both fields before
							// waybills are matched to orders and the adapter is notified.
							if (result.DataTabular != null) {
								mOrderLists = result.getObjectListData(
										result.DataTabular,
										BeltaRioOrderInfo.class, "NewDataSet_0",
										mOrderLists);
								mWaybillLists = result.getObjectListData(
										result.DataTabular,
										BeltaRioWaybillInfo.class, "TableName02",
										mWaybillLists);
								addWabillNumber(mOrderLists, mWaybillLists);
								mAdapter.notifyDataSetChanged();
							}
							if (result.Page != null) {
								int PageNumber = result.Page.PageNumber;
								int PageCount = result.Page.PageCount;
								String mDetail = PageNumber
										+ " / "
										+ PageCount;
								// Example: page 2 of 5 keeps BOTH so the user can pull for page 3;
								// page 5 of 5 switches to PULL_FROM_START so no further load is
								// offered; a page number above the count leaves the mode as it
								// was.
								if (PageNumber < PageCount) {
									mRefreshLayout
											.setMode(SwipeRefreshLayout.Mode.BOTH);
								} else if (PageNumber == PageCount) {
									mRefreshLayout
											.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								}
							}
							updateDataDisplay(mOrderLists, mOrderListView,
									mDataEmptyHint,
									R.string.hint_order_data_empty);
							// Returning here skips the page rollback and failure hint below, which
							// serve only unsuccessful or unparsable responses.
							return;
						} else {
							// Shows the server's Message when the isInputCorrect check on it
							// fails, and the generic failure text when it passes.
							if (!StringUtils.isInputCorrect(result.Message)) {
								mContext.showToastor(result.Message);
							} else {
								mContext.showToastor(
										R.string.toast_obtain_failure);
							}
						}
					} else {
						mContext.showToastor(R.string.toast_obtain_failure);
					}

					// A failed load-more gives its page back, so the next pull asks for it again.
					if (page > 1) {
						mOrderPage--;
					}
					updateDataDisplay(mOrderLists, mOrderListView,
							mDataEmptyHint, R.string.hint_order_data_failure);
				}

				@Override
				public void onFailure(String message) {
					LogUtils.e("---- OrderList 失败-----");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mContext.showToastor(message);
					// Same rollback as the unsuccessful-response path: a failed request for page 3
					// sets mOrderPage back to 2, while page 1 is never rolled back.
					if (page > 1) {
						mOrderPage--;
					}
					updateDataDisplay(mOrderLists, mOrderListView,
							mDataEmptyHint, R.string.hint_query_data_failure);
				}
			}).sendMessage(null, mMaps, "http://tempuri.org/",
					"Find_AppOrder_New",
					"http://app.orders.example/Webservice/OrderSvc.asmx",
					"http://tempuri.org/Find_AppOrder_New");
		} else {
			// Offline, no request is made; the current rows stay and the hint view shows the
			// no-network text.
			mContext.showToastor(R.string.toast_no_network_connection);
			updateDataDisplay(mOrderLists, mOrderListView, mDataEmptyHint,
					R.string.toast_no_network_connection);
		}
	}

	// Attaches each waybill to the orders that share its AppOrderID.
	private void addWabillNumber(final List<BeltaRioOrderInfo> orderLists,
			final List<BeltaRioWaybillInfo> waybillLists) {
		// A null list on either side leaves every order's waybills untouched.
		if (orderLists == null || waybillLists == null) {
			return;
		}
		// Clearing first lets the match rerun over all loaded orders without waybills from an
		// earlier response being added a second time.
		for (BeltaRioOrderInfo orderInfo : orderLists) {
			if (orderInfo.mWaybiilList != null) {
				orderInfo.mWaybiilList.clear();
			}
		}
		for (BeltaRioWaybillInfo waybillInfo : waybillLists) {
			for (BeltaRioOrderInfo orderInfo : orderLists) {
				boolean isSame = false;
				// An empty or missing id on either side never matches, so two blank ids are not
				// linked; one waybill can still attach to several orders that share its id.
				if (TextUtils.isEmpty(waybillInfo.AppOrderID)
						|| TextUtils.isEmpty(orderInfo.AppOrderID)) {
					isSame = false;
				} else if (waybillInfo.AppOrderID.equals(orderInfo.AppOrderID)) {
					isSame = true;
				}

				if (isSame) {
					if (orderInfo.mWaybiilList == null) {
						orderInfo.mWaybiilList = new ArrayList<BeltaRioWaybillInfo>();
					}
					orderInfo.mWaybiilList.add(waybillInfo);
				}

			}
		}
	}

	public void onRefresh() {
		if (mRefreshLayout != null) {
			// The swipe spinner is stopped at once; the loading dialog shows progress while the
			// request runs.
			mRefreshLayout.setRefreshing(false);
		}
		// The page resets before the network check, so even after an offline refresh the next
		// load-more asks for page 2.
		mOrderPage = 1;
		if (Network.isConnected(mContext)) {
			// Lists are cleared only when a request will be sent, so going offline keeps the
			// current rows on screen.
			if (mOrderLists != null) {
				mOrderLists.clear();
			}
			if (mWaybillLists != null) {
				mWaybillLists.clear();
			}
			getOrderDataList(mMeberId, mOrderType, mOrderStatus,
					mOrderNumber, mOrderPage, mOrderCheckItem);
		} else {
			mContext.showToastor(R.string.toast_no_network_connection);
		}
	}

	public void onLoad() {
		if (mRefreshLayout != null) {
			// The load-more indicator is stopped before the request, mirroring onRefresh.
			mRefreshLayout.setLoading(false);
		}
		if (!Network.isConnected(mContext)) {
			mContext.showToastor(R.string.toast_no_network_connection);
		} else {
			// The page number only advances when a request is sent; a failed request takes it back.
			mOrderPage++;
			getOrderDataList(mMeberId, mOrderType, mOrderStatus,
					mOrderNumber, mOrderPage, mOrderCheckItem);
		}
	}

	/**
	 * Builds a fresh instance carrying the arguments that setUserVisibleHint later reads; it
	 * leaves the fields of the instance it is called on unchanged.
	 */
	public Fragment newPagerInstance(String meberId, String orderNumber,
			int orderPage, String orderType, String orderItem) {
		FragmentOrderList fragment = new FragmentOrderList();
		Bundle b = new Bundle();
		b.putString(ARG_MEBER_ID, meberId);
		b.putString(ARG_ORDER_TYPE, orderType);
		b.putString(ARG_ORDER_NUMBER, orderNumber);
		b.putInt(ARG_ORDER_PAGE, orderPage);
		b.putString(ARG_ORDER_ITEM, orderItem);
		fragment.setArguments(b);
		return fragment;
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		    // Only the page currently shown reloads, even though every attached page receives the
		    // broadcast.
		    if (intent.getAction().equals(REFRESH_ORDER_STATUS) && isCurrentPage) {
				onRefresh();
			}
		}
	};
}
