// Stand-in for the WeChat SDK's BaseResp: the parent of every answer WeChat hands back.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信的应答
 */
public abstract class BaseResp {

	/** 应答码 */
	public interface ErrCode {
		/**
		 * Fewer codes than WeChat's ErrCode, which also has ERR_AUTH_DENIED.
		 */
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	/** ErrCode.* */
	public int errCode;
	/** 对应请求的 transaction */
	public String transaction;
	/** 应答的微信用户 openid（只在登录成功时有） */
	public String openId;

	/** ConstantsAPI.COMMAND_* */
	public abstract int getType();
}
