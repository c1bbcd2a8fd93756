// Stand-in for the WeChat SDK's ConstantsAPI: the request/response types the wxapi activities tell apart.
package com.tencent.mm.sdk.constants;

/**
 * 请求 / 应答类型
 */
public interface ConstantsAPI {

	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_PAY_BY_WX = 5;
}
