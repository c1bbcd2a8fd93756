/*
 * Collects a sender address, a recipient address, a parcel weight and a chosen express quote, then
 * submits them as one order through a SOAP call. onCreate builds the shared mInteraction used for
 * submission. initView then either preloads the member's first saved sender and recipient
 * addresses or, for order type "01", takes order codes from an OrderInfo2 extra. The address
 * picker, the edit screen and the quote screen report back through onActivityResult, which fills
 * senderAddressInfo, recipientAddressInfo and expressQuote. A change of weight or address clears
 * expressQuote and hides its panel, so a quote must be picked again before submitting.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.model.ExpressQuote;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.OrderInfo2;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.ExpressUtils;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * The sender and recipient records currently shown. fillAddressInfo sets them, and submission
	 * reads Address, ContactID and the coordinates from these records rather than from the text
	 * views.
	 */
	private ContactAddress senderAddressInfo, recipientAddressInfo;
	private TextView mSenderName, mSenderPhone, mSenderArea, mSenderAddress,
			mRecipientName, mRecipientPhone, mRecipientArea, mRecipientAddress,
			mTitle, mExpressName, mExpressStart, mExpressEnd, mExpressTime,
			mExpressPrice;
	private EditText mCustomerMemo, mOrderWeight;

	private RadioButton mOnline;
	private ImageView mExpressIcon;
	private LinearLayout mExpressLayout;
	/**
	 * mOrderType comes from the "mOrderType" extra; "01" selects the return flow in initView and
	 * is also sent with the order. mMemberId is the logged-in member read from shared preferences.
	 */
	private String mOrderType, mMemberId;
	/**
	 * Quote picked on ExpressQuoteActivity. Null means no quote matches the current weight and
	 * addresses, and submission is refused while it is null.
	 */
	private ExpressQuote expressQuote;
	/**
	 * Weight shown in mOrderWeight, kept in step with that field by the TextWatcher and by the add
	 * and subtract buttons.
	 */
	private double orderWeight = 1.0;
	/**
	 * Filled only in the return flow, from the OrderInfo2 extra; otherwise they are sent to the
	 * server as null.
	 */
	private String mSaleOrderCode = null, mCarryCode = null,
			mWareHouseID = null, mBeltaRioOrderID = null;

	/**
	 * 确认选择的是发货人(ture),还是收货人(false)信息
	 * */
	private boolean isSenderAddress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Without extras mOrderType cannot be read, so the screen reports a parameter error and
		// closes before any layout is set.
		if (getIntent().getExtras() == null) {
			showToastor(R.string.hint_order_parameter_error);
			finish();
			return;
		}
		setContentView(R.layout.activity_submit_order_layout);
		mOrderType = getIntent().getStringExtra("mOrderType");

		SharedPreferencesManager mSharedPrefManger = SharedPreferencesManager
				.getInstance();
		mMemberId = mSharedPrefManger.getUserLoginMember(mContext);

		initView();

		// Submission callback. On success it opens DeliveryOrderState with orderState true and
		// closes this screen. When the server reports failure it shows the message and opens
		// DeliveryOrderState with false, and this screen stays in the back stack. A null parse
		// result only dismisses the dialog.
		mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {

			@Override
			public void onSuccessful(String message) {
				LogUtils.i("返回地址数据成功:" + message);
				dismissDialog();
				BeltaRioJsonResult result = BeltaRioJsonResult
						.parseObject(message);
				if (result != null) {
					if (result.TrueOrFalse) {
						Intent intent = new Intent(mContext,
								DeliveryOrderState.class);
						intent.putExtra("orderState", true);
						startActivity(intent);
						finish();
					} else {
						showToastor(result.Message);
						Intent intent = new Intent(mContext,
								DeliveryOrderState.class);
						intent.putExtra("orderState", false);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFailure(String message) {
				dismissDialog();
				showToastor(message);
			}
		});
	}

	/**
	 * Declared after onCreate but assigned there, before any click can reach the submit branch.
	 */
	private ServerInteraction mInteraction = null;

	private void initView() {

		findViewById(R.id.bt_return).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.submit_order_title);
		findViewById(R.id.choose_sender_contact).setOnClickListener(this);
		findViewById(R.id.order_sender_modify).setOnClickListener(this);
		findViewById(R.id.choose_recipient_contact).setOnClickListener(this);
		findViewById(R.id.order_recipient_modify).setOnClickListener(this);
		mSenderName = (TextView) findViewById(R.id.order_sender_name);
		mSenderPhone = (TextView) findViewById(R.id.order_sender_phone);
		mSenderArea = (TextView) findViewById(R.id.order_sender_area);
		mSenderAddress = (TextView) findViewById(R.id.order_sender_address);
		mRecipientName = (TextView) findViewById(R.id.order_recipient_name);
		mRecipientPhone = (TextView) findViewById(R.id.order_recipient_phone);
		mRecipientArea = (TextView) findViewById(R.id.order_recipient_area);
		mRecipientAddress = (TextView) findViewById(R.id.order_recipient_address);
		mCustomerMemo = (EditText) findViewById(R.id.order_note_info);
		mOnline = (RadioButton) findViewById(R.id.order_payment_method_on_line);
		mOrderWeight = (EditText) findViewById(R.id.order_weight);
		// The text is set before the watcher is attached, so this initial value does not clear
		// expressQuote.
		mOrderWeight.setText(String.valueOf(orderWeight));
		mExpressLayout = (LinearLayout) findViewById(R.id.order_express_layout);
		mExpressIcon = (ImageView) findViewById(R.id.order_express_icon);
		mExpressName = (TextView) findViewById(R.id.order_express_name);
		mExpressStart = (TextView) findViewById(R.id.order_express_start);
		mExpressEnd = (TextView) findViewById(R.id.order_express_end);
		mExpressTime = (TextView) findViewById(R.id.order_express_time);
		mExpressPrice = (TextView) findViewById(R.id.order_express_price);
		findViewById(R.id.order_weight_subtract).setOnClickListener(this);
		findViewById(R.id.order_weight_add).setOnClickListener(this);
		findViewById(R.id.order_choose_express).setOnClickListener(this);
		findViewById(R.id.submit_order_button).setOnClickListener(this);

		// Each setText inside onTextChanged triggers onTextChanged again with the corrected text,
		// so every rule below runs once more on the new value.
		mOrderWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field is replaced by "1"; the call that this triggers then parses it
				// and sets orderWeight to 1.
				if (TextUtils.isEmpty(s)) {
					mOrderWeight.setText("1");
				} else if (s != null) {
					if (s.toString().contains(".")) {
						// Keeps at most two decimals. For "2.345" the dot is at index 1, and
						// 5-1-1=3 is greater than 2, so the text is cut to "2.34".
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							mOrderWeight.setText(s);
							mOrderWeight.setSelection(s.length());
						}
					}
					// A lone "." becomes "0." and the cursor is placed after it.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						mOrderWeight.setText(s);
						mOrderWeight.setSelection(2);
					}
					// A leading zero followed by a digit is cut back to the zero alone, so "05"
					// becomes "0", while "0.5" is parsed as 0.5.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							mOrderWeight.setText(s.subSequence(0, 1));
							mOrderWeight.setSelection(1);
						} else {
							String wStr = s.toString();
							orderWeight = Double.valueOf(wStr);
							// An accepted weight invalidates the chosen quote, because the quote
							// screen is given the weight when a quote is picked.
							expressQuote = null;
							mExpressLayout.setVisibility(View.GONE);
						}
					} else {
						// 填写数量发生了变化
						String wStr = s.toString();
						orderWeight = Double.valueOf(wStr);
						expressQuote = null;
						mExpressLayout.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Return orders take the order codes and the recipient from extras; every other type
		// preloads both sides from the member's saved addresses.
		if (mOrderType.equals("01")) {
			// 退件申请
			mTitle.setText(R.string.order_return_info_title);
			Boolean isRecipient = getIntent().getBooleanExtra("isRecipient",
					false);
			// 是否是收货人
			if (isRecipient) {
				// 如果用户是收货人,那么发货信息从发货订单上获取
				OrderInfo2 sender = (OrderInfo2) getIntent().getSerializableExtra("sender");
				if (sender != null) {
					mSaleOrderCode = sender.SaleOrderCode;
					mCarryCode = sender.CarryCode;
					mWareHouseID = sender.WareHouseID;
					mBeltaRioOrderID = sender.OrderID;
					// Throughout this class a true result from isInputCorrect is treated as
					// missing input, so this lookup runs only when a member id is present. Only
					// type "01" is looked up here; the recipient comes from the "recipient" extra.
					if (!StringUtils.isInputCorrect(mMemberId)) {
						getLodingAddressData(mMemberId, "01", "1", 1); // 用来查找地址
					}
				}
				ContactAddress recipient = (ContactAddress) getIntent().getSerializableExtra("recipient");
				if (recipient != null) {
					fillAddressInfo(recipient);
				}

			}
		} else {
			mTitle.setText(R.string.order_sender_info_title);
			if (!StringUtils.isInputCorrect(mMemberId)) {
				// Each lookup uses page 1 and number "1", and only the first record returned is
				// shown. fillAddressInfo places it by the record's own AddressType.
				getLodingAddressData(mMemberId, "01", "1", 1); // 用来查找地址
				getLodingAddressData(mMemberId, "02", "1", 1); // 用来查找地址
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.order_sender_modify:
			// Request code 0 matches nothing in the switch of onActivityResult, so the edited
			// address is handled only by its result-code check.
			startModifyAddress(true, "01", senderAddressInfo, 0);
			break;
		case R.id.choose_sender_contact:
			// 点击了选择地址图标
			Intent sender = new Intent(mContext, AddressChooseActivity.class);
			sender.putExtra("isSender", true);
			// isSenderAddress tells onActivityResult which side the returned address fills,
			// because both pickers use request code 17.
			startActivityForResult(sender, 17);
			isSenderAddress = true;
			break;
		case R.id.order_recipient_modify:
			startModifyAddress(false, "02", recipientAddressInfo, 0);
			break;
		case R.id.choose_recipient_contact:
			// 点击了选择地址图标
			Intent chooseRecipient = new Intent(mContext,
					AddressChooseActivity.class);
			chooseRecipient.putExtra("isSender", false);
			startActivityForResult(chooseRecipient, 17);
			isSenderAddress = false;
			break;
		case R.id.order_weight_subtract:
			// The weight left after subtracting must stay at 1 kg or more.
			if (orderWeight - 1 >= 1.0) {
				orderWeight--;
				mOrderWeight.setText(String.valueOf(orderWeight));
			} else {
				showToastor(R.string.hint_order_minimum);
			}
			break;
		case R.id.order_weight_add:
			// There is no upper limit; setText then clears the quote through the TextWatcher.
			orderWeight++;
			mOrderWeight.setText(String.valueOf(orderWeight));
			break;
		case R.id.order_choose_express:
			// 点击了选择快递公司
			String sAreaStr = mSenderArea.getText().toString().trim();
			if (StringUtils.isInputCorrect(sAreaStr)) {
				showToastor(R.string.hint_perfect_sender_area);
				return;
			}
			// The area text is built by fillAddressInfo as three dash-separated parts. For
			// "A-B-C", element 0 is "A" and element 1 is "B", so "B" is sent as mOrderStart and
			// "A" as DprCityName.
			String[] sAreaArray = sAreaStr.split("-");
			if (sAreaArray.length < 2) {
				showToastor(R.string.hint_perfect_sender_area);
				return;
			}
			String rAreaStr = mRecipientArea.getText().toString().trim();
			String rAddressStr = mRecipientAddress.getText().toString().trim();
			if (StringUtils.isInputCorrect(rAreaStr)) {
				showToastor(R.string.hint_perfect_recipient_area);
				return;
			}
			if (StringUtils.isInputCorrect(rAddressStr)) {
				showToastor(R.string.hint_perfect_recipient_address);
				return;
			}
			// The recipient text comes from the view, which holds Utils.getShowAddress output.
			// Area "A-B-C" with address "X" gives "A_B_C_X".
			rAddressStr = rAreaStr.replace("-", "_") + "_" + rAddressStr;
			String[] rAreaArray = rAreaStr.split("-");
			if (rAreaArray.length < 2) {
				showToastor(R.string.hint_perfect_recipient_area);
				return;
			}
			Intent chooseExpress = new Intent(mContext,
					ExpressQuoteActivity.class);
			chooseExpress.putExtra("mOrderWeight", orderWeight);
			chooseExpress.putExtra("mOrderStart", sAreaArray[1]);
			chooseExpress.putExtra("mOrderEnd", rAreaArray[1]);

			// 选择快递时需要始发市和目的市名称
			chooseExpress.putExtra("DprCityName", sAreaArray[0]);
			chooseExpress.putExtra("RprCityName", rAreaArray[0]);

			chooseExpress.putExtra("mOrderEndAddress", rAddressStr);
			// The chosen quote returns to onActivityResult under this request code.
			startActivityForResult(chooseExpress, ExpressQuoteActivity.requestCode);
			break;
		case R.id.submit_order_button:
			// 点击了提交订单
			String senderName = mSenderName.getText().toString().trim();
			String senderPhone = mSenderPhone.getText().toString().trim();
			String senderArea = mSenderArea.getText().toString().trim();
			// The sender address is read from the stored record, not the view. S_Location is
			// "longitude,latitude" and stays null when no sender record exists, which blocks
			// submission further down.
			String senderAddress = null;
			String S_Location = null;
			if (senderAddressInfo != null) {
				if (!StringUtils.isInputCorrect(senderAddressInfo.Address)) {
					senderAddress = senderAddressInfo.Address;
				}
				S_Location = senderAddressInfo.Longitude + ","
						+ senderAddressInfo.Latitude;
			}

			String senderNote = mCustomerMemo.getText().toString().trim();
			String recipientName = mRecipientName.getText().toString().trim();
			String recipientPhone = mRecipientPhone.getText().toString()
					.trim();
			String recipientArea = mRecipientArea.getText().toString().trim();
			String recipientAddress = null;
			if (recipientAddressInfo != null)
				if (!StringUtils.isInputCorrect(recipientAddressInfo.Address)) {
					recipientAddress = recipientAddressInfo.Address;
				}
			String mPaymentType;
			// "01" marks online payment; any other selection is sent as "02".
			if (mOnline.isChecked()) {
				mPaymentType = "01";
			} else {
				mPaymentType = "02";
			}

			// The trimmed field text is sent as the weight, not the orderWeight double.
			String orderWeightStr = mOrderWeight.getText().toString().trim();

			// The checks stop at the first failure, so only one toast is shown; a missing quote is
			// reported before any empty field.
			if (expressQuote == null) {
				showToastor(R.string.toast_please_choose_express_company);
				return;
			}

			if (StringUtils.isInputCorrect(orderWeightStr)) {
				showToastor(R.string.order_detail_weight_input_hint);
				return;
			}

			if (StringUtils.isInputCorrect(mMemberId)) {
				showToastor(R.string.hint_perfect_loging_info);
				return;
			}

			if (StringUtils.isInputCorrect(senderName)) {
				showToastor(R.string.hint_perfect_sender_name);
				return;
			}

			if (StringUtils.isInputCorrect(senderPhone)) {
				showToastor(R.string.hint_perfect_sender_phone);
				return;
			}

			if (StringUtils.isInputCorrect(senderArea)) {
				showToastor(R.string.hint_perfect_sender_area);
				return;
			}

			if (StringUtils.isInputCorrect(senderAddress)) {
				showToastor(R.string.hint_perfect_sender_address);
				return;
			}

			if (StringUtils.isInputCorrect(recipientName)) {
				showToastor(R.string.hint_perfect_recipient_name);
				return;
			}

			if (StringUtils.isInputCorrect(recipientPhone)) {
				showToastor(R.string.hint_perfect_recipient_phone);
				return;
			}

			if (StringUtils.isInputCorrect(recipientArea)) {
				showToastor(R.string.hint_perfect_recipient_area);
				return;
			}

			if (StringUtils.isInputCorrect(recipientAddress)) {
				showToastor(R.string.hint_perfect_recipient_address);
				return;
			}

			if (StringUtils.isInputCorrect(S_Location)) {
				showToastor(R.string.order_detail_s_address_error_hint);
				return;
			}

			String expressCode = expressQuote.TransGroupCode;
			String expressPrice = expressQuote.Amout;

			String sAddressId = null;
			if (senderAddressInfo != null) {
				sAddressId = senderAddressInfo.ContactID;
			}

			String rAddressId = null;
			if (recipientAddressInfo != null) {
				rAddressId = recipientAddressInfo.ContactID;
			}

			// mInteraction's two callbacks dismiss this dialog.
			showLoadingDialog();
			Map<String, String> mMaps = CommonParameter.submitOrderData1(
					senderName, senderPhone, senderArea, senderAddress,
					senderNote, sAddressId, recipientName, recipientPhone,
					recipientArea, recipientAddress, rAddressId, mPaymentType,
					orderWeightStr, expressCode, expressPrice, mOrderType,
					mMemberId, mSaleOrderCode, mCarryCode, mWareHouseID,
					mBeltaRioOrderID, S_Location);
			mInteraction
					.sendMessage(
							null,
							mMaps,
							"http://tempuri.org/",
							"SubmitAppOrder",
							"http://app.parcel-service.example/Webservice/OrderSvc.asmx",
							"http://tempuri.org/SubmitAppOrder");
			break;
		default:
			break;
		}
	}

	/**
	 * 开始启动修改发货人收货人地址页面
	 * */
	private void startModifyAddress(boolean isSender, String modifyType,
			ContactAddress addressInfo, int requestCode) {
		// Records the side before launching so that onActivityResult fills the right one. The
		// addType and any existing record are passed to EditAddressActivity, and a null record is
		// simply left out.
		isSenderAddress = isSender;
		Intent modify_address = new Intent(mContext, EditAddressActivity.class);
		modify_address.putExtra("addType", modifyType);
		if (addressInfo != null)
			modify_address.putExtra("contact_address", addressInfo);

		startActivityForResult(modify_address, requestCode);
	}

	/**
	 * Two independent checks. Any result carrying EditAddressActivity.contactAddressResult is
	 * treated as an address, whatever its request code. Separately, the quote request code is
	 * matched regardless of resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是 选择地址返回的结果还是修改地址返回的结果，做相应的显示
		if (resultCode == EditAddressActivity.contactAddressResult) {
			// 选择地址返回的结果值
			if (data != null) {
				if (data.getExtras() != null) {
					ContactAddress address = (ContactAddress) data
							.getSerializableExtra("contact_address");
					// AddressType is overwritten from isSenderAddress, so fillAddressInfo puts the
					// returned address on the side whose button opened the screen.
					if (isSenderAddress) {
						// 发货人
						address.AddressType = "01";
					} else {
						address.AddressType = "02";
					}
					fillAddressInfo(address);
					// A new address invalidates the quote, since the quote screen was given the
					// old areas.
					expressQuote = null;
					mExpressLayout.setVisibility(View.GONE);
				}
			}
		}
		switch (requestCode) {
		case ExpressQuoteActivity.requestCode:
			if (data != null) {
				if (data.getExtras() != null) {
					expressQuote = (ExpressQuote) data
							.getSerializableExtra("chooseExpress");
					// A reply without "chooseExpress" leaves the earlier quote and panel as they
					// were.
					if (expressQuote != null) {
						mExpressLayout.setVisibility(View.VISIBLE);
						fillExpressInfo(expressQuote);
					}
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void fillExpressInfo(ExpressQuote express) {
		// The code "BeltaRioST" gets a fixed name, the launcher icon and "--" for time and price.
		// Every other code gets its icon and name from ExpressUtils, its time from ValidTime
		// through Utils.hoursToDays, and the Amout text as price.
		if (express.TransGroupCode.equals("BeltaRioST")) {
			mExpressName.setText("发网调度");
			mExpressStart.setText(express.DciCityName);
			mExpressEnd.setText(express.RciCityName);
			mExpressIcon.setImageResource(R.drawable.ic_launcher);
			mExpressTime.setText("--");
			mExpressPrice.setText("--");
		} else {
			mExpressIcon
					.setImageResource(ExpressUtils.getExpressImageForExpressCode(express.TransGroupCode));
			mExpressName.setText(ExpressUtils.getExpressName(express.TransGroupCode));
			mExpressStart.setText(express.DciCityName);
			mExpressEnd.setText(express.RciCityName);
			mExpressTime.setText(Utils.hoursToDays(express.ValidTime));
			mExpressPrice.setText(express.Amout);
		}
	}

	/**
	 * 获取用户发货或收货的地址数据列表
	 * */
	private void getLodingAddressData(String meberId, String findType,
			String number, int page) {

		// Each call creates its own ServerInteraction, so the "01" and "02" lookups in initView
		// run independently and may finish in either order. Without a connection only a toast is
		// shown.
		if (Network.isConnected(mContext)) {
			Map<String, String> mMaps = CommonParameter.getUserAddressList(
					meberId, findType, number, page);
			ServerInteraction mInteraction = new ServerInteraction(
					new ServerInteraction.OnMessageReceived() {

						@Override
						public void onSuccessful(String message) {
							BeltaRioJsonResult result = BeltaRioJsonResult
									.parseObject(message);
							if (result != null) {
								if (result.TrueOrFalse) {
									if (result.DataTabular != null) {
										LogUtils.i("获取地址信息成功!");
										List<ContactAddress> mDataList = result
												.getObjectListData(
														result.DataTabular,
														ContactAddress.class,
														"NewDataSet_0");
										// Only the first row of table "NewDataSet_0" is used; an
										// empty or null list leaves both sides unchanged.
										if (mDataList != null
												&& mDataList.size() > 0) {
											ContactAddress address = mDataList
													.get(0);
											fillAddressInfo(address);
										}
									}
								} else {
									// A server failure with an empty message is not shown to the
									// user.
									if (!TextUtils.isEmpty(result.Message)) {

										showToastor(result.Message);
									}
								}
							}

						}

						@Override
						public void onFailure(String message) {
							LogUtils.i("获取地址信息失败!");
							showToastor(message);
						}
					});
			mInteraction
					.sendMessage(
							null,
							mMaps,
							"http://tempuri.org/",
							"Find_Member_Contact",
							"http://app.parcel-service.example/Webservice/CommonSvc.asmx",
							"http://tempuri.org/SOAP_Find_Member_Contact");
		} else {
			showToastor(R.string.toast_no_network_connection);
		}
	}

	/**
	 * 将联系人信息填充到页面
	 * */
	private void fillAddressInfo(ContactAddress address) {
		String name = address.ContactName;
		String phone = address.MobilePhone;
		String province = "*", city = "*", county = "*";
		String detil = address.Address;
		// A missing province, city or county becomes "*", so the area always has three parts.
		// Province "P" with no city or county gives "P-*-*", and the splits in onClick rely on
		// this shape.
		if (!StringUtils.isInputCorrect(address.Province)) {
			province = address.Province;
		}
		if (!StringUtils.isInputCorrect(address.City)) {
			city = address.City;
		}
		if (!StringUtils.isInputCorrect(address.County)) {
			county = address.County;
		}
		String area = province + "-" + city + "-" + county;

		// "01" fills the sender side; any other value, including "02", fills the recipient side.
		// AddressType must not be null here.
		if (address.AddressType.equals("01")) {
			// 发货地址
			mSenderName.setText(name);
			mSenderPhone.setText(phone);
			mSenderArea.setText(area);
			mSenderAddress.setText(Utils.getShowAddress(detil));
			senderAddressInfo = address;
		} else {
			// 收货地址
			mRecipientName.setText(name);
			mRecipientPhone.setText(phone);
			mRecipientArea.setText(area);
			mRecipientAddress.setText(Utils.getShowAddress(detil));
			recipientAddressInfo = address;
		}
	}
}
