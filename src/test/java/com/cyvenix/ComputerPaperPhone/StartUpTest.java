/*
 * Launches the app against StubProxy's servers and checks that StartView is shown first and
 * MainView after start-up. It then reads files/config.properties: active.id must equal device.id,
 * and the terminal service must hold that device with the screen's sides. The config helper is
 * also used by ActivationRetryTest.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvenix.public_class.TerminalData;
import com.cyvenix.ui.MainView;
import com.cyvenix.ui.StartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final StubProxy mServers = new StubProxy();

	@Before
	public void startServers() throws Exception {
		mServers.start();
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	static Properties config(MainActivity aActivity) throws Exception {
		Properties vConfig = new Properties();
		// A missing file makes FileInputStream throw and fail the test; try-with-resources closes
		// the stream.
		try (FileInputStream vIn = new FileInputStream(new File(aActivity.getFilesDir(), "config.properties"))) {
			vConfig.load(vIn);
		}
		return vConfig;
	}

	@Test
	public void splashThenMainViewWithTheTerminalActivated() throws Exception {
		MainActivity vActivity = AppDriver.launch().get();
		assertTrue(AppDriver.shownView(vActivity) instanceof StartView);

		AppDriver.finishStartUp();

		assertTrue(AppDriver.shownView(vActivity) instanceof MainView);
		Properties vConfig = config(vActivity);
		String vDeviceID = vConfig.getProperty("device.id");
		assertNotNull(vDeviceID);
		assertEquals(vDeviceID, vConfig.getProperty("active.id"));
		Map<String, String> vRegistered = mServers.terminalService.terminals.get(vDeviceID);
		// Width is the shorter side and height the longer, whatever the orientation: a 1280x720
		// screen registers width 720 and height 1280.
		assertEquals(String.valueOf(Math.min(TerminalData.mWidth, TerminalData.mHeight)), vRegistered.get("width"));
		assertEquals(String.valueOf(Math.max(TerminalData.mWidth, TerminalData.mHeight)), vRegistered.get("height"));
	}
}
