package com.cyvenix.ComputerPaperPhone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.cyvenix.adms.PortalDatabase;
import com.cyvenix.config.MainConfig;
import com.cyvenix.public_class.ConstDef;
import com.cyvenix.public_class.TerminalData;
import com.cyvenix.ui.public_class.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import servers.StubProxy;

/**
 * The app's start, not a test: does what Android does when the launcher icon is tapped, with the
 * servers' stand-ins behind the JVM's proxy, and prints what the screen shows at each step.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubProxy vServers = new StubProxy();
		vServers.start();
		// YF_DB is made before launch, so the ad thread that MainActivity starts finds the rows on
		// its first round.
		if (MainConfig.mIsHaveADMS == ConstDef.FunSwitch.YES) {
			// What the portal's pages keep in YF_DB: a 1 s upload interval and two statistic rows.
			PortalDatabase.create(RuntimeEnvironment.getApplication(), 1, PortalDatabase.ROWS);
		}
		ActivityController<MainActivity> vController = AppDriver.launch();
		MainActivity vActivity = vController.get();
		print("Launched", vActivity);
		AppDriver.finishStartUp();
		print("Start-up done", vActivity);
		System.out.println("files/config.properties:\n"
				+ Files.readString(Path.of(vActivity.getFilesDir().getPath(), "config.properties")));
		System.out.println("Terminal service registered: " + vServers.terminalService.terminals);
		System.out.println("Screen: " + TerminalData.mWidth + "x" + TerminalData.mHeight);
		// Stops at whichever comes first, the update dialog or the end of the check; after 30 s it
		// reads whatever is there.
		AppDriver.runMainThreadUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || !TerminalData.mIsUpdateing);
		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Update check: " + (vDialog == null ? "no newer version, no dialog"
				: "dialog " + shadowOf(vDialog).getMessage()));
		if (MainConfig.mIsHaveADMS == ConstDef.FunSwitch.YES) {
			// The ad thread runs off the main thread, so this polls real time for up to 20 s;
			// fewer lines print if both rows do not arrive.
			long vDeadline = System.currentTimeMillis() + 20000;
			while (vServers.adServer.lines.size() < 2 && System.currentTimeMillis() < vDeadline) {
				Thread.sleep(100);
			}
			System.out.println("ADMS ad server received: " + vServers.adServer.lines);
		}
		vController.pause().stop().destroy();
		vServers.stop();
	}

	/**
	 * Names the shown screen and, if it holds a WebView, the URL that WebView loaded last.
	 */
	private static void print(String aStep, MainActivity aActivity) {
		BaseView vView = AppDriver.shownView(aActivity);
		WebView vWebView = AppDriver.find(vView, WebView.class);
		System.out.println("== " + aStep + ": the screen shows " + vView.getClass().getSimpleName()
				+ (vWebView == null ? "" : ", loading " + shadowOf(vWebView).getLastLoadedUrl()));
	}
}
