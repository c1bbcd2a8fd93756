/*
 * Creates a WeChat Pay app payment in two signed steps. setWeiXinPayUtilsResult stores the
 * callback and starts a thread that runs unifiedOrder, which builds the sorted order parameters,
 * signs them, sends them as XML through post, and reads the reply with parseXml. If the reply
 * holds a prepay_id, a second sorted map with the client-side keys is signed and copied into a
 * PayReq. That PayReq and the order number are then posted to the main thread through mHandler.
 * sign uses mApiKey for both signatures, and every failure is only logged.
 */
package com.beltario.moms.stwy.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.RandomCodeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 微信支付：在子线程里向微信支付统一下单接口下单，拿到 prepay_id 后生成 PayReq，在主线程回调 getPayReq。
 * 下单失败（例如连不上微信支付服务器）时只记日志，不回调。
 */
public class WeiXinPayUtils {

	/** 统一下单接口 */
	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	/** 支付结果通知地址 */
	private static final String NOTIFY_URL = "YOUR_WECHAT_NOTIFY_URL";

	private String mAppId;
	private String mApiKey;
	private String mMchId;
	private String mBody;
	/** 金额（分） */
	private String mTotalFee;

	private WeiXinPayUtilsResult mWeiXinPayUtilsResult;
	/**
	 * Bound to the main looper, so the callback runs on the UI thread whichever thread built this
	 * object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param appId    微信 AppID
	 * @param apiKey   商户 API 密钥
	 * @param mchId    商户号
	 * @param body     商品描述
	 * @param totalFee 金额（分）
	 */
	public WeiXinPayUtils(String appId, String apiKey, String mchId, String body, String totalFee) {
		mAppId = appId;
		mApiKey = apiKey;
		mMchId = mchId;
		mBody = body;
		mTotalFee = totalFee;
	}

	/**
	 * 设置回调并开始下单
	 */
	public WeiXinPayUtils setWeiXinPayUtilsResult(WeiXinPayUtilsResult result) {
		mWeiXinPayUtilsResult = result;
		// Every call starts a new thread and places a new order, so it should be called once per
		// payment.
		new Thread(new Runnable() {
			@Override
			public void run() {
				unifiedOrder();
			}
		}).start();
		return this;
	}

	/**
	 * 统一下单，成功后在主线程回调 PayReq
	 */
	private void unifiedOrder() {
		// A millisecond timestamp followed by six random characters. It is also handed back to the
		// callback so the caller can match the payment.
		final String outTradeNo = System.currentTimeMillis() + RandomCodeUtil.getRandomChar(6);

		// TreeMap keeps keys sorted, which sign depends on; it also fixes the order of the XML
		// elements.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", mAppId);
		params.put("body", mBody);
		params.put("mch_id", mMchId);
		params.put("nonce_str", RandomCodeUtil.getRandomChar(32));
		params.put("notify_url", NOTIFY_URL);
		params.put("out_trade_no", outTradeNo);
		params.put("spbill_create_ip", getLocalIpAddress());
		params.put("total_fee", mTotalFee);
		params.put("trade_type", "APP");
		// The signature is computed before "sign" is added, so it does not cover itself.
		params.put("sign", sign(params));

		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Values are wrapped in CDATA, so characters such as & or < in the body need no
			// escaping.
			xml.append("<").append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append(">");
		}
		xml.append("</xml>");

		// When post fails it returns null, parseXml turns that into an empty map, and the check
		// below then takes the failure branch.
		Map<String, String> result = parseXml(post(UNIFIED_ORDER_URL, xml.toString()));
		String prepayId = result.get("prepay_id");
		// Both return_code and result_code must be SUCCESS and prepay_id must be present;
		// otherwise the result is logged and no callback runs.
		if (!"SUCCESS".equals(result.get("return_code")) || !"SUCCESS".equals(result.get("result_code"))
				|| prepayId == null) {
			LogUtils.e("--- 微信统一下单失败 ---" + result);
			return;
		}

		// A separate map with the client-side key names (noncestr, partnerid, prepayid), signed on
		// its own because the payment request needs its own signature.
		SortedMap<String, String> payParams = new TreeMap<String, String>();
		payParams.put("appid", mAppId);
		payParams.put("noncestr", RandomCodeUtil.getRandomChar(32));
		payParams.put("package", "Sign=WXPay");
		payParams.put("partnerid", mMchId);
		payParams.put("prepayid", prepayId);
		// The timestamp is in whole seconds, not milliseconds.
		payParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

		final PayReq req = new PayReq();
		req.appId = mAppId;
		req.partnerId = mMchId;
		req.prepayId = prepayId;
		// Values are read back from payParams so the PayReq carries exactly what was signed.
		req.packageValue = payParams.get("package");
		req.nonceStr = payParams.get("noncestr");
		req.timeStamp = payParams.get("timestamp");
		req.sign = sign(payParams);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWeiXinPayUtilsResult != null) {
					mWeiXinPayUtilsResult.getPayReq(req, outTradeNo);
				}
			}
		});
	}

	/**
	 * 签名：参数按名字排序拼成 k1=v1&k2=v2...&key=API密钥，MD5 后转大写
	 */
	private String sign(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null or empty values are left out. The key is appended last, outside the sort, as in
			// "a=1&b=2&key=…".
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		sb.append("key=").append(mApiKey);
		return MD5Utils.getMD5(sb.toString()).toUpperCase(Locale.US);
	}

	/**
	 * POST 请求，失败返回 null
	 */
	private static String post(String url, String content) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading are each limited to 10 seconds; exceeding either throws and
			// ends in the null return.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// The body is encoded as UTF-8, matching the charset in the Content-Type header.
			os.write(content.getBytes("UTF-8"));
			os.close();

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			// The reply is decoded as UTF-8 only after the whole stream has been read.
			return baos.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e("--- 微信统一下单请求失败 ---" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 解析 <xml><k>v</k>...</xml>，失败返回空表
	 */
	private static Map<String, String> parseXml(String content) {
		Map<String, String> map = new HashMap<String, String>();
		if (content == null) {
			return map;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root element is skipped, and each child's text, CDATA included, is stored
				// under its tag name, so only a flat structure is read.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			LogUtils.e("--- 微信统一下单结果解析失败 ---" + e);
		}
		return map;
	}

	/**
	 * 本机 IPv4 地址（统一下单要求的终端 IP）
	 */
	private static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						// Returns the first IPv4 address that is not loopback, in the order the
						// interfaces are listed.
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("--- 获取本机IP失败 ---" + e);
		}
		// Used when no suitable address is found or the lookup throws.
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	/**
	 * 下单结果回调
	 */
	public interface WeiXinPayUtilsResult {
		/**
		 * @param req      微信支付请求
		 * @param trade_no 商户订单号
		 */
		void getPayReq(PayReq req, String trade_no);
	}
}
