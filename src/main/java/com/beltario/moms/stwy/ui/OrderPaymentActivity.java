/*
 * Runs the payment screen for one order, splitting the total between loyalty points, a coupon,
 * wallet balance, and an Alipay or WeChat charge for the remainder. onCreate reads the order from
 * the intent and fetches wallet data. Every input change then reruns calculationPayDetailed
 * through updateTextViewShow, which updates the shared amount fields. On confirm, orderpay first
 * registers the payment with the server (state 01), then starts the third-party payment, then
 * reports success (02) or failure (03) under the same payTradeNo. Wallet-only payments need the
 * pay password and use platform code 03.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioOrderInfo;
import com.beltario.moms.stwy.model.WalletCoupons;
import com.beltario.moms.stwy.model.WalletInfo;
import com.beltario.moms.stwy.utils.WeiXinPayUtils;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.SwitchButton;
import com.beltario.moms.stwy.wxapi.WXPayEntryActivity;
import com.beltario.play.AliPay;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment amounts, switch states and the trade number live in instance fields that the listeners,
 * server callbacks and payment SDK callbacks below all read and write.
 */
@SuppressLint("HandlerLeak")
public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
    /**
     * 设置支付密码的请求码
     */
    public static final int ORDER_PAYMENT_TO_SET_PAYPWD = 0;
    /**
     * Password dialog for balance-only payment; it is built on first use and reused after that.
     */
    private NormalDialog dialog;
    private LinearLayout ll_disanfang;
    private TextView mCouponAmount,mOrderPrice,mUserBalance,mDifferenceAmount,order_pay_first_pay;
	private EditText mUseIntegral;
	private TextView mUserIntegral;
	private ImageView im_pay_bg;
	private Button mPayButton;
	/**
	 * Member id from SharedPreferencesManager; orderpay and strMemberPayInfo send nothing when
	 * StringUtils.isInputCorrect is true for it.
	 */
	private String mMeberId = null;
	private BeltaRioOrderInfo mOrder;
	private Dialog mDialog;
	private WalletCoupons walletCoupons = null;
	private String mCouponID;
	private RadioButton rb_alipay,rb_wechat;
	/**
	 * Platform code sent to the server: 01 when Alipay is chosen, 02 for WeChat, and 03, set in
	 * orderPayConfirm, when the wallet balance covers everything.
	 */
	private String mPayPlatform = "01";
	//是否设置支付密码
	private boolean is_set_pay_password;
	private SwitchButton switchCoupon, swb;
	private boolean is_used_balance,isFirstPay;//是否使用余额支付
	/**
	 * Money values in currency units: payAmount is the order total from the server, payIntegral
	 * the currency value of the points entered, and needpayprice what is left for Alipay or
	 * WeChat.
	 */
	private double  payAmount=0.00,payIntegral=0.00,payBalance=0.00,payCoupon=0.00,needpayprice=0.00,usable_balance;
    //剩余积分
    private int usable_integral;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment_layout);
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(context);
		// With no extras there is no order to pay, so the screen closes after a toast.
		if (this.getIntent().getExtras() == null) {
			finish();
			showToastor("订单错误");
		} else {
			mOrder = (BeltaRioOrderInfo)this.getIntent().getSerializableExtra("sendOrder");
			initView();
			initData();
			// Registers the callback that WXPayEntryActivity invokes with WeChat's result, so the
			// outcome can be reported to the server under the payTradeNo that orderpay stored.
			WXPayEntryActivity.setWXPayEntryResp(new WXPayEntryActivity.WXPayEntryResp() {
                public void onResp(BaseResp mResp) {
                    switch (mResp.errCode){
                    case 0:
                        //支付成功
                        orderpay(payTradeNo,null,"02");
                        break;
                    // Cancel (-2) and send failure (-1) are both reported as state 03; any other
                    // errCode is ignored.
                    case -2:
                        //用户取消
                        orderpay(payTradeNo,null,"03");
                        break;
                    case -1:
                        //发送失败
                        orderpay(payTradeNo,null,"03");
                        break;
                    }
                }
            });
		}
	}
	
	private void initView() {
		switchCoupon = (SwitchButton) findViewById(R.id.switch_coupon);
		swb = (SwitchButton) findViewById(R.id.switch_1);
		mCouponAmount = (TextView) findViewById(R.id.order_pay_coupon_amount);
		mOrderPrice = (TextView) findViewById(R.id.order_pay_price);
		mUserIntegral = (TextView) findViewById(R.id.order_pay_user_integral);
		mUseIntegral = (EditText) findViewById(R.id.order_pay_use_integral);
		mUserBalance = (TextView) findViewById(R.id.order_pay_user_balance);
		mDifferenceAmount = (TextView) findViewById(R.id.order_pay_difference_amount);
		ll_disanfang = (LinearLayout) findViewById(R.id.ll_disanfang);
		order_pay_first_pay = (TextView) findViewById(R.id.order_pay_first_pay);
		mPayButton= (Button) findViewById(R.id.order_pay_confirm);
		im_pay_bg = (ImageView) findViewById(R.id.im_pay_bg);
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
		rb_alipay.setOnCheckedChangeListener(this);
		rb_wechat.setOnCheckedChangeListener(this);
		findViewById(R.id.rl_alipay).setOnClickListener(this);
		findViewById(R.id.rl_wechat).setOnClickListener(this);
		findViewById(R.id.order_pay_choose_coupon).setOnClickListener(this);
		findViewById(R.id.bt_return).setOnClickListener(this);
		im_pay_bg.setOnClickListener(this);
	}
	
	private void initData() {
		// Wallet data comes back asynchronously, so amounts stay at zero until updateUserWallet
		// runs.
		strMemberPayInfo();
		//余额是否使用
		swb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				is_used_balance = isChecked;
				updateTextViewShow();
			}
		});
		//优惠券
		switchCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Coupons are chosen against the order total, so they cannot be picked before
					// the server has supplied a positive payAmount.
					if (payAmount <= 0) {
						showToastor(R.string.order_pay_error);
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("PayAmount", payAmount);
						// Request code 30 opens the coupon picker, and onActivityResult reads the
						// chosen WalletCoupons from the reply.
						JumpAct(ChooseCouponsActivity.class, 30, map);
					}
				} else {
					payCoupon = 0;									
					mCouponID = null;
					updateTextViewShow();
				}
			}
		});
		mPayButton.setOnClickListener(this);
		mUseIntegral.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					payIntegral = 0.00;
					updateTextViewShow();
				} else {
					//支付的积分
					double integral;
					// The field holds whole points; every 100 points are worth one currency unit.
					integral = Double.valueOf(s.toString());
					// An entry of 0 leaves payIntegral unchanged, since afterTextChanged removes a
					// lone 0 at once.
					if (Integer.valueOf(s.toString()) > 0) {
						// For example, entering 250 points gives payIntegral 2.5, which lowers the
						// amount due by 2.50.
						payIntegral = integral / 100;
						updateTextViewShow();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					int integral = Integer.valueOf(s.toString());
					int len=s.toString().length();
					// A single 0 is deleted so the field never begins with a zero.
					if (len ==1 && integral ==0) {
						s.delete(len - 1, len); 
					}
					
					Log.v("", "integral="+integral+"---payIntegral="+payIntegral);
					 // If the entry exceeds the points available, the last digit is removed, which
					 // fires onTextChanged again and recalculates. With 300 points available,
					 // typing 3000 leaves 300.
					 if(integral > usable_integral){
						   String limit=context.getResources().getString(R.string.order_pay_account_integral_limit);
							mUseIntegral.setError(limit);
							s.delete(len - 1, len); 
							// After CLEANR_SET_ERROR_TIEM milliseconds the handler clears the
							// error shown on the field.
							handler.sendEmptyMessageDelayed(0, CLEANR_SET_ERROR_TIEM);
					 }
				}
			}
		});
	}
	
	
	private void updateTextViewShow() {
		calculationPayDetailed();
		// A first-time payer with no wallet balance is charged at least 1 and shown a notice; for
		// example, 0.40 due becomes 1.
		if(isFirstPay&&usable_balance<=0&&needpayprice<1){
			needpayprice=1;
			order_pay_first_pay.setVisibility(View.VISIBLE);
		}
		
		mCouponAmount.setText(df.format(payCoupon));
		mDifferenceAmount.setText("￥"+df.format(needpayprice));
		// When nothing is left to pay, the im_pay_bg overlay is shown; when money is still due, it
		// is hidden.
		if (needpayprice <= 0) {
			im_pay_bg.setVisibility(View.VISIBLE);
			Log.v("needpayprice <= 0", "needpayprice="+needpayprice);
		} else {
			im_pay_bg.setVisibility(View.GONE);
			Log.v("else", "needpayprice="+needpayprice);
		}
		
		//支付的积分
		Log.v("updateTextViewShow", "使用积分支付："+payIntegral);
		//支付的优惠券金额
		Log.v("updateTextViewShow", "使用优惠券支付："+payCoupon);
		//支付的余额
		Log.v("updateTextViewShow", "使用余额支付："+payBalance);
		//支付的差额
		Log.v("updateTextViewShow", "使用支付宝或微信支付："+needpayprice);
	}
	
	
	
	/**
	 * 计算支付明细
	 */
	private void calculationPayDetailed(){
		if(is_used_balance){
		    // If the balance covers what remains after points and the coupon, the balance pays all
		    // of it. For example, total 100, points 2.5 and coupon 10 leave 87.5, so with a
		    // balance of 100 payBalance becomes 87.5 and needpayprice 0.
		    if(usable_balance >= (payAmount - payIntegral - payCoupon)){
 				needpayprice = 0;
		        // Rounding through df keeps two decimals, so 12.3456 is stored as 12.35.
		        payBalance = Math.max(0, payAmount - payIntegral - payCoupon);
              	payBalance = Double.parseDouble(df.format(payBalance));
 		    }else{
 				// With a balance of only 50 in the same example, payBalance is 50 and needpayprice
 				// is 100 - 2.5 - 10 - 50 = 37.5.
 				payBalance = usable_balance;
				needpayprice = payAmount - payIntegral - payCoupon - payBalance;
		    	needpayprice = Double.parseDouble(df.format(needpayprice));
				if ( needpayprice < 0) {
					showToastor(R.string.order_pay_amount_exceeding) ;
					needpayprice = 0;
				}
		    }	
		}else{
			payBalance = 0;
			// Without the balance, points and the coupon alone reduce the total; a negative result
			// is shown as a toast and raised to 0.
			needpayprice = payAmount - payIntegral - payCoupon;
			needpayprice = Double.parseDouble(df.format(needpayprice));
			if ( needpayprice < 0) {
				showToastor(R.string.order_pay_amount_exceeding) ;
				needpayprice = 0;
			}
		}
	}
	 
	/**
	 * 订单支付确定
	 */
	private void orderPayConfirm(){
		// Reads needpayprice as last calculated. When it is exactly 0, the balance pays everything
		// after the user enters the pay password, and this method returns early.
		Log.v("", "needpayprice="+needpayprice);
		//无需第三方支付，输入支付密码后用余额支付
        if(needpayprice == 0){
            if (dialog == null) {
                dialog = new NormalDialog(context);
                dialog.setOnButtonCityOkListener(new NormalDialog.OnButtonCityOkListener() {
                    @Override
                    public void onClick(String mArea) {
                         orderpay(AliPay.getOutTradeNo() ,mArea,"01");
                    }
                });
            }
            // The platform code changes to 03 before the password is entered, so orderpay's reply
            // handling takes the balance-only branch.
            mPayPlatform = "03";
            // NormalDialog's OK listener calls orderpay with a new trade number, the entered
            // password and state 01.
            dialog.showBeltaRioPayDialog(null, null , String.valueOf(payBalance));
            return;
        }
        
        //支付宝支付选中（余额支付取消后仍按所选的方式）
		mPayPlatform = rb_wechat.isChecked() ? "02" : "01";
		// checkAliPay only checks whether Alipay is present. The payment itself starts in
		// AliPay(double) after the server accepts state 01.
		if(mPayPlatform.equals("01")){
		    new AliPay(OrderPaymentActivity.this,new AliPay.OnAliPayResult() {
                @Override
                public void onSuccessful(String code) {
                    if (code.equals("Not_Installed")) {
                        showToastor(R.string.alipay_not_installed_hint);
                    } else {
                        orderpay(AliPay.getOutTradeNo(),null,"01");
                    }
                }
            }).checkAliPay();
		}else if(mPayPlatform.equals("02")){
		    weixinPay(needpayprice);
		}
	
	}
	
	//自身结算
	/**
	 * @param VerifyState  
	 * 01: 提交
	 * 02: 支付成功
	 * 03: 支付失败
	 * */
	private String payTradeNo;
	/**
	 * Sends the payment split to PaymentAppOrder for VerifyState 01 (submit), 02 (paid) or 03
	 * (failed), then acts on the reply according to mPayPlatform and the state.
	 */
	private void orderpay(String TANo,String Paypwd,final String VerifyState) {
		if (!Network.isConnected(this) ) {
			showToastor(R.string.toast_no_network_connection);
		} else if(StringUtils.isInputCorrect(mMeberId)){
			showToastor(R.string.user_not_logged);
		}else{
			// A pay password, given only in the balance-only case, is sent as an MD5 hash;
			// otherwise null is sent.
			String md5PayPwd = Paypwd!=null?MD5Utils.getMD5(Paypwd):Paypwd;
			// The trade number is kept so that later Alipay and WeChat results can report under
			// the same number.
			payTradeNo = TANo;
			// Balance, third-party amount and points are sent as negative values, with points in
			// whole units; for example, payIntegral 2.5 is sent as -250.
			Map<String, String> mMaps=CommonParameter.setPaymentAppOrder(mOrder.AppOrderID,mMeberId, TANo, mOrder.Weight, payAmount, -payBalance,"01", mPayPlatform,-needpayprice,-(int)Math.round(payIntegral*100),mCouponID,md5PayPwd,VerifyState);
			showLoadingDialog();
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
				LogUtils.i("付款:"+message);
				BeltaRioJsonResult result = JSON.parseObject(message,	BeltaRioJsonResult.class);
				if (result != null) {
				   // TrueOrFalse means the server accepted the call; what happens next depends on
				   // the platform and the state sent.
				   if(result.TrueOrFalse){
				       if(mPayPlatform.equals("01")){
				         if(VerifyState.equals("01")){
				               // Once the server accepts the submit, the Alipay payment for the
				               // remaining amount starts.
				               AliPay(needpayprice);
				         }else if(VerifyState.equals("02")){
				               showToastor(R.string.order_pay_successful);
							   // On confirmed payment, the refresh broadcast lets other screens
							   // reload their order data before this one closes.
							   Intent refreshStatus = new Intent();
							   refreshStatus.setAction("com.beltario.moms.stwy.refresh.orderdata");
							   OrderPaymentActivity.this.sendBroadcast(refreshStatus);
							   finish();
							   return;
				         }else if(VerifyState.equals("03")){
							  // A failed payment opens PayConfirmException with the order number,
							  // platform and full order amount.
							  payConfirmException(mOrder.AppOrderNo, mPayPlatform,mOrder.OrderAmount);
						 }
				       }else if(mPayPlatform.equals("02")){
				          if(VerifyState.equals("01")){
				              // Sends the WeChat request that weixinPay stored in mPayReq; its
				              // result arrives through the WXPayEntryResp callback set in
				              // onCreate.
				              msgApi.sendReq(mPayReq);
				          }else if(VerifyState.equals("02")){
                             showToastor(R.string.order_pay_successful);
                             Intent refreshStatus = new Intent();
                             refreshStatus.setAction("com.beltario.moms.stwy.refresh.orderdata");
                             OrderPaymentActivity.this.sendBroadcast(refreshStatus);
                             finish();
                             return;
                          }else if(VerifyState.equals("03")){
						      payConfirmException(mOrder.AppOrderNo, mPayPlatform,mOrder.OrderAmount);
					      }
				       }else if(mPayPlatform.equals("03")){
				          showToastor(R.string.order_pay_successful);
				          Intent refreshStatus = new Intent();
                          refreshStatus.setAction("com.beltario.moms.stwy.refresh.orderdata");
                          OrderPaymentActivity.this.sendBroadcast(refreshStatus);
				          finish();
				          return;
				       }
				   }else{
					   // A rejection with a message shows that message and keeps the screen open;
					   // a rejection without one closes the screen.
					   if (!StringUtils.isInputCorrect(result.Message)) {
							showToastor(result.Message);
					    } else {
							showToastor(R.string.result_parameter_failure);
							finish();
					   }
				   }
				}
				dismissDialog();
			}
			
			@Override
			public void onFailure(String message) {
                showToastor(message);
                dismissDialog();
			}
			}).sendMessage(null,mMaps,"http://tempuri.org/","PaymentAppOrder","http://app.shop.example/Webservice/OrderSvc.asmx","http://tempuri.org/PaymentAppOrder");
		
		}
	}
	/**
	 * WeChat API handle, created once in weixinPay and reused for the later sendReq.
	 */
	IWXAPI msgApi;
	private PayReq mPayReq;
	
	/**
	 * Builds a WeChat pay request for price and hands its trade number to orderpay with state 01.
	 */
	private void weixinPay(final double price) {
		if (msgApi == null) {
			msgApi = WXAPIFactory.createWXAPI(this, null);
		}
		
		if (msgApi.isWXAppInstalled()) {
			final String payDetails = context.getResources().getString(R.string.order_pay_details);
			final String wechat_AppId = "YOUR_WECHAT_APP_ID";
			
			msgApi.registerApp(wechat_AppId);
	        // WeiXinPayUtils receives the amount in cents as a string, so 37.5 becomes "3750".
	        new WeiXinPayUtils(wechat_AppId,
	        		"YOUR_WECHAT_API_KEY",
	        		"YOUR_WECHAT_MCH_ID", payDetails, new StringBuilder().append(Math.round(price * 100)).toString()).setWeiXinPayUtilsResult(new WeiXinPayUtils.WeiXinPayUtilsResult() {
							
				public void getPayReq(PayReq req,String trade_no) {
					msgApi.registerApp(wechat_AppId);
					LogUtils.i("微信支付商品ID:"+trade_no);
					orderpay(trade_no,null,"01");
					// The request is kept so that the server reply to state 01 can send it through
					// msgApi.
					mPayReq = req;
				}
			});
		} else {
			showToastor(R.string.order_pay_wechat_not_installed);
		}
	}
	
	/**
	 * Starts the Alipay payment for price under the stored payTradeNo and reports the result code
	 * to the server.
	 */
	private void AliPay(final double price) {
		final String merchant = context.getResources().getString(R.string.order_pay_merchant);
		final String payDetails = context.getResources().getString(R.string.order_pay_details);
		new AliPay(OrderPaymentActivity.this,new AliPay.OnAliPayResult() {
			@Override
			public void onSuccessful(String code) {
				// Result 9000 is reported as paid (state 02).
				if (code.equals("9000")) {
					showToastor(R.string.alipay_successful_hint);
					orderpay(payTradeNo,null,"02");
				} else if(code.equals("8000")){
					Log.e("AliPay","支付中");
				} else {
					showToastor(R.string.alipay_failure_hint);
					orderpay(payTradeNo,null,"03");
				}
			}
		}).payMoney(merchant, payDetails, String.valueOf(price), payTradeNo);
	}
	
