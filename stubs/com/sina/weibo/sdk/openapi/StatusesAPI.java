// Stand-in for the Sina Weibo SDK's StatusesAPI: an upload answers sent; nothing is posted.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博接口。替身不连微博：发微博视为已发送（什么也不发），在主线程上稍后回调 onComplete。
 */
public class StatusesAPI {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		JSONObject status = new JSONObject();
		try {
			status.put("text", content);
		} catch (JSONException e) {
			// 不会发生
		}
		// The answer is only {"text": content}; Weibo replies with the whole posted status, with
		// id, created_at and user.
		final String response = status.toString();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(response);
				}
			}
		});
	}
}
