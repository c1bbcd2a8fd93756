// Stand-in for the Sina Weibo SDK's AuthInfo: the app's key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * 微博授权信息
 */
public class AuthInfo {

	private final String mAppKey;
	private final String mRedirectUrl;
	private final String mScope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}
}
