// Stand-in for the Tencent QQ SDK's Tencent entry point: sign-in answers cancelled unless the system property
// stub.signin.openid names the QQ user to sign in as; shares answer sent (nothing is posted).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * QQ 登录与分享。替身不连 QQ：
 * 登录时用户取消（onCancel），除非系统属性 stub.signin.openid 给出要登录的 openid，
 * 这时回调 onComplete，带 {"openid", "access_token", "expires_in"}；
 * 分享到 QQ / QQ 空间都回调 onComplete（视为已发送，实际什么也不发）。
 * 回调都在主线程上稍后进行。
 */
public class Tencent {

	/** 登录成功时给出的有效期（秒） */
	private static final String EXPIRES_IN = "7776000";

	private String mAccessToken;
	private long mExpiresTime;
	private String mOpenId;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
				&& System.currentTimeMillis() < mExpiresTime;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		try {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException e) {
			mExpiresTime = 0;
		}
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = System.getProperty("stub.signin.openid");
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(openId)) {
					listener.onCancel();
					return;
				}
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openId);
					values.put("access_token", UUID.randomUUID().toString().replace("-", ""));
					values.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					// 不会发生
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		mAccessToken = null;
		mExpiresTime = 0;
		mOpenId = null;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerShared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerShared(listener);
	}

	private static void answerShared(final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					JSONObject values = new JSONObject();
					try {
						values.put("ret", 0);
					} catch (JSONException e) {
						// 不会发生
					}
					listener.onComplete(values);
				}
			}
		});
	}
}
