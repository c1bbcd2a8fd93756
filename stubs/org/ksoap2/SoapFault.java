// Stand-in for ksoap2 (org.ksoap2, not served): a SOAP Fault reply, placed in SoapEnvelope.bodyIn.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/** Fault code value, e.g. "soap:Sender" / "soap:Receiver". */
	public String faultcode;
	/** Human-readable reason text. */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
