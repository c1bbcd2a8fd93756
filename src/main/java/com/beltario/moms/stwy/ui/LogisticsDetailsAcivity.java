/*
 * Shows the tracking history of one shipment. onCreate reads the carrier code, waybill number and
 * an insert flag from the launching Intent, binds the views and an adapter over mDetailsList, then
 * starts one SOAP query. The asynchronous callback fills the list, copies the first record's
 * carrier into the header, stores that record through DataManager and broadcasts a refresh action.
 * When the server returns no rows, it instead hands a placeholder record back to the caller as the
 * result and closes. init must bind the views before the query starts, because the callbacks write
 * to them.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.LogisticsDetailsAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.data.db.DataManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.LogisticsInfo;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.ExpressUtils;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LogisticsDetailsAcivity extends BaseActivity{
	private Context mContext;
	private TextView mLogisticsWaybill;// 运单号
	private ImageView mLogisticsInfoIcon;// 物流图标
	private TextView mLogisticsInfoFrom;// 物流来源
	private TextView mLogisticsPhone;// 物流电话
	private ListView mLogisticsListView;// 物流详情
	private String mExpressCode = null;// 物流公司代码
	private String mExpressNumber = null;// 物流单号
	/**
	 * Backing list for mAdapter; it is created in onCreate before the extras check, so it is never
	 * null when the adapter is built.
	 */
	private List<LogisticsInfo> mDetailsList = null;
	private LogisticsDetailsAdapter mAdapter = null;
	private TextView mDataEmptyHint = null;// 列表中无数据时显示
	private SharedPreferencesManager mSharedPreferencesManager;
	/**
	 * Logged-in member id, read once in onCreate; the callbacks copy it into the activeUser field
	 * of the records they produce.
	 */
	private String mMeberid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSharedPreferencesManager = SharedPreferencesManager.getInstance();
		mMeberid = mSharedPreferencesManager.getUserLoginMember(mContext);
		mDetailsList = new ArrayList<LogisticsInfo>();
		// Without extras there is nothing to query, so the screen closes before setContentView;
		// init never runs and none of the view fields are set.
		if (getIntent().getExtras() == null){
			finish();
			showToastor(R.string.logistics_query_defect);
			return;
		}
		setContentView(R.layout.activity_logistics_details_layout);
		mExpressCode = getIntent().getStringExtra("ExpressCode");// 运单所属公司
		mExpressNumber = getIntent().getStringExtra("ExpressCarryNo");// 运单号
		String insert = getIntent().getStringExtra("InsertExpress");//是否插入数据库
		// The extra's text is not parsed: the flag becomes true only when Utils.isInputCorrect
		// returns false for it, so the flag reflects only whether that helper rejects the string.
		boolean mInsertExpress = false;
		if(!Utils.isInputCorrect(insert)) {
			mInsertExpress = true;
		}

		// init must run before the adapter is attached, since it is what assigns
		// mLogisticsListView.
		init();
		mAdapter = new LogisticsDetailsAdapter(mContext,mDetailsList);
		mLogisticsListView.setAdapter(mAdapter);

		getQueryDetailsData(mExpressNumber, mExpressCode,mInsertExpress);
	}

	/**
	 * 查询物流数据
	 *
	 * @param mExpressNumber 物流单号
	 * @param mExpressCode 物流公司代码
	 * @param mInsertExpress 是否插入数据库
	 */
	private void getQueryDetailsData(final String mExpressNumber,final String mExpressCode,final boolean mInsertExpress) {
		// When offline, only a toast is shown: no dialog opens and the list stays empty.
		if (Utils.verifyNetwork(mContext)){
			showLoadingDialog();
			SoapObject mSoapObject = CommonParameter.queryLogisticsDetails(
					"http://tempuri.org/", mExpressNumber, mExpressCode,mInsertExpress);
			ServerInteraction mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					BeltaRioJsonResult mResults;
					dismissDialog();
					mResults = BeltaRioJsonResult.parseObject(message);
					// A null parse result skips every branch and falls through to the failure
					// display at the end of the callback.
					if (mResults != null){
						LogUtils.i("---- 查询物流 ----" + message);
						if (mResults.TrueOrFalse) {
							if (mResults.DataTabular != null) {
								// Rows are read from the NewDataSet_0 table of DataTabular, and
								// the returned list replaces mDetailsList before the adapter is
								// told to redraw.
								mDetailsList = mResults.getObjectListData(mResults.DataTabular, LogisticsInfo.class, "NewDataSet_0", mDetailsList);// 获取
								mAdapter.notifyDataSetChanged();

								if (mDetailsList != null && mDetailsList.size() > 0) {
									// The first row stands for the whole shipment: it supplies the
									// header fields and is the record saved to the query history,
									// with activeUser set to the member id, or to default when the
									// id check fails.
									LogisticsInfo mInfo = mDetailsList.get(0);
									// 查询时的用户不同
									if (!StringUtils.isInputCorrect(mMeberid))
										mInfo.activeUser = mMeberid;
									else
										mInfo.activeUser = "default";
									String logisticsName = mInfo.TransGroupCode;
									String logisticsNo = mInfo.CarryNo;
									// With no carrier code the header, the database insert and the
									// broadcast are all skipped, though the list rows already
									// shown stay visible.
									if (StringUtils.isInputCorrect(logisticsName)) {
										return;
									}
									// Phone, name and icon are all looked up by the carrier code
									// through ExpressUtils; the waybill text is set only when the
									// row carries a number.
									mLogisticsPhone.setText(ExpressUtils.getExpressPhone(logisticsName));
									mLogisticsInfoFrom.setText(ExpressUtils.getExpressName(logisticsName));
									if (!StringUtils.isInputCorrect(logisticsNo))
										mLogisticsWaybill.setText(logisticsNo);
									mLogisticsInfoIcon.setImageResource(ExpressUtils.getExpressImageForExpressCode(logisticsName));

									// 将查询成功的运单号保存到数据库
									DataManager.insertQueryRecord(mContext,mInfo);

									// The refresh.record broadcast follows the insert so that
									// receivers can reload the saved history.
									Intent mIntent = new Intent();
									mIntent.setAction("com.beltario.moms.stwy.refresh.record");
									mContext.sendBroadcast(mIntent);
									return;
								} else {
									// With no rows, a placeholder record is returned to the caller
									// as RESULT_OK under LogisticsInfo, and the screen closes
									// without showing the list. The record is built from the
									// requested number and carrier code, the current time and a
									// no-information memo.
									showToastor(R.string.toast_query_no_logistics);
									Intent mIntent = new Intent();
									LogisticsInfo info = new LogisticsInfo();
									info.CarryNo = mExpressNumber;
									info.activeUser = mMeberid;
									info.Memo = "无物流信息";
									info.TrackTime = StringUtils.getCurrentTime();
									info.TransGroupCode = mExpressCode;
									mIntent.putExtra("LogisticsInfo", info);
									LogisticsDetailsAcivity.this.setResult(RESULT_OK, mIntent);
									LogisticsDetailsAcivity.this.finish();
									return;
								}
							} else {
								// A success reply without DataTabular is shown as an empty result
								// with the no-logistics hint rather than as a failure.
								updateDataDisplay(mDetailsList,mLogisticsListView,mDataEmptyHint,R.string.toast_query_no_logistics);
								return;
							}
						} else {
							// A server-supplied Message takes priority over the generic failure
							// text; both paths then reach the failure display below.
							if(!StringUtils.isInputCorrect(mResults.Message)){
								showToastor(mResults.Message);
							}else{
								showToastor(R.string.toast_query_logistics_failure);
							}
						}
					}
					updateDataDisplay(mDetailsList,mLogisticsListView,mDataEmptyHint,R.string.toast_query_logistics_failure);
				}
				@Override
				public void onFailure(String message) {
					// On a transport failure, the message from ServerInteraction is shown as is,
					// and the empty-list hint uses the failure text.
					LogUtils.e("---- LogisticDetail 失败-----");
					dismissDialog();
					showToastor(message);
					updateDataDisplay(mDetailsList,mLogisticsListView,mDataEmptyHint,R.string.toast_query_logistics_failure);
				};
			});
			// The request body goes in the SoapObject argument with the map argument null; the
			// last two strings are the service endpoint and the SOAP action.
			mInteraction.sendMessage(mSoapObject, null, "http://tempuri.org/", null, 
						"http://app.beltario.com/Webservice/OrderSvc.asmx","http://tempuri.org/Find_CarryOrderTrack");
		}else{
			showToastor(R.string.toast_no_network_connection);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		mLogisticsWaybill = (TextView) findViewById(R.id.logistics_waybill);
		mLogisticsInfoIcon = (ImageView) findViewById(R.id.logistics_info_from_icon);
		mLogisticsInfoFrom = (TextView) findViewById(R.id.logistics_info_from);
		mLogisticsPhone = (TextView) findViewById(R.id.logistics_info_phone);
		mLogisticsListView = (ListView) findViewById(R.id.logistics_listView);
		mDataEmptyHint = (TextView) findViewById(R.id.data_empty_hint);
		// The back control only closes the screen; no result is set, so the caller receives the
		// default cancelled result.
		findViewById(R.id.return20).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
