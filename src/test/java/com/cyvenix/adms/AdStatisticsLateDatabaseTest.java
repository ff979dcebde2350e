/*
 * Starts the ad thread while the WebView's index lists no database, then creates YF_DB with two
 * rows. The thread must still find it, upload both rows and empty the table.
 */
package com.cyvenix.adms;

import static org.junit.Assert.assertEquals;

import com.cyvenix.ComputerPaperPhone.AppDriver;
import com.cyvenix.ComputerPaperPhone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsLateDatabaseTest {
	@Test
	public void aDatabaseThatTheIndexListsOnlyLaterIsStillFoundAndUploaded() throws Exception {
		StubProxy vServers = new StubProxy();
		vServers.start();
		MainActivity vActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();
		// The empty index is made and closed first, so the thread starts with no YF_DB entry to
		// read.
		PortalDatabase.createIndex(vActivity).close();
		ADDataDownloadAndUpThread vThread = ADDataDownloadAndUpThread.Instance(vActivity);
		vThread.start();

		File vDatabase = PortalDatabase.create(vActivity, 1, PortalDatabase.ROWS);

		AdStatisticsTest.await(() -> PortalDatabase.rows(vDatabase) == 0);
		vThread.stop();
		vServers.stop();
		assertEquals(2, vServers.adServer.lines.size());
	}
}
