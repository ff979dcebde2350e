/*
 * Stand-in for the network between the app and its servers (MCMS terminal service, update server,
 * ADMS ad server), none of which can be had here. One HttpServer on 127.0.0.1 becomes the JVM's
 * HTTP proxy (http.proxyHost / http.proxyPort), so the app's URLs stay as written: each request
 * arrives with its absolute URL and is handed on by path to the stand-in that serves it.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubProxy {
	public final TerminalService terminalService = new TerminalService();
	public final UpdateServer updateServer = new UpdateServer();
	public final AdServer adServer = new AdServer();

	private HttpServer mServer;

	/** Starts listening on a free port of 127.0.0.1 and points the JVM's proxy setting at it. */
	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			try {
				String vPath = exchange.getRequestURI().getPath();
				if (vPath.equals("/mcms/activeTerminal")) {
					terminalService.handle(exchange);
				} else if (vPath.equals("/andoridVersionCheck") || vPath.equals("/andoridUpdate")) {
					updateServer.handle(exchange);
				} else if (vPath.equals("/ads/adsStatistic")) {
					adServer.handle(exchange);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
			} finally {
				exchange.close();
			}
		});
		mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
	}

	/** Stops serving; the proxy setting stays, so the servers are then out of reach. */
	public void stop() {
		mServer.stop(0);
	}

	static Map<String, String> query(HttpExchange aExchange) {
		Map<String, String> vQuery = new HashMap<>();
		String vRaw = aExchange.getRequestURI().getRawQuery();
		if (vRaw != null) {
			for (String vPair : vRaw.split("&")) {
				int vEq = vPair.indexOf('=');
				if (vEq > 0) {
					vQuery.put(vPair.substring(0, vEq),
							URLDecoder.decode(vPair.substring(vEq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return vQuery;
	}

	static void reply(HttpExchange aExchange, byte[] aBody) throws IOException {
		aExchange.sendResponseHeaders(200, aBody.length);
		try (OutputStream vOut = aExchange.getResponseBody()) {
			vOut.write(aBody);
		}
	}

	static void reply(HttpExchange aExchange, String aBody) throws IOException {
		reply(aExchange, aBody.getBytes(StandardCharsets.UTF_8));
	}
}
