/*
 * Builds an order string for the Alipay SDK, signs it with RSA/SHA1 when a private key is
 * configured, and runs the blocking PayTask calls on new threads. Both checkAliPay and payMoney
 * end in postResult, which passes one string to OnAliPayResult.onSuccessful on the main thread.
 * For the account check that string is "Installed" or "Not_Installed"; for a payment it is the
 * resultStatus code that getResultStatus parses. An instance keeps its Activity and listener for
 * its lifetime, and each call starts its own thread, so overlapping calls each post their own
 * result.
 */
package com.beltario.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.beltario.utils.LogUtils;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：拼订单信息、RSA 签名、在子线程里调起支付，结果码（resultStatus）在主线程回调。
 * resultStatus：9000 成功，8000 处理中，其它失败（6001 用户取消）。
 */
public class AliPay {

	/** 商户 PID */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户私钥（PKCS8，Base64）；应用里没有私钥，为空时不签名 */
	private static final String RSA_PRIVATE = "";
	/** 服务器异步通知地址 */
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	/** 支付宝不可用 */
	private static final String NOT_INSTALLED = "Not_Installed";
	private static final String INSTALLED = "Installed";

	private Activity mActivity;
	private OnAliPayResult mOnAliPayResult;
	/**
	 * Bound to the main looper, so postResult runs the listener on the UI thread even though
	 * results are produced on worker threads.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AliPay(Activity activity, OnAliPayResult onAliPayResult) {
		mActivity = activity;
		mOnAliPayResult = onAliPayResult;
	}

	/**
	 * 检查支付宝是否可用，不可用时回调 "Not_Installed"
	 */
	public void checkAliPay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the caller's thread, and the boolean is mapped to one of the two
				// constants before posting.
				boolean isExist = new PayTask(mActivity).checkAccountIfExist();
				postResult(isExist ? INSTALLED : NOT_INSTALLED);
			}
		}).start();
	}

	/**
	 * 支付
	 * @param subject    商品名称
	 * @param body       商品详情
	 * @param price      金额（元）
	 * @param outTradeNo 商户订单号
	 */
	public void payMoney(String subject, String body, String price, String outTradeNo) {
		String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
		String sign = sign(orderInfo);
		try {
			// Android's Base64 output can contain '+', '/' and '=', so the signature is
			// URL-encoded before it is quoted into payInfo; if encoding throws, the unencoded
			// signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appends sign and sign_type in the same key="value" form that getOrderInfo uses, after
		// the exact string that was signed.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，阻塞到有结果为止
				String result = new PayTask(mActivity).pay(payInfo, true);
				LogUtils.i("--- 支付宝支付结果 ---" + result);
				// A null result, or one with no resultStatus item, posts an empty string.
				postResult(getResultStatus(result));
			}
		}).start();
	}

	/**
	 * 商户订单号：时间加随机数，每次不同
	 */
	public static String getOutTradeNo() {
		// The time part is 15 characters and the random part is zero-padded to 5 digits (0 to
		// 99999), so the order number is 20 characters long, e.g. a time string followed by 00042.
		String time = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
		return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}

	/**
	 * 拼订单信息
	 */
	private String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		// Builds key="value" pairs joined by '&'; sign receives exactly this string, so changing a
		// field or its order here changes what is signed.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * RSA(SHA1) 签名；没有私钥时签名为空
	 */
	private String sign(String content) {
		// With no key configured, or on any failure below, the result is an empty string, and
		// payMoney still sends the order.
		if (TextUtils.isEmpty(RSA_PRIVATE)) {
			return "";
		}
		try {
			// The key constant is read as Base64 PKCS#8 RSA key bytes; the signature comes back as
			// Base64 with NO_WRAP, so it stays on one line inside payInfo.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.e("--- 支付宝签名失败 ---" + e);
			return "";
		}
	}

	/**
	 * 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
	 */
	private static String getResultStatus(String result) {
		// Example: "resultStatus={9000};memo={};result={}" splits on ';', the first item matches,
		// "{9000}" loses its braces and "9000" is returned. A value without both braces is
		// returned unchanged, and a null result or one with no such item gives "".
		if (result != null) {
			for (String item : result.split(";")) {
				if (item.startsWith("resultStatus=")) {
					String value = item.substring("resultStatus=".length());
					if (value.startsWith("{") && value.endsWith("}")) {
						value = value.substring(1, value.length() - 1);
					}
					return value;
				}
			}
		}
		return "";
	}

	/**
	 * 在主线程回调结果
	 */
	private void postResult(final String result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// When the listener is null, the posted result is dropped.
				if (mOnAliPayResult != null) {
					mOnAliPayResult.onSuccessful(result);
				}
			}
		});
	}

	/**
	 * 支付结果回调
	 */
	public interface OnAliPayResult {
		void onSuccessful(String result);
	}
}
