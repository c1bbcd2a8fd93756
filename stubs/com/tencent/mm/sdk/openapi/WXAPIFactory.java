// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes answers the way the real flow does: sendReq starts
// the app's <package>.wxapi.WXEntryActivity (sign-in, share) or .wxapi.WXPayEntryActivity (pay) with the answer in
// the intent, and handleIntent there turns it into a Resp.
// Sign-in answers cancelled unless the system property stub.signin.openid names the WeChat user; share answers sent
// (nothing is posted); pay answers cancelled (unpaid) unless a test called setNextPayPaidForTest() first.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口
 */
public class WXAPIFactory {

	private static boolean sNextPayPaid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn(context, appId);
	}

	/**
	 * 仅供测试调用：下一次微信支付应答为已支付（errCode 0）。只对一次支付有效。
	 */
	public static synchronized void setNextPayPaidForTest() {
		sNextPayPaid = true;
	}

	/** 取出并清除"下一次已支付"标记 */
	static synchronized boolean takeNextPayPaid() {
		boolean paid = sNextPayPaid;
		sNextPayPaid = false;
		return paid;
	}
}
