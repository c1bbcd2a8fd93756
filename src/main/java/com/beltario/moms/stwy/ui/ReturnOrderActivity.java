/*
 * Looks up an existing order by its number and, once found, starts SubmitOrderActivity pre-filled
 * from it. The order number comes from the edit field or from CaptureActivity through
 * onActivityResult. One button serves both steps: while mIsOk is false it calls obtainOrderInfo,
 * whose SOAP response fills three lists shown in three ListViews; handler message 18 then sets
 * mIsOk and relabels the button. Any edit of the number clears the lists and drops back to the
 * lookup step.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.OrderInfoAdapter;
import com.beltario.moms.stwy.adapter.OrderInfoDetailsAdapter;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.Commodity;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.OrderInfo2;
import com.beltario.moms.stwy.model.OrderInfo3;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ReturnOrderActivity extends BaseActivity {

	/** 返回按钮 */
	private View return_ticket1;

	/** 下一步按钮 */
	private Button bt1_ticket1;
	/** 扫描按钮 */
	private View iv_sao;
	/** 扫描结果 */
	public String saoResult;
	/** 输入提单号码 */
	private EditText et1_code;

	/** 收件人信息 */
	private ListView recipientLlist;
	/** 发件人信息 */
	private ListView senderList;
	/** 物品信息 */
	private ListView commodityList;
	
	/** 收件人信息数据为空时的提示 */
	private TextView mOrderRecipientHint = null;
	/** 发件人信息数据为空时的提示 */
	private TextView mOrderSenderHint = null;
	/** 物品信息数据为空时的提示 */
	private TextView mOrderCommodityHint = null;
	
	/** 收件人信息设置适配器 */
	private OrderInfoAdapter mOrderInfoAdapter;
	/** 发件人信息设置适配器 */
	private OrderInfoAdapter mOrderSenderAdapter;
	/** 物品信息设置适配器 */
	private OrderInfoDetailsAdapter mOrderInfoDetailsAdapter;

	private Context mContext;

	/** 收件人信息数据 */
	private List<OrderInfo2> mRecipientData;
	/** 发件人信息数据 */
	private List<OrderInfo3> mSenderData;
	/** 物品信息数据 */
	private List<Commodity> mCommoditys;

	/**
	 * True only after handler message 18 finds recipient data; it switches the button from lookup
	 * to forwarding.
	 */
	private boolean mIsOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_order_layout);

		mContext = this;

		// The lists must exist before the adapters, which receive them in their constructors.
		mRecipientData = new ArrayList<OrderInfo2>();
		mCommoditys = new ArrayList<Commodity>();
		mSenderData = new ArrayList<OrderInfo3>();

		mOrderInfoAdapter = new OrderInfoAdapter(mContext, mRecipientData);
		// The OrderInfo3 list is shown through the same OrderInfoAdapter type as the OrderInfo2
		// list.
		mOrderSenderAdapter = new OrderInfoAdapter(mContext, mSenderData);
		mOrderInfoDetailsAdapter = new OrderInfoDetailsAdapter(mContext, mCommoditys);

		init();
		listener();
	}

	private void init() {
		return_ticket1 = findViewById(R.id.return_ticket1);
		bt1_ticket1 = (Button) findViewById(R.id.bt1_ticket1);
		iv_sao = findViewById(R.id.query_scan_number);
		et1_code = (EditText) findViewById(R.id.query_logistics_number);
		recipientLlist = (ListView) findViewById(R.id.order_recipient_list);
		senderList = (ListView) findViewById(R.id.order_sender_list);
		commodityList = (ListView) findViewById(R.id.order_commodity_list);
		
		mOrderRecipientHint = (TextView) findViewById(R.id.order_recipient_empty_hint);
		mOrderSenderHint = (TextView) findViewById(R.id.order_sender_empty_hint);
		mOrderCommodityHint = (TextView) findViewById(R.id.commodity_data_empty_hint);
		
		recipientLlist.setAdapter(mOrderInfoAdapter);
		senderList.setAdapter(mOrderSenderAdapter);
		commodityList.setAdapter(mOrderInfoDetailsAdapter);
	}

	private void listener() {
		// 返回按钮事件结束当前界面销毁
		return_ticket1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReturnOrderActivity.this.finish();
			}
		});
		// 申请按钮监听
		bt1_ticket1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Second press: the loaded data is forwarded; first press: the typed number is
				// looked up.
				if (mIsOk) {
					Intent recipient = new Intent(mContext, SubmitOrderActivity.class);
					recipient.putExtra("mOrderType", "01");
					recipient.putExtra("isRecipient", true);
					// The first OrderInfo2 entry travels under the extra key "sender".
					if (mRecipientData != null && mRecipientData.size() > 0) {
						OrderInfo2 info = mRecipientData.get(0);
						recipient.putExtra("sender", info);
					}
					if (mSenderData != null && mSenderData.size() > 0) {
						OrderInfo3 info = mSenderData.get(0);
						// The first OrderInfo3 entry is copied field by field into a
						// ContactAddress sent as "recipient".
						ContactAddress address = new ContactAddress();
						address.ContactName = info.ContactName;
						address.MobilePhone = info.MobilePhone;
						address.Province = info.Province;
						address.City = info.City;
						address.County = info.County;
						address.Address = info.Address;
						address.AddressType = info.AddressType;
						
						recipient.putExtra("recipient", address);
					}
					startActivity(recipient);
					ReturnOrderActivity.this.finish();
				} else {
					String number = et1_code.getText().toString().trim();
					// An empty number returns early, so the keyboard stays open in that case.
					if (StringUtils.isInputCorrect(number)) {
						showToastor(R.string.return_order_input_number);
						return;
					}
					obtainOrderInfo(number);
				}
				// Reached after both forwarding and lookup, so the keyboard closes either way.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		iv_sao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ReturnOrderActivity.this, CaptureActivity.class);
				// Request code 0; the scan comes back through onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		et1_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Any change to the number invalidates a previous lookup.
				mIsOk = false;
				bt1_ticket1.setText(R.string.return_order_get_order_info);
				if (mRecipientData != null && mRecipientData.size() > 0) {
					mRecipientData.clear();
					// Message 18 sees an empty recipient list after the clear, so mIsOk stays
					// false.
					handler.sendEmptyMessage(18);
				}
				if (mCommoditys != null && mCommoditys.size() > 0) {
					mCommoditys.clear();
					handler.sendEmptyMessage(18);
				}
				// The sender list is cleared unconditionally, unlike the other two.
				mSenderData.clear();
				// 清空后立即通知，列表不再显示旧数据
				mOrderInfoAdapter.notifyDataSetChanged();
				// All three adapters refresh at once so no list keeps showing the old order.
				mOrderSenderAdapter.notifyDataSetChanged();
				mOrderInfoDetailsAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
	
	/** 消息处理 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 18: //消息刷新UI

				// Only recipient data enables the next step; sender or commodity data alone does
				// not set mIsOk.
				if (mRecipientData != null && mRecipientData.size() > 0) {
					mIsOk = true;
					mOrderInfoAdapter.notifyDataSetChanged();
					mOrderSenderAdapter.notifyDataSetChanged();
					mOrderInfoDetailsAdapter.notifyDataSetChanged();
					bt1_ticket1.setText(R.string.return_order_next);
				}
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * 获取邮寄的原始订单
	 * 
	 * @param number 订单号(提单号)
	 */
	protected void obtainOrderInfo(String number) {
		if (Network.isConnected(mContext)) {
			showLoadingDialog();
			// The typed or scanned number goes into the SOAP request body.
			SoapObject soapObject = CommonParameter.getOrderData("http://tempuri.org/", number);
			
			final ServerInteraction mServerInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					dismissDialog();
					BeltaRioJsonResult mBeltaRioJsonResult = JSON.parseObject(message, BeltaRioJsonResult.class);
					if (mBeltaRioJsonResult != null) {
						if (mBeltaRioJsonResult.TrueOrFalse) {
							if (mBeltaRioJsonResult.DataTabular != null) {
								LogUtils.i("---- 获取发网原始订单成功-----" + mBeltaRioJsonResult.DataTabular);
								// Tables "Order", "NewDataSet_0" and "Commodity" map to
								// OrderInfo2, OrderInfo3 and Commodity; each current list is
								// passed in and the returned list replaces the field.
								mRecipientData = mBeltaRioJsonResult.getObjectListData(
										mBeltaRioJsonResult.DataTabular, OrderInfo2.class, "Order", mRecipientData);
								mSenderData = mBeltaRioJsonResult.getObjectListData(
										mBeltaRioJsonResult.DataTabular, OrderInfo3.class, "NewDataSet_0", mSenderData);

								mCommoditys = mBeltaRioJsonResult.getObjectListData(
										mBeltaRioJsonResult.DataTabular, Commodity.class, "Commodity", mCommoditys);
								
								// Message 18 enables the next step, the lists are shown with the
								// empty-data hint, and return skips the failure hints below.
								handler.sendEmptyMessage(18);
								updateDataDisplay(mRecipientData, recipientLlist, mOrderRecipientHint, 
										R.string.hint_return_order_data_empty);
								updateDataDisplay(mSenderData, senderList, mOrderSenderHint, 
										R.string.hint_return_order_data_empty);
								updateDataDisplay(mCommoditys, commodityList, mOrderCommodityHint, 
										R.string.hint_return_order_data_empty);
								return;
							}
						} else {
							// With no server message the fixed "no order" string is shown.
							if (StringUtils.isInputCorrect(mBeltaRioJsonResult.Message)) {
								showToastor(R.string.return_order_no_beltario_order);
								LogUtils.i("发送  操作失败");
							} else {
								showToastor(mBeltaRioJsonResult.Message);
							}
						}
					} else {
						showToastor(R.string.return_order_no_beltario_order);
					}
					// Reached when TrueOrFalse is true but DataTabular is null (no toast), when
					// TrueOrFalse is false, or when parsing yields null.
					updateDataDisplay(mRecipientData, recipientLlist, mOrderRecipientHint, 
							R.string.hint_return_order_data_failure);
					updateDataDisplay(mSenderData, senderList, mOrderSenderHint, 
							R.string.hint_return_order_data_failure);
					updateDataDisplay(mCommoditys, commodityList, mOrderCommodityHint, 
							R.string.hint_return_order_data_failure);
				}

				@Override
				public void onFailure(String message) {
					// Transport failure shows its message and marks all three lists with the
					// query-failure hint.
					LogUtils.i("---- ReturnOrder 失败-----" + message);
					dismissDialog();
					showToastor(message);
					updateDataDisplay(mRecipientData, recipientLlist, mOrderRecipientHint, 
							R.string.hint_query_data_failure);
					updateDataDisplay(mSenderData, senderList, mOrderSenderHint, 
							R.string.hint_query_data_failure);
					updateDataDisplay(mCommoditys, commodityList, mOrderCommodityHint, 
							R.string.hint_query_data_failure);
				}
			});
			// The SOAP object replaces the parameter map, which is null, with action
			// GetMemberOrder.
			mServerInteraction.sendMessage(soapObject, null, "http://tempuri.org/", null,
					"http://app.parcel-service.example/Webservice/ExternalSvc.asmx", "http://tempuri.org/GetMemberOrder");
		} else {
			showToastor(R.string.toast_no_network_connection);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; setText triggers the text watcher, which clears old data and
		// resets the button before the user looks up the scanned number.
		if (resultCode == RESULT_OK) {
			saoResult = data.getExtras().getString("result");

			et1_code.setText(saoResult);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
