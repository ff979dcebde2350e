/*
 * Stand-in for the ADMS ad server, which can't be had here. POST /ads/adsStatistic takes a zip of
 * statistic lines: when the body is a zip of the query's length, the lines of its entry are kept
 * and it answers 1000; otherwise, or while it is set to refuse, it answers 1001.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AdServer {
	/** The file name of every upload received, accepted or not. */
	public final List<String> fileNames = new CopyOnWriteArrayList<>();
	/** Every statistic line accepted, as ads_id||operate_type||operate_date. */
	public final List<String> lines = new CopyOnWriteArrayList<>();
	private volatile boolean mRefusing = false;

	public void setRefusing(boolean aRefusing) {
		mRefusing = aRefusing;
	}

	void handle(HttpExchange aExchange) throws IOException {
		byte[] vBody = aExchange.getRequestBody().readAllBytes();
		Map<String, String> vQuery = StubProxy.query(aExchange);
		fileNames.add(vQuery.get("fileName"));
		String vLength = vQuery.get("length");
		if (mRefusing || !String.valueOf(vBody.length).equals(vLength)) {
			StubProxy.reply(aExchange, "1001");
			return;
		}
		String vText = null;
		try (ZipInputStream vZip = new ZipInputStream(new ByteArrayInputStream(vBody))) {
			ZipEntry vEntry;
			while ((vEntry = vZip.getNextEntry()) != null) {
				if (!vEntry.isDirectory()) {
					vText = new String(vZip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		if (vText == null) {
			StubProxy.reply(aExchange, "1001");
			return;
		}
		for (String vLine : vText.split("\r\n")) {
			if (!vLine.isEmpty()) {
				lines.add(vLine);
			}
		}
		StubProxy.reply(aExchange, "1000");
	}
}
