// Plain stand-in for WeChat Pay's unified order (https://api.mch.weixin.qq.com/pay/unifiedorder), a billing service
// that is not rebuilt: every order is answered as placed, with a fresh prepay_id, and nothing more happens (no charge,
// no notification). The app's https request reaches it as plain http through HttpsViaStandIn.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.UUID;

final class WeChatPayStandIn implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		try {
			BackendServer.readAll(ex.getRequestBody());
			// The reply has no appid, mch_id, nonce_str or sign, all of which WeChat Pay's unified
			// order answer carries.
			BackendServer.send(ex, 200, "text/xml; charset=utf-8", "<xml><return_code><![CDATA[SUCCESS]]></return_code>"
					+ "<return_msg><![CDATA[OK]]></return_msg><result_code><![CDATA[SUCCESS]]></result_code>"
					+ "<trade_type><![CDATA[APP]]></trade_type><prepay_id><![CDATA[wx"
					+ UUID.randomUUID().toString().replace("-", "") + "]]></prepay_id></xml>");
		} finally {
			ex.close();
		}
	}
}
