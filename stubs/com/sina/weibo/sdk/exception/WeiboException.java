// Stand-in for the Sina Weibo SDK's WeiboException (the stand-in never raises it).
package com.sina.weibo.sdk.exception;

/**
 * 微博接口异常
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
