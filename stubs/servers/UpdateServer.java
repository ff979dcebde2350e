/*
 * Stand-in for the update server, which can't be had here. It holds the newest package handed to
 * it with publish(), as a zip holding the .apk. GET /andoridVersionCheck answers 1000 when that
 * package is newer than the query's version, else 1001. GET /andoridUpdate answers 1400, the
 * version as 4 digits, then the zip; with no package it answers 1401.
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
	private byte[] mZip = null;

	public void publish(int aVersion, File aApk) throws IOException {
		ByteArrayOutputStream vZip = new ByteArrayOutputStream();
		try (ZipOutputStream vOut = new ZipOutputStream(vZip)) {
			vOut.putNextEntry(new ZipEntry(aApk.getName()));
			vOut.write(Files.readAllBytes(aApk.toPath()));
			vOut.closeEntry();
		}
		publish(aVersion, vZip.toByteArray());
	}

	/** Publishes a package's zip as it is given. */
	public synchronized void publish(int aVersion, byte[] aZip) {
		mVersion = aVersion;
		mZip = aZip;
	}

	synchronized void handle(HttpExchange aExchange) throws IOException {
		if (aExchange.getRequestURI().getPath().equals("/andoridVersionCheck")) {
			int vVersion;
			try {
				vVersion = Integer.parseInt(StubProxy.query(aExchange).get("version"));
			} catch (NumberFormatException e) {
				vVersion = Integer.MAX_VALUE;
			}
			StubProxy.reply(aExchange, (mZip != null && mVersion > vVersion) ? "1000" : "1001");
			return;
		}
		if (mZip == null) {
			StubProxy.reply(aExchange, "1401");
			return;
		}
		ByteArrayOutputStream vBody = new ByteArrayOutputStream();
		vBody.write(String.format("1400%04d", mVersion).getBytes(StandardCharsets.UTF_8));
		vBody.write(mZip);
		StubProxy.reply(aExchange, vBody.toByteArray());
	}
}
