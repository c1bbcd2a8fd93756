// Stand-in for the WeChat SDK's SendAuth: sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信登录授权
 */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}

	/**
	 * This Resp lacks the url, lang and country fields that WeChat's SendAuth.Resp has.
	 */
	public static class Resp extends BaseResp {
		/** 换取 access_token 用的授权码 */
		public String code;
		/** 请求里的 state，原样带回 */
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
