// Stand-in for the Sina Weibo SDK's SsoHandler: sign-in answers cancelled unless the system property
// stub.signin.openid names the Weibo user (then a token Bundle with uid = that id).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * 微博授权。替身不连微博：用户取消（onCancel），除非系统属性 stub.signin.openid 给出要登录的 uid，
 * 这时回调 onComplete，Bundle 里有 uid、access_token、refresh_token、expires_in。
 * 回调在主线程上稍后进行，不经过别的 Activity，所以 authorizeCallBack 没有要处理的结果。
 */
public class SsoHandler {

	/** 授权成功时给出的有效期（秒） */
	private static final String EXPIRES_IN = "157679999";

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The Activity and AuthInfo are ignored, so no app key is checked; Weibo's SsoHandler uses
	 * both to open its sign-in screen.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = System.getProperty("stub.signin.openid");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(uid)) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
