/*
 * Launches the app, finishes start-up and keeps the portal WebView, its WebViewClient and the
 * ShareView's WebView. Tests pass URLs to the portal client's shouldOverrideUrlLoading. Each of
 * the two share links switches to ShareView and loads there. The screen's Button or the back key
 * returns to MainView, leaving a single space loaded as data in the share WebView. Any other link
 * is consumed with the portal still shown. One test refuses geolocation to a shared page.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyvenix.ui.MainView;
import com.cyvenix.ui.ShareView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String SINA_LINK = "http://v.t.sina.com.cn/share/share.php?title=a&url=http%3A%2F%2Fapp.example%2F1";
	private static final String QQ_LINK = "http://v.t.qq.com/share/share.php?title=b&url=http%3A%2F%2Fapp.example%2F2";

	private final StubProxy mServers = new StubProxy();
	private MainActivity mActivity;
	private WebView mPortal;
	private WebViewClient mPortalClient;
	private WebView mShareWebView;

	@Before
	public void startApp() throws Exception {
		mServers.start();
		mActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();
		mPortal = ((MainView) AppDriver.shownView(mActivity)).getWebView();
		mPortalClient = shadowOf(mPortal).getWebViewClient();
		mShareWebView = AppDriver.find(AppDriver.screen(mActivity, ShareView.class), WebView.class);
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	@Test
	public void aSinaLinkOpensTheShareScreenAndItsBackButtonReturns() {
		assertTrue(mPortalClient.shouldOverrideUrlLoading(mPortal, SINA_LINK));
		ShareView vShareView = (ShareView) AppDriver.shownView(mActivity);
		assertEquals(SINA_LINK, shadowOf(mShareWebView).getLastLoadedUrl());

		AppDriver.find(vShareView, Button.class).performClick();

		assertTrue(AppDriver.shownView(mActivity) instanceof MainView);
		// Returning loads a single space as data into the share WebView, so its last data, not its
		// URL, shows that it was cleared.
		assertEquals(" ", shadowOf(mShareWebView).getLastLoadData().data);
	}

	@Test
	public void aQqLinkOpensTheShareScreenAndTheBackKeyReturns() {
		mPortalClient.shouldOverrideUrlLoading(mPortal, QQ_LINK);
		assertTrue(AppDriver.shownView(mActivity) instanceof ShareView);
		assertEquals(QQ_LINK, shadowOf(mShareWebView).getLastLoadedUrl());

		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(AppDriver.shownView(mActivity) instanceof MainView);
		assertEquals(" ", shadowOf(mShareWebView).getLastLoadData().data);
	}

	@Test
	public void aSharedPageGetsNoLocationWhenTheUserRefuses() {
		Boolean[] vAllowed = {null};
		shadowOf(mShareWebView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://v.t.sina.com.cn/",
				(aOrigin, aAllow, aRetain) -> vAllowed[0] = aAllow);
		assertNull(vAllowed[0]);

		// The negative button passes false to the callback, which was still null while the dialog
		// waited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.FALSE, vAllowed[0]);
	}

	@Test
	public void anyOtherLinkLeavesThePortalShown() {
		MainView vMainView = (MainView) AppDriver.shownView(mActivity);

		// This path also ends in share.php, yet the call returns true and the screen does not
		// change, so the path alone does not open the share screen.
		assertTrue(mPortalClient.shouldOverrideUrlLoading(mPortal, "http://app.example/other/share.php"));

		assertSame(vMainView, AppDriver.shownView(mActivity));
		// The share WebView has loaded nothing, so its last URL is still null.
		assertEquals(null, shadowOf(mShareWebView).getLastLoadedUrl());
	}
}
