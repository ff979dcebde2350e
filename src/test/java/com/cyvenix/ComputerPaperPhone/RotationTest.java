/*
 * Launches the app, keeps the splash image and the share WebView, then switches to landscape and
 * runs a configuration change. The same activity must stay, and both views must take their height
 * from the new TerminalData height less mFrameTop, with the share WebView also losing the bar.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.webkit.WebView;
import android.widget.ImageView;

import com.cyvenix.public_class.TerminalData;
import com.cyvenix.ui.ShareView;
import com.cyvenix.ui.StartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {
	private final StubProxy mServers = new StubProxy();

	@Before
	public void startServers() throws Exception {
		mServers.start();
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	@Test
	public void afterRotationTheScreensTakeTheNewHeight() throws Exception {
		ActivityController<MainActivity> vController = AppDriver.launch();
		AppDriver.finishStartUp();
		MainActivity vActivity = vController.get();
		ImageView vSplash = AppDriver.find(AppDriver.screen(vActivity, StartView.class), ImageView.class);
		ShareView vShareView = AppDriver.screen(vActivity, ShareView.class);
		WebView vShareWebView = AppDriver.find(vShareView, WebView.class);
		// The bar is 50 dp; the int cast truncates, so a density of 1.5 gives 75 px and 1.33 gives
		// 66.
		int vBarHeight = (int) (50 * TerminalData.mDensity);
		int vPortraitHeight = TerminalData.mHeight;

		RuntimeEnvironment.setQualifiers("+land");
		vController.configurationChange();

		// The same instance shows the activity handled the change itself instead of being
		// recreated.
		assertSame(vActivity, vController.get());
		assertFalse(TerminalData.mIsVertical);
		int vLandscapeHeight = TerminalData.mHeight;
		assertFalse(vLandscapeHeight == vPortraitHeight);
		assertEquals(vLandscapeHeight - TerminalData.mFrameTop, vSplash.getLayoutParams().height);
		assertEquals(vLandscapeHeight - TerminalData.mFrameTop - vBarHeight, vShareWebView.getLayoutParams().height);
	}
}
