/*
 * Stand-in for the update server, which can't be had here. It holds the newest package handed to
 * it with publish(). GET /andoridVersionCheck answers 1000 when that package is newer than the
 * query's version, else 1001. GET /andoridUpdate answers 1400, the version as 4 digits, then a zip
 * holding the .apk; with no package it answers 1401.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
	private int mVersion = 0;
	private File mApk = null;

	public synchronized void publish(int aVersion, File aApk) {
		mVersion = aVersion;
		mApk = aApk;
	}

	synchronized void handle(HttpExchange aExchange) throws IOException {
		if (aExchange.getRequestURI().getPath().equals("/andoridVersionCheck")) {
			int vVersion;
			try {
				vVersion = Integer.parseInt(StubProxy.query(aExchange).get("version"));
			} catch (NumberFormatException e) {
				vVersion = Integer.MAX_VALUE;
			}
			StubProxy.reply(aExchange, (mApk != null && mVersion > vVersion) ? "1000" : "1001");
			return;
		}
		if (mApk == null) {
			StubProxy.reply(aExchange, "1401");
			return;
		}
		ByteArrayOutputStream vBody = new ByteArrayOutputStream();
		vBody.write(String.format("1400%04d", mVersion).getBytes(StandardCharsets.UTF_8));
		try (ZipOutputStream vZip = new ZipOutputStream(vBody)) {
			vZip.putNextEntry(new ZipEntry(mApk.getName()));
			vZip.write(Files.readAllBytes(mApk.toPath()));
			vZip.closeEntry();
		}
		StubProxy.reply(aExchange, vBody.toByteArray());
	}
}
