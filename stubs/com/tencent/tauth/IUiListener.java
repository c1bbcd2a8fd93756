// Stand-in for the Tencent QQ SDK's IUiListener (only the methods the callers implement).
package com.tencent.tauth;

/**
 * QQ 登录 / 分享结果回调
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
