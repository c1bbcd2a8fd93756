/*
 * Shows the logged-in member's points records as a paged list with pull-down refresh and pull-up
 * loading. Each request goes through getLodingIntegralData to ServerInteraction with the member
 * id, a page size of 10 and mIntegralPage. The callback set up in onCreate parses the reply into
 * mDataList and posts what-codes to handler, which redraws the adapter (17), sets the page label
 * (18) or shows a toast (22). onRefresh restarts at page 1 with an empty list, and onLoad asks for
 * the next page. On the last page the swipe layout is switched to Mode.PULL_FROM_START.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.WalletIntegralAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltarioIntegral;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout.Mode;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout.OnLoadListener;
import com.beltario.moms.stwy.widget.SwipeRefreshLayout.OnRefreshListener;
import com.beltario.thread.ServerInteraction;
import com.beltario.thread.ServerInteraction.OnMessageReceived;
import com.beltario.utils.StringUtils;
import com.beltario.utils.Toastor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分
 */
public class IntegralActivity extends BaseActivity implements OnClickListener,
		OnLoadListener, OnRefreshListener {
	/**
	 * The adapter is created with this list, and onRefresh clears it. Each successful reply
	 * replaces the reference with the list that getObjectListData returns.
	 */
	private List<BeltarioIntegral> mDataList;
	private NormalDialog mDialog;
	private SwipeRefreshLayout mSwipeLayout;
	private SharedPreferencesManager mSharedManager;

	private Context mContext = null;
	private String mMeberId = null;
	/**
	 * Page size, sent as a string with every request.
	 */
	private String mIntegralNumber = "10";
	/**
	 * The 1-based page index of the latest request. onRefresh resets it to 1 and onLoad advances
	 * it before requesting; a failed pull-up load takes it back.
	 */
	private int mIntegralPage = 1;
	private WalletIntegralAdapter mAdapter = null;
	private ListView mListView = null;
	private Toastor mToastor = null;
	private ServerInteraction mInteraction = null;
	private TextView mPage = null;

	/**
	 * Wires the views and the reply callback, then requests page 1. mInteraction has to exist
	 * before the call at the end, since getLodingIntegralData sends through it.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_layout);

		mContext = this;
		mSharedManager = SharedPreferencesManager.getInstance();
		mMeberId = mSharedManager.getUserLoginMember(mContext);
		mToastor = new Toastor(mContext);
		mDialog = new NormalDialog(mContext);
		mPage = (TextView) findViewById(R.id.integral_page);
		mListView = (ListView) findViewById(R.id.integral_listView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Starts in Mode.BOTH; replies switch it to Mode.PULL_FROM_START once the last page
		// arrives and back to BOTH on an earlier page.
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		mDataList = new ArrayList<BeltarioIntegral>();
		mAdapter = new WalletIntegralAdapter(IntegralActivity.this, mDataList);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.return_back_button).setOnClickListener(this);

		mInteraction = new ServerInteraction(new OnMessageReceived() {

			@Override
			public void onSuccessful(String message) {
				// Every outcome closes the loading dialog first, since getLodingIntegralData may
				// have opened it for this request.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				BeltaRioJsonResult result = BeltaRioJsonResult
						.parseObject(message);
				if (result != null) {
					if (result.TrueOrFalse) {
						if (result.DataTabular != null) {
							// Rows come from the "NewDataSet_0" table of DataTabular, and code 17
							// then redraws the list through handler.
							mDataList = result.getObjectListData(
									result.DataTabular, BeltarioIntegral.class,
									"NewDataSet_0", mDataList);

							handler.sendEmptyMessage(17);
						}

						// Page 2 of 5 keeps Mode.BOTH and shows "2 / 5", while page 5 of 5
						// switches to Mode.PULL_FROM_START. A PageNumber above PageCount leaves
						// the mode as it was.
						if (result.Page != null) {
							int PageNumber = result.Page.PageNumber;
							int PageCount = result.Page.PageCount;
							if (PageNumber < PageCount) {
								mSwipeLayout.setMode(Mode.BOTH);
							} else if (PageNumber == PageCount) {
								mSwipeLayout.setMode(Mode.PULL_FROM_START);
							}

							String showPage = PageNumber + " / " + PageCount;
							sendHandlerMsg(showPage, 18);
						}
					} else {
						// A reply with TrueOrFalse false shows the same toast as a network
						// failure. A reply that doesn't parse shows nothing. Either way a failed
						// pull-up load goes back to the page before it.
						if (mIntegralPage > 1) mIntegralPage--;
						sendHandlerMsg(R.string.toast_load_integral_failure, 22);
					}
				} else {
					if (mIntegralPage > 1) mIntegralPage--;
				}
			}

			@Override
			public void onFailure(String message) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				if (mIntegralPage > 1) mIntegralPage--;
				sendHandlerMsg(R.string.toast_load_integral_failure, 22);
			}

		});

		getLodingIntegralData(mMeberId, mIntegralNumber, mIntegralPage);
	}

	/**
	 * A no-argument Handler binds to the thread that constructs the activity, so messages posted
	 * from the reply callback are handled there. Text travels in the message Bundle under the key
	 * "string".
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				mAdapter.notifyDataSetChanged();
				break;
			case 18:
				String page = msg.getData().getString("string");
				mPage.setText(page);
				break;
			case 22:
				String info = msg.getData().getString("string");
				showToastMsg(info);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Resolves the string resource right away and sends the text, so handler only ever reads a
	 * String.
	 */
	private void sendHandlerMsg(int stringId, int what) {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();

		String info = mContext.getResources().getString(stringId);
		bundle.putString("string", info);

		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void sendHandlerMsg(String string, int what) {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();

		bundle.putString("string", string);

		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * If StringUtils.isInputCorrect returns true for the member id, the user gets a not-logged-in
	 * toast and no request is sent. With a network, the loading dialog opens and the request goes
	 * out, and its result arrives in the callback built in onCreate.
	 */
	private void getLodingIntegralData(String meberId, String number, int page) {
		if (StringUtils.isInputCorrect(meberId)) {
			showToastMsg("用户未登录");
		} else if (Network.isConnected(mContext)) {
			if (StringUtils.isInputCorrect(meberId)
					|| StringUtils.isInputCorrect(number)
					|| StringUtils.isInputCorrect(number)) {
				return;
			}

			if (mDialog != null) {
				mDialog.showLoadingDialog();
			}

			Map<String, String> mMaps = CommonParameter.getUserIntegralList(
					meberId, number, page);
			// mMaps is built by CommonParameter from the member id, page size and page. The other
			// strings name the Find_MM_MemberScore service method and its endpoint.
			mInteraction.sendMessage(null, mMaps, "http://tempuri.org/",
					"Find_MM_MemberScore",
					"http://app.service.example/Webservice/BaseInfoSvc.asmx",
					"http://tempuri.org/Find_MM_MemberScore");
		} else {
			// Rolling back here means the next pull-up asks for the same page again. For example,
			// a failed request for page 3 leaves mIntegralPage at 2, so the next pull-up asks for
			// 3.
			if (mIntegralPage > 1) mIntegralPage--;
			showToastMsg(R.string.toast_no_network_connection);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.return_back_button:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is stopped at once and the list is emptied before the request, so page
		// 1 does not land on top of old rows.
		mIntegralPage = 1;
		mSwipeLayout.setRefreshing(false);
		if (mDataList != null) {
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
		}
		getLodingIntegralData(mMeberId, mIntegralNumber, mIntegralPage);
	}

	@Override
	public void onLoad() {
		// After page 1 is shown, this asks for page 2. If that request fails, mIntegralPage drops
		// back to 1 and the next pull-up asks for page 2 again.
		mSwipeLayout.setLoading(false);
		mIntegralPage += 1;
		getLodingIntegralData(mMeberId, mIntegralNumber, mIntegralPage);
	}

	private void showToastMsg(int strId) {
		if (mToastor != null) {
			mToastor.showSingletonToast(strId);
		}
	}

	protected void showToastMsg(String info) {
		if (mToastor != null) {
			mToastor.showSingletonToast(info);
		}
	}

}
