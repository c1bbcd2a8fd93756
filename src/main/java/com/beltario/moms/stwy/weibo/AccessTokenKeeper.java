/*
 * Stores a Weibo OAuth token's uid, access token, refresh token and expiry time in a private
 * preferences file, and rebuilds a token from the same keys. Writing and reading must use the same
 * key constants, so any change to a key makes earlier saved tokens read back as defaults.
 */
package com.beltario.moms.stwy.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博 Token 的保存与读取（私有 SharedPreferences）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/**
	 * 保存 Token
	 * @param context 上下文
	 * @param token   Token 对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing and leaves any earlier saved token in place.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the caller waits until the values are on disk.
		pref.edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.commit();
	}

	/**
	 * 读取 Token，没有保存过时返回的 Token 无效（isSessionValid 为 false）
	 * @param context 上下文
	 * @return Token 对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// Unlike writeAccessToken, a null context here returns null rather than an empty token.
		if (context == null) {
			return null;
		}
		// Keys that were never saved read back as empty strings and an expiry time of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
