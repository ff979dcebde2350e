/*
 * Stand-in for the MCMS terminal service, which can't be had here. GET /mcms/activeTerminal
 * registers the terminal described by its query and answers 1000, or refuses with 1001 when the
 * device code is missing or the width or height is not a number.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TerminalService {
	/** The registered terminals: device code to the query it was registered with. */
	public final Map<String, Map<String, String>> terminals = new ConcurrentHashMap<>();

	void handle(HttpExchange aExchange) throws IOException {
		Map<String, String> vQuery = StubProxy.query(aExchange);
		String vDeviceCode = vQuery.get("deviceCode");
		if (vDeviceCode == null || vDeviceCode.isEmpty()
				|| !isNumber(vQuery.get("width")) || !isNumber(vQuery.get("height"))) {
			StubProxy.reply(aExchange, "1001");
			return;
		}
		terminals.put(vDeviceCode, vQuery);
		StubProxy.reply(aExchange, "1000");
	}

	private static boolean isNumber(String aValue) {
		return aValue != null && aValue.matches("[0-9]+");
	}
}
