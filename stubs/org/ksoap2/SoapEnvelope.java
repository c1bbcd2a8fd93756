// Stand-in for ksoap2 (org.ksoap2, not served): the SOAP envelope the app's SoapManager fills and reads.
package org.ksoap2;

/**
 * Holds the outgoing body (bodyOut) and, after a call, the incoming one (bodyIn): a
 * {@link org.ksoap2.serialization.SoapObject}, a {@link SoapFault}, or null.
 */
public class SoapEnvelope {

	/** SOAP 1.2 (namespace http://www.w3.org/2003/05/soap-envelope). */
	public static final int VER12 = 120;

	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public final int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
