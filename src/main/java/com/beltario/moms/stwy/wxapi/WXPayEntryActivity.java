/*
 * Receives the WeChat payment result, passes it to the listener set statically by the payment
 * screen, and finishes. Responses of other types, and responses that arrive when no listener is
 * set, are dropped.
 */
package com.beltario.moms.stwy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调界面：把结果交给支付界面设置的监听（errCode 0 成功，-1 错误，-2 用户取消）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/** 支付结果监听（支付界面设置） */
	private static WXPayEntryResp mWXPayEntryResp;

	private IWXAPI mWeixinAPI;

	public static void setWXPayEntryResp(WXPayEntryResp wxPayEntryResp) {
		mWXPayEntryResp = wxPayEntryResp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeixinAPI = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// When the intent holds nothing the SDK handles, the activity closes at once.
		if (!mWeixinAPI.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode is not checked here; the listener decides how to treat success, error or cancel.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && mWXPayEntryResp != null) {
			mWXPayEntryResp.onResp(resp);
		}
		finish();
	}

	/**
	 * 支付结果
	 */
	public interface WXPayEntryResp {
		void onResp(BaseResp resp);
	}
}
