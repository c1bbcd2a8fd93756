// Stand-in for the Sina Weibo SDK's RequestListener (only the methods the callers implement).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博 OpenAPI 请求回调
 */
public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