//	验证会员是否设置支付密码
	private void strMemberPayInfo() {
		// Calls GetPayPageInfo, whose reply shows whether a pay password is set and gives the
		// wallet and order figures.
		if (!Network.isConnected(this)) {
			showToastor(R.string.toast_no_network_connection);
		} else if(StringUtils.isInputCorrect(mMeberId)){
			showToastor(R.string.user_not_logged);
		} else {
			showLoadingDialog();
			Map<String, String> maps = CommonParameter.getIsSetPayPassword(mMeberId, mOrder.AppOrderID);
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@SuppressWarnings("rawtypes")
				@Override
				public void onSuccessful(String message) {
					dismissDialog();
					LogUtils.i("--- message ---"+message);
					BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
					if(result != null){
						// TrueOrFalse here shows whether a pay password is set, which onClick
						// checks before paying.
						is_set_pay_password=result.TrueOrFalse;
						if (result.DataTabular != null) {
							List<WalletInfo> mWalletInfos = new ArrayList<>();
							mWalletInfos = result.getObjectListData(result.DataTabular,WalletInfo.class,"Table1",mWalletInfos);
							if (mWalletInfos != null) {
								// Only the first Table1 row is used.
								for (WalletInfo info : mWalletInfos) {
									updateUserWallet(info);
									break;
								}
							}
						}
					}else{
						showToastor(R.string.result_parameter_failure);
					}
				}
				
				@Override
				public void onFailure(String message) {
					dismissDialog();
					showToastor(message);
				}
			}).sendMessage(null,maps,"http://tempuri.org/","GetPayPageInfo","http://app.shop.example/Webservice/CommonSvc.asmx","http://tempuri.org/GetPayPageInfo");
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a row selects its radio button, and onCheckedChanged then clears the other one.
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.rl_wechat:
			rb_wechat.setChecked(true);
			break;
		case R.id.rl_alipay:
			rb_alipay.setChecked(true);
			break;
		case R.id.order_pay_choose_coupon:
			if (switchCoupon.isChecked()) {
				if (payAmount <= 0) {
					showToastor(R.string.order_pay_error);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("PayAmount", payAmount);
					JumpAct(ChooseCouponsActivity.class, 30, map);
				}
			} else {
				switchCoupon.setChecked(true);								
			}
			break;
		case R.id.order_pay_confirm:
			// With no pay password set, only a payment with money still due goes ahead. A
			// balance-only payment first shows the dialog that leads to setting a password.
			if (!is_set_pay_password) {
				if (needpayprice > 0) {
					orderPayConfirm();
				} else {
					if (mDialog == null) {
						initDialog();
					}
					mDialog.show();
				}
				
			} else {
				orderPayConfirm();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills the wallet figures and order total from the server row, then recalculates the split.
	 */
	private void updateUserWallet(WalletInfo info) {
		usable_integral = info.Remain_Score;
		mUserIntegral.setText(String.valueOf(usable_integral));
		
		usable_balance = info.Balance;
		mUserBalance.setText(df.format(usable_balance));
		
	    // Transacts of 0 marks a first payment, which enables the minimum-charge rule in
	    // updateTextViewShow.
	    isFirstPay = info.Transacts==0;
	    payAmount = info.OrderAmount;
		mOrderPrice.setText("￥"+String.valueOf(payAmount));
		// updateTextViewShow replaces this plain amount with the formatted ￥ value straight away.
		mDifferenceAmount.setText(String.valueOf(payAmount));
		updateTextViewShow();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the two radio buttons exclusive and records the platform code. Unchecking a button
		// does nothing here.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_wechat:
				mPayPlatform = "02";
				rb_alipay.setChecked(false);
				break;
			case R.id.rb_alipay:
				mPayPlatform = "01";
				rb_wechat.setChecked(false);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Builds the dialog shown when a balance-only payment is confirmed without a pay password set.
	 * Its positive button opens BeltaRioPayNewActivity with ORDER_PAYMENT_TO_SET_PAYPWD.
	 */
	public void initDialog(){
	      mDialog = new AlertDialog.Builder(this)
		        .setTitle(R.string.order_pay_dialog_title)
		        .setMessage(R.string.order_pay_dialog_content)
		        .setPositiveButton(R.string.order_pay_dialog_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JumpAct(BeltaRioPayNewActivity.class, ORDER_PAYMENT_TO_SET_PAYPWD, null);
					}
				}).setNegativeButton(R.string.order_pay_dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
					}
				}).create();
	}
	
	/**
	 * Two-decimal format used for display and for rounding amounts in calculationPayDetailed.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
    private final int CLEANR_SET_ERROR_TIEM = 1000;
    /**
     * Removes the over-limit error on the points field after the delay queued in afterTextChanged.
     */
    private Handler handler = new Handler(){
      public void handleMessage(Message msg) {
   	      super.handleMessage(msg);
	      switch (msg.what) {
	        case 0:
	      	  if (!TextUtils.isEmpty(mUseIntegral.getError()))
	      		  mUseIntegral.setError(null);
	
	          break;
	        }
      }
    };

	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The coupon result is matched on resultCode alone. A reply without data unchecks the
			// coupon switch.
			switch (resultCode) {
			case ChooseCouponsActivity.ResultOk:
				if (data != null && data != null) {
					walletCoupons = (WalletCoupons) data.getSerializableExtra("coupons");
					if (walletCoupons != null) {
						payCoupon = walletCoupons.CpMoney;
						mCouponID=walletCoupons.CouponID;
						updateTextViewShow();
					}
				} else {
					// Unchecking fires switchCoupon's listener, which clears payCoupon and
					// mCouponID and recalculates.
					switchCoupon.setChecked(false);
				}
				break;

			default:
				break;
			}
			
			// A successful return from the password screen allows a balance-only payment without
			// asking again.
			if (requestCode == ORDER_PAYMENT_TO_SET_PAYPWD && resultCode == RESULT_OK) {
				is_set_pay_password = true;
			}
		}
	
		
	/**
	 * Walks a view tree and sets enabled state, and click state where applicable, on every
	 * Spinner, ListView, EditText and Button inside it.
	 */
	public static void disableSubControls(ViewGroup viewGroup, boolean is) {
		Spinner spinner;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			final View v = viewGroup.getChildAt(i);
			// Spinner and ListView are ViewGroups, so they are tested before the recursion; the
			// recursion would otherwise step into their item views.
			if (v instanceof ViewGroup) {
				if (v instanceof Spinner) {
					spinner = (Spinner) v;
					spinner.setClickable(is);
					spinner.setEnabled(is);
					Log.i("disableSubControls", "A Spinner is unabled");
				} else if (v instanceof ListView) {
					((ListView) v).setClickable(is);
					((ListView) v).setEnabled(is);
					Log.i("disableSubControls", "A ListView is unabled");
				} else {
					disableSubControls((ViewGroup) v, is);
				}
			} else if (v instanceof EditText) {
				((EditText) v).setEnabled(is);
				((EditText) v).setClickable(is);
				Log.i("disableSubControls", "A EditText is unabled");
			} else if (v instanceof Button) {
				((Button) v).setEnabled(is);
				Log.i("disableSubControls", "A Button is unabled");
			}
		}

	}
	
	
	/**
	 * Opens PayConfirmException through JumpAct, passing the order number, platform code and order
	 * amount as a string under the keys shown.
	 */
	private void payConfirmException(String payTradeNo ,String payPlatform,double orderAmount){
	    Map<String, Object> map = new HashMap<>();	
	    map.put("playTradeNo", payTradeNo);
	    map.put("rPlatform", payPlatform);	
	    map.put("price", String.valueOf(orderAmount));
	    JumpAct(PayConfirmException.class, map);
	}
}
