package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyvenix.public_class.TerminalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final StubProxy mServers = new StubProxy();
	private final byte[] mApkBytes = "a newer package".getBytes();
	private MainActivity mActivity;
	private File mApk;

	@Before
	public void startServers() throws Exception {
		mServers.start();
		TerminalData.mIsUpdateing = true; // as at a fresh start
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	/** Publishes a package of the given version, then starts the app up to its update check. */
	private void startWithPackage(int aVersion) throws Exception {
		mApk = File.createTempFile("mcms-", ".apk");
		Files.write(mApk.toPath(), mApkBytes);
		mServers.updateServer.publish(aVersion, mApk);
		mActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();
		AppDriver.runMainThreadUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || !TerminalData.mIsUpdateing);
	}

	private AlertDialog updateDialog() {
		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(vDialog).getMessage().toString());
		return vDialog;
	}

	private ProgressDialog confirmAndDownload() throws Exception {
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog vProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
		AppDriver.runMainThreadUntil(() -> !TerminalData.mIsUpdateing);
		return vProgress;
	}

	@Test
	public void aNewerPackageIsDownloadedAndItsInstallStarted() throws Exception {
		startWithPackage(2);

		ProgressDialog vProgress = confirmAndDownload();

		assertEquals("更新成功", shadowOf(vProgress).getMessage().toString());
		Intent vInstall = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vInstall.getAction());
		assertEquals("application/vnd.android.package-archive", vInstall.getType());
		File vApk = new File(vInstall.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), vApk.getParentFile());
		assertArrayEquals(mApkBytes, Files.readAllBytes(vApk.toPath()));
		assertFalse(TerminalData.mIsUpdateing);
	}

	@Test
	public void notNowClosesTheDialogAndEndsTheUpdate() throws Exception {
		startWithPackage(2);

		AlertDialog vDialog = updateDialog();
		vDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(vDialog.isShowing());
		assertFalse(TerminalData.mIsUpdateing);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void withNoNewerPackageNoDialogShows() throws Exception {
		startWithPackage(1);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(TerminalData.mIsUpdateing);
	}

	@Test
	public void aDownloadThatIsNoNewerSaysSoAndInstallsNothing() throws Exception {
		startWithPackage(2);
		mServers.updateServer.publish(1, mApk);

		ProgressDialog vProgress = confirmAndDownload();

		assertEquals("新下载的包的版本低于或等于当前包的版本", shadowOf(vProgress).getMessage().toString());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}
}
