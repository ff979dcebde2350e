/*
 * Checks that a start whose activation gets no answer leaves the app without active.id, and that
 * the next start activates it. The first launch finds its StubProxy already stopped yet still ends
 * on MainView; the second runs with a fresh proxy and must save active.id equal to device.id and
 * register that device.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvenix.public_class.TerminalData;
import com.cyvenix.ui.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class ActivationRetryTest {
	@Test
	public void unansweredActivationLeavesTheAppInactiveAndTheNextStartTriesAgain() throws Exception {
		StubProxy vServers = new StubProxy();
		// Starting and then at once stopping the proxy means nothing answers the first start's
		// activation.
		vServers.start();
		vServers.stop();
		MainActivity vActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();

		assertTrue(AppDriver.shownView(vActivity) instanceof MainView);
		assertNull(StartUpTest.config(vActivity).getProperty("active.id"));
		// The first start's update check ends on the main thread; let it end before the second start waits there.
		AppDriver.runMainThreadUntil(() -> !TerminalData.mIsUpdateing);

		// The first proxy is stopped, so the second start needs a new one, kept running until
		// start-up has finished.
		vServers = new StubProxy();
		vServers.start();
		MainActivity vNextStart = AppDriver.launch().get();
		AppDriver.finishStartUp();
		vServers.stop();

		Properties vConfig = StartUpTest.config(vNextStart);
		assertEquals(vConfig.getProperty("device.id"), vConfig.getProperty("active.id"));
		assertTrue(vServers.terminalService.terminals.containsKey(vConfig.getProperty("device.id")));
	}
}
