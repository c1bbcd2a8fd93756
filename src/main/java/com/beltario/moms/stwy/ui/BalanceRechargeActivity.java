/*
 * Lets a logged-in member top up their balance through Alipay or WeChat Pay. A button click checks
 * the amount and picks the platform from two radio buttons that are kept mutually exclusive; for
 * WeChat, it first builds a pay request through WeiXinPayUtils. getRechargeMap then records the
 * pending trade on the Member_Recharge web service with state "01", and only after the server
 * accepts it does it start the Alipay payment or send the WeChat request. The payment outcome,
 * from the Alipay callback or from the WeChat response hook set in init, goes to
 * submitRechargeNo1, which posts the final state and closes the screen. The fields mPayTradeNo,
 * mPayPlatform and rechargePrice carry the trade between these steps.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.utils.WeiXinPayUtils;
import com.beltario.moms.stwy.wxapi.WXPayEntryActivity;
import com.beltario.play.AliPay;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额充值
 */
public class BalanceRechargeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Result code passed to setResult when the confirming submission succeeds; the returned intent
	 * then carries rechargeState set to true.
	 */
	public static final int rechargeResult = 22;

	private Context mContext;

	private TextView tv_balance;
	private EditText et_price;

	private RelativeLayout rl_alipay;
	private RelativeLayout rl_wechat;

	private RadioButton rb_alipay;
	private RadioButton rb_wechat;

	private String mMeberId;

	/**
	 * Platform code for the current trade: "01" is set for Alipay and "02" for WeChat. The WeChat
	 * response hook reads it together with mPayTradeNo and rechargePrice, so all three must be set
	 * before the WeChat app returns.
	 */
	private String mPayPlatform = null;
	private String mPayTradeNo;
	/**
	 * Amount text read from et_price on each recharge click and sent unchanged to the server and
	 * to Alipay.
	 */
	private String rechargePrice = null;
	private String balance;
	/**
	 * Created on the first WeChat payment and reused afterwards.
	 */
	IWXAPI msgApi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_recharge);
		mContext = this;
		// Member id of the logged-in user; getRechargeMap refuses to submit when
		// StringUtils.isInputCorrect returns true for it.
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		balance = getIntent().getStringExtra("balance");
		init();
	}

	private void init() {
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_price = (EditText) findViewById(R.id.et_price);
		findViewById(R.id.recharge_money_button).setOnClickListener(this);
		rb_alipay.setOnCheckedChangeListener(this);
		rb_wechat.setOnCheckedChangeListener(this);
		rl_alipay.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);

		tv_balance.setText(balance);
		//屏蔽输入0的情况
		et_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();

				int len = s.toString().length();

				// Only a lone "0" is removed: typing "0" into an empty field clears it again,
				// while "10" (length 2) is kept.
				if (len == 1) {
					if (text.equals("0")) {
						s.delete(0, 1);
					}
				}
			}
		});

		// WeChat Pay results arrive through WXPayEntryActivity, so this hook reads the trade from
		// the fields. Error code 0 reports state "02", -1 and -2 both report "03", and any other
		// code sends nothing.
		WXPayEntryActivity.setWXPayEntryResp(new WXPayEntryActivity.WXPayEntryResp() {
			@Override
			public void onResp(BaseResp resp) {
				switch (resp.errCode) {
					case 0:// 成功
						// The final state is submitted only when StringUtils.isInputCorrect is
						// false for both the member id and the captured price.
						if (!StringUtils.isInputCorrect(mMeberId) && !StringUtils.isInputCorrect(rechargePrice)) {
							submitRechargeNo1(mMeberId, mPayTradeNo, rechargePrice, mPayPlatform, "02");
						}
						break;
					case -1:// 错误
						if (!StringUtils.isInputCorrect(mMeberId) && !StringUtils.isInputCorrect(rechargePrice)) {
							submitRechargeNo1(mMeberId, mPayTradeNo, rechargePrice, mPayPlatform, "03");
						}
						break;
					case -2:// 用户取消
						if (!StringUtils.isInputCorrect(mMeberId) && !StringUtils.isInputCorrect(rechargePrice)) {
							submitRechargeNo1(mMeberId, mPayTradeNo, rechargePrice, mPayPlatform, "03");
						}
						break;
				}
			}
		});
	}

	public void bt_return(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_wechat:
				rb_wechat.setChecked(true);
				break;

			case R.id.rl_alipay:
				rb_alipay.setChecked(true);

				// Tapping the Alipay row also checks whether Alipay is available; if the check
				// reports "Not_Installed", the selection switches to WeChat.
				if (!Network.isConnected(mContext)) {
					showToastor(R.string.toast_no_network_connection);
				} else {
					AliPay aliPay = new AliPay(this, new AliPay.OnAliPayResult() {
						@Override
						public void onSuccessful(String result) {
							if (result.equals("Not_Installed")) {
								showToastor(R.string.alipay_not_installed_hint);
								rb_wechat.setChecked(true);
							} else {
								rb_alipay.setChecked(true);
							}
						}
					});
					aliPay.checkAliPay();
				}
				break;

			case R.id.recharge_money_button:
				rechargePrice = et_price.getText().toString();

				if (TextUtils.isEmpty(rechargePrice)) {
					showToastor(R.string.order_pay_recharge_money_hint);
				} else {
					// Amounts that parse to zero or less, such as "0.00", are rejected before any
					// network call.
					if (Double.parseDouble(rechargePrice) <= 0) {
						showToastor(R.string.order_pay_recharge_money_error);
					} else {
						// 检测网络
						if (!Network.isConnected(mContext)) {
							showToastor(R.string.toast_no_network_connection);
						} else {
							// For Alipay the trade number is generated locally and recorded at
							// once. For WeChat the number comes from WeiXinPayUtils, so recording
							// waits for its callback.
							if (rb_alipay.isChecked()) {
								mPayPlatform = "01";// 支付平台
								mPayTradeNo = AliPay.getOutTradeNo(); // 流水号
								// 提交流水到服务器
								getRechargeMap(mMeberId, rechargePrice, mPayPlatform, mPayTradeNo, "01", null, null);
							} else if (rb_wechat.isChecked()) {
								//微信支付
								weixinPay(Double.parseDouble(rechargePrice));
							}
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Converts the amount to whole hundredths by rounding price × 100, e.g. 12.345 gives 1234.5,
	 * which rounds to 1235 and is sent as "1235". The pay request and trade number come back
	 * through getPayReq, which records the trade before anything is sent to WeChat.
	 */
	private void weixinPay(double price) {
		if (msgApi == null) {
			// 创建IWXAPI 实例
			msgApi = WXAPIFactory.createWXAPI(this, null);
		}
		// 检查是否安装微信客户端
		if (!msgApi.isWXAppInstalled()) {
			showToastor("未安装微信客户端");
		} else {
			// 注册APP到微信
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			WeiXinPayUtils weiXinPay = new WeiXinPayUtils("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_API_KEY", "YOUR_WECHAT_MCH_ID", "示例商城测试", String.valueOf(Math.round(price * 100)));
			weiXinPay.setWeiXinPayUtilsResult(new WeiXinPayUtils.WeiXinPayUtilsResult() {
				@Override
				public void getPayReq(PayReq req, String trade_no) {
					//调用微信支付
					msgApi.registerApp("YOUR_WECHAT_APP_ID");
					LogUtils.i("微信支付商品ID:" + trade_no);
					mPayTradeNo = trade_no;    //流水号
					mPayPlatform = "02";       //支付平台
					getRechargeMap(mMeberId, rechargePrice, mPayPlatform, mPayTradeNo, "01", msgApi, req);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.rb_wechat:
					rb_alipay.setChecked(false);
					break;

				case R.id.rb_alipay:
					rb_wechat.setChecked(false);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 提交支付记录
	 */
	private void getRechargeMap(final String meberId, final String rPrice, final String mPlatform, final String payTradeNo, String payState, final IWXAPI msgApi, final PayReq req) {
		// Records the trade with payState "01" before any money moves; the platform code decides
		// what follows a successful reply. A rejected reply shows the server's Message, or a
		// generic failure toast when that is empty.
		if (StringUtils.isInputCorrect(meberId)) {
			showToastor(R.string.user_not_logged);
		} else {
			Map<String, String> mMaps = CommonParameter.getUserRecharge(meberId, payTradeNo, mPlatform, "02", rPrice, "充点小钱", payState);

			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("提交支付记录:" + message);
					// JSON 数据解析
					BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
					if (result != null) {
						if (result.TrueOrFalse) {
							if (mPlatform.equals("01")) {
								AliPay aliPay = new AliPay(BalanceRechargeActivity.this, new AliPay.OnAliPayResult() {
									@Override
									public void onSuccessful(String result) {
										// Alipay status "9000" submits final state "02", "8000"
										// submits "01", and any other status submits "03".
										if (result.equals("9000")) {
											showToastor(R.string.alipay_successful_hint);
											submitRechargeNo1(meberId, payTradeNo, rPrice, mPlatform, "02");
										} else if (result.equals("8000")) {
											showToastor(R.string.alipay_payment_hint);
											submitRechargeNo1(meberId, payTradeNo, rPrice, mPlatform, "01");
										} else {
											showToastor(R.string.alipay_failure_hint);
											submitRechargeNo1(meberId, payTradeNo, rPrice, mPlatform, "03");
										}
									}
								});
								aliPay.payMoney("示例商城", "支付快递费", rPrice, payTradeNo);
							} else if (mPlatform.equals("02") && msgApi != null && req != null) {
								msgApi.sendReq(req);
							}
						} else {
							if (!StringUtils.isInputCorrect(result.Message)) {
								showToastor(result.Message);
							} else {
								showToastor(R.string.result_parameter_failure);
							}
						}
					} else {
						showToastor(R.string.result_parameter_failure);
					}
				}

				@Override
				public void onFailure(String message) {
					showToastor(message);
				}

			}).sendMessage(null, mMaps, "http://tempuri.org/",
					"Member_Recharge", "http://app.service.example/Webservice/BaseInfoSvc.asmx",
					"http://tempuri.org/Member_Recharge");
		}
	}

	/**
	 * Posts the final state of a trade to the same Member_Recharge service; with no network
	 * connection it only logs and sends nothing. If the server accepts, rechargeResult is returned
	 * to the caller; if it refuses, PayConfirmException opens with the trade number, price and
	 * platform, and both paths finish this screen. An unparseable reply leaves the screen open.
	 */
	private void submitRechargeNo1(final String memberId, final String playTradeNo, final String price, final String rPlatform, String rStates) {
		if (!Network.isConnected(mContext)) {
			LogUtils.i("--- 余额充值确认提交 - 失败 ---");
		} else {
			Map<String, String> mMaps = CommonParameter.getUserRecharge(memberId, playTradeNo, rPlatform, "02", price, "充点小钱", rStates);

			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("提交支付记录:" + message);
					// JSON 数据解析
					BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
					if (result != null) {
						if (result.TrueOrFalse) {
							LogUtils.i("--- 余额充值确认提交 - 成功 ---");

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("rechargeState", true);
							intent.putExtras(bundle);
							setResult(rechargeResult, intent);
							finish();
						} else {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("playTradeNo", playTradeNo);
							map.put("price", price);
							map.put("rPlatform", rPlatform);
							JumpAct(PayConfirmException.class, map);
							LogUtils.i("--- 余额充值确认提交 - 失败 ---");
							finish();
						}
					}
				}

				@Override
				public void onFailure(String message) {
					showToastor(message);
				}
			}).sendMessage(null, mMaps, "http://tempuri.org/",
					"Member_Recharge", "http://app.service.example/Webservice/BaseInfoSvc.asmx",
					"http://tempuri.org/Member_Recharge");
		}
	}

}
