// Stand-in for the WeChat SDK's IWXAPI implementation and the WeChat app behind it (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * 微信接口的替身。sendReq 扮演微信客户端：立即作答，并像真实流程那样启动本应用的
 * wxapi.WXEntryActivity / wxapi.WXPayEntryActivity，应答放在 Intent 里，由 handleIntent 还原成 Resp。
 */
class WXApiStandIn implements IWXAPI {

	private static final String TAG = "WXAPI";

	private static final String EXTRA_TYPE = "stub.wx.type";
	private static final String EXTRA_ERR_CODE = "stub.wx.errCode";
	private static final String EXTRA_TRANSACTION = "stub.wx.transaction";
	private static final String EXTRA_OPEN_ID = "stub.wx.openId";
	private static final String EXTRA_CODE = "stub.wx.code";
	private static final String EXTRA_STATE = "stub.wx.state";

	private final Context mContext;

	WXApiStandIn(Context context, String appId) {
		mContext = context;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always reports WeChat as installed, whereas the real SDK checks whether the WeChat app
		// is on the device.
		return true;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || mContext == null) {
			return false;
		}
		int type = req.getType();
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		String activity;
		switch (type) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			activity = "WXEntryActivity";
			intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			String openId = System.getProperty("stub.signin.openid");
			if (TextUtils.isEmpty(openId)) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra(EXTRA_OPEN_ID, openId);
			}
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			activity = "WXEntryActivity";
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			break;
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			activity = "WXPayEntryActivity";
			intent.putExtra(EXTRA_ERR_CODE, WXAPIFactory.takeNextPayPaid()
					? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			break;
		default:
			return false;
		}
		String pkg = mContext.getPackageName();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi." + activity));
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Log.i(TAG, "WeChat stand-in answers type " + type + " with errCode " + intent.getIntExtra(EXTRA_ERR_CODE, 0));
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			auth.state = intent.getStringExtra(EXTRA_STATE);
			resp = auth;
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			resp = new SendMessageToWX.Resp();
			break;
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			resp = new PayResp();
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
		handler.onResp(resp);
		return true;
	}
}
