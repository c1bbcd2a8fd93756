/*
 * Sends a SOAP 1.2 request over HTTP with ksoap2 and returns the response body as a SoapObject.
 * The caller builds the outgoing SoapObject and passes the endpoint and SOAP action. Every failure
 * path ends in a null return rather than an exception.
 */
package com.beltario.http;

import android.util.Log;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapManager {
  //************************KSoap********************************
  private int timeout = 20 * 1000;

  // 使用SOAP方式用服务XML的底层方法
  @SuppressWarnings("unused")
  public SoapObject SoapHttpCallByBodyIn(SoapObject result, String URL,
      String SOAP_ACTION) {
    // Stays null unless the response body is a SoapObject. A transport error, a SOAP fault, or a
    // body of another type (whose cast throws and is caught) all return null.
    SoapObject resultObject = null;
    HttpTransportSE ht = new HttpTransportSE(URL, timeout);
    ht.debug = true;

    // 使用SOAP1.2协议创建Envelop对象
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
        SoapEnvelope.VER12);
    envelope.bodyOut = result;
    // 添加调用的实体对象
    envelope.dotNet = true;
    envelope.setOutputSoapObject(result);

    try {
        ht.call(SOAP_ACTION, envelope);
      } catch (SocketTimeoutException cte) {
        cte.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (envelope.bodyIn instanceof SoapFault) {
          Log.e("SoapHttpCallByBodyIn", envelope.bodyIn.toString());
        } else {
          resultObject = (SoapObject) envelope.bodyIn;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    // 获取返回的数据
    return resultObject;
  }

}
