// Stand-in for the WeChat SDK's BaseReq: the parent of every request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {

	/** 请求的唯一标识，应答里原样带回 */
	public String transaction;

	/** ConstantsAPI.COMMAND_* */
	public abstract int getType();
}
