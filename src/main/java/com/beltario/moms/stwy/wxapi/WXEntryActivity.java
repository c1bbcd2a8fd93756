/*
 * Receives WeChat SDK callbacks for login authorisation and sharing, then finishes. For an
 * authorisation, the openid comes either from the response itself or from exchanging the code over
 * HTTP on a background thread. It is then handed, on the main thread, to the
 * ValidationExternalUser set statically beforehand. A successful share shows a toast and informs
 * the current ShareAppActivity. The validator must be set before login starts, or the openid is
 * dropped.
 */
package com.beltario.moms.stwy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.tencent.WeChatInfo;
import com.beltario.moms.stwy.ui.ShareAppActivity;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.utils.LogUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享的回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	/** 用授权码换 access_token 和 openid */
	private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
			+ "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

	/** 第三方帐号验证（登录界面设置） */
	private static ValidationExternalUser mValidationExternalUser;

	private IWXAPI mWeixinAPI;

	public static void setValidationExternalUser(ValidationExternalUser validationExternalUser) {
		mValidationExternalUser = validationExternalUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeixinAPI = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// When the intent holds nothing the SDK handles, no callback will follow, so the activity
		// closes at once.
		if (!mWeixinAPI.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests sent from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH: // 登录授权
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// The type check on COMMAND_SENDAUTH is what makes this cast match.
				getOpenId((SendAuth.Resp) resp);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, R.string.other_platform_auth_canceled, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.other_platform_auth_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 分享
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, R.string.other_platform_share_success, Toast.LENGTH_SHORT).show();
				// 分享到微信获取积分
				ShareAppActivity shareActivity = ShareAppActivity.getActivity();
				// When getActivity returns null, the reward step is skipped.
				if (shareActivity != null) {
					shareActivity.shareOK(3);
				}
			} else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, R.string.other_platform_share_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Closes after every response. A background code exchange keeps running and reports
		// through the static validator.
		finish();
	}

	/**
	 * 取得微信用户的 openid 后交给登录界面验证。
	 * 应答里已带 openid 时直接使用；否则在子线程里用授权码换取 access_token 和 openid。
	 */
	private void getOpenId(SendAuth.Resp resp) {
		// An openid in the response skips the network exchange.
		if (!TextUtils.isEmpty(resp.openId)) {
			validationExternalUser(resp.openId);
			return;
		}
		final String url = String.format(ACCESS_TOKEN_URL, APP_ID, APP_SECRET, resp.code);
		// Bound to the main looper, so the validator runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = Utils.sendHttpRequst(url);
				WeChatInfo info = null;
				try {
					// A null reply or a parse failure leaves info null, which makes openid null.
					info = json == null ? null : WeChatInfo.parseObject(json);
				} catch (Exception e) {
					LogUtils.e("--- 微信授权结果解析失败 ---" + e);
				}
				final String openid = info == null ? null : info.openid;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed exchange is only logged; the validator is not called, so the
						// login screen gets no callback.
						if (TextUtils.isEmpty(openid)) {
							LogUtils.e("--- 微信授权码换取openid失败 ---" + json);
						} else {
							validationExternalUser(openid);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Does nothing when no validator has been set.
	 */
	private static void validationExternalUser(String openid) {
		if (mValidationExternalUser != null) {
			mValidationExternalUser.validationExternalUser(openid);
		}
	}

	/**
	 * 第三方帐号验证
	 */
	public interface ValidationExternalUser {
		void validationExternalUser(String openid);
	}
}
