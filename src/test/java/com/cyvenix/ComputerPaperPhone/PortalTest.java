/*
 * Each test launches the app against StubProxy's servers, finishes start-up and keeps the MainView
 * and its WebView. The tests then act as the WebView would, calling its client, chrome client and
 * JavaScript bridge directly, and check what the app loads or shows: the portal URL, the
 * location-hash script, exit confirmation, geolocation consent and the back key.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyvenix.ui.MainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own proxy, started in
	 * startApp and stopped in stopServers.
	 */
	private final StubProxy mServers = new StubProxy();
	private MainActivity mActivity;
	private MainView mMainView;
	private WebView mWebView;

	@Before
	public void startApp() throws Exception {
		mServers.start();
		mActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();
		mMainView = (MainView) AppDriver.shownView(mActivity);
		mWebView = mMainView.getWebView();
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	@Test
	public void thePortalPageLoadsAndEachFinishedPageRunsTheLocationHashScript() {
		assertEquals("http://app.example/mcms/client/phone3/index.html", shadowOf(mWebView).getLastLoadedUrl());

		// What the WebView does when the page has loaded.
		shadowOf(mWebView).getWebViewClient().onPageFinished(mWebView, "http://app.example/mcms/client/phone3/index.html");

		// Once a page has finished, the client's last load into the same WebView is this
		// javascript: call.
		assertTrue(shadowOf(mWebView).getLastLoadedUrl().startsWith("javascript:window.lj.setLocationHash("));
	}

	@Test
	public void thePagesExitAsksFirstAndOnlyConfirmCloses() throws Exception {
		MainView vBridge = (MainView) shadowOf(mWebView).getJavascriptInterface("JSInterface");
		assertSame(mMainView, vBridge);
		// From target SDK 17 the page reaches only the methods marked for it.
		assertTrue(mActivity.getApplicationInfo().targetSdkVersion >= 17);
		assertTrue(MainView.class.getMethod("exitMain").isAnnotationPresent(JavascriptInterface.class));

		vBridge.exitMain();
		// Cancelling must leave the activity running; the next exitMain opens a new dialog, and
		// getLatestAlertDialog returns that one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mActivity.isFinishing());

		vBridge.exitMain();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void thePageGetsTheLocationOnlyOnceTheUserAllowsIt() {
		// Holds the allow flag the callback receives; null means the callback has not run yet.
		Boolean[] vAllowed = {null};
		shadowOf(mWebView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://app.example/",
				(aOrigin, aAllow, aRetain) -> vAllowed[0] = aAllow);
		assertNull(vAllowed[0]);

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.TRUE, vAllowed[0]);
	}

	@Test
	public void theBackKeyCallsThePagesGoBack() {
		// The back key must load the page's goBack script and not finish the activity.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals("javascript:goBack('androidPhone')", shadowOf(mWebView).getLastLoadedUrl());
		assertFalse(mActivity.isFinishing());
	}
}
