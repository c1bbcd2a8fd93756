// Part of the backend stand-in: the https URL handler that it installs in this JVM when it first starts. An https URL
// then reaches the running stand-in as plain http, through the proxy that the JVM's https.proxyHost/https.proxyPort
// name (BackendServer sets them to itself); with no stand-in running it is refused. No https request leaves the machine.
package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class HttpsViaStandIn extends URLStreamHandler {

	private static boolean installed;

	/** Once a JVM; where a factory is set already, https goes to the https proxy, which the stand-in refuses. */
	static synchronized void install() {
		if (!installed) {
			installed = true;
			try {
				URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsViaStandIn() : null);
			} catch (Error factoryAlreadySet) {
				// set by an earlier copy of this class (another class loader) or by someone else
			}
		}
	}

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		String host = System.getProperty("https.proxyHost");
		String port = System.getProperty("https.proxyPort");
		if (host == null || port == null) {
			throw new IOException("no backend stand-in runs: " + u + " is not reached from this machine");
		}
		return new URL("http", u.getHost(), u.getPort(), u.getFile())
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port))));
	}
}
