// Stand-in for the Alipay SDK's PayTask: pay answers unpaid (resultStatus 6001, cancelled) unless a test called
// setNextPayPaidForTest() first (then 9000); nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * 支付宝支付。替身不连支付宝：每次支付都是用户取消（resultStatus 6001），
 * 只有测试事先调用 setNextPayPaidForTest() 时，下一次支付才成功（9000）。
 * 结果格式：resultStatus={..};memo={..};result={..}
 */
public class PayTask {

	private static final String TAG = "PayTask";

	private static boolean sNextPayPaid;

	public PayTask(Activity activity) {
	}

	/**
	 * 仅供测试调用：下一次支付成功。只对一次支付有效。
	 */
	public static synchronized void setNextPayPaidForTest() {
		sNextPayPaid = true;
	}

	private static synchronized boolean takeNextPayPaid() {
		boolean paid = sNextPayPaid;
		sNextPayPaid = false;
		return paid;
	}

	/** 支付宝账户可用（替身总是可用） */
	public boolean checkAccountIfExist() {
		return true;
	}

	/** 发起支付，阻塞到有结果为止，不要在主线程调用 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// isShowPayLoading is ignored and no loading view appears, whereas Alipay's pay shows one
		// when it is true.
		String result;
		if (takeNextPayPaid()) {
			result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Log.i(TAG, "Alipay stand-in: " + result);
		return result;
	}
}
