/*
 * With the ad server refusing uploads, after two attempts both rows must remain in YF_DB, the
 * server must hold no lines, and the text file for the first upload must still be in the files
 * folder.
 */
package com.cyvenix.adms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenix.ComputerPaperPhone.AppDriver;
import com.cyvenix.ComputerPaperPhone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsRefusedTest {
	@Test
	public void aRefusedUploadKeepsTheRowsAndTheTextFileForTheNextRound() throws Exception {
		StubProxy vServers = new StubProxy();
		vServers.start();
		vServers.adServer.setRefusing(true);
		MainActivity vActivity = AppDriver.launch().get();
		ADDataDownloadAndUpThread vThread = AdStatisticsTest.startAds(vActivity);

		// A second upload starts only once the first one's reply has been handled.
		AdStatisticsTest.await(() -> vServers.adServer.fileNames.size() >= 2);
		vThread.stop();
		vServers.stop();

		assertEquals(2, PortalDatabase.rows(PortalDatabase.file(vActivity)));
		assertTrue(vServers.adServer.lines.isEmpty());
		String vFirstUpload = vServers.adServer.fileNames.get(0);
		// The text file takes the zip's name with .txt in place of .zip.
		assertTrue(new File(vActivity.getFilesDir(), vFirstUpload.replace(".zip", ".txt")).exists());
	}
}
