/*
 * Runs the ad-statistics thread against StubProxy's ad server. startAds finishes start-up, writes
 * YF_DB with a 1 s interval and two rows, and starts the thread. The test waits until the table is
 * empty, then checks that the server got both rows as lines and that the upload's zip and text
 * file are deleted. startAds and await are shared with the other ad tests.
 */
package com.cyvenix.adms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenix.ComputerPaperPhone.AppDriver;
import com.cyvenix.ComputerPaperPhone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsTest {
	private final StubProxy mServers = new StubProxy();
	private ADDataDownloadAndUpThread mThread;

	@Before
	public void startServers() throws Exception {
		mServers.start();
	}

	@After
	public void stop() {
		mThread.stop();
		mServers.stop();
	}

	/** Finishes start-up, lets the portal make YF_DB, and starts the ad thread as MainActivity does. */
	static ADDataDownloadAndUpThread startAds(MainActivity aActivity) throws Exception {
		AppDriver.finishStartUp();
		PortalDatabase.create(aActivity, 1, PortalDatabase.ROWS);
		ADDataDownloadAndUpThread vThread = ADDataDownloadAndUpThread.Instance(aActivity);
		vThread.start();
		return vThread;
	}

	static void await(BooleanSupplier aDone) throws InterruptedException {
		long vDeadline = System.currentTimeMillis() + 20000;
		// Polls every 50 ms for up to 20 s, then asserts once more so that a timeout fails the
		// test.
		while (!aDone.getAsBoolean() && System.currentTimeMillis() < vDeadline) {
			Thread.sleep(50);
		}
		assertTrue(aDone.getAsBoolean());
	}

	@Test
	public void eachIntervalTheRowsAreUploadedThenDeletedWithTheirFiles() throws Exception {
		MainActivity vActivity = AppDriver.launch().get();
		mThread = startAds(vActivity);
		File vDatabase = PortalDatabase.file(vActivity);

		await(() -> PortalDatabase.rows(vDatabase) == 0);

		// Each line joins ads_id, operate_type and operate_date with "||", in the order the rows
		// were inserted.
		assertEquals(Arrays.asList("ad1||1||2026-12-01 10:00:00", "ad2||2||2026-12-01 10:05:00"), mServers.adServer.lines);
		String vZipName = mServers.adServer.fileNames.get(0);
		assertFalse(new File(vActivity.getFilesDir(), vZipName).exists());
		assertFalse(new File(vActivity.getFilesDir(), vZipName.replace(".zip", ".txt")).exists());
	}
}
