/*
 * Tests the update check and install against StubProxy's update server. Before each test,
 * mIsUpdateing is set true and the installed package gets a known signature. startWithPackage
 * publishes a version with a temp .apk, sets what the package manager reads from the unpacked
 * archive, launches the app and waits for the dialog or for the check to end. confirmAndDownload
 * presses the positive button and waits until mIsUpdateing clears. The assert helpers then read
 * the progress dialog's final message and the next started activity.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.cyvenix.public_class.TerminalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import servers.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final Signature APP_KEY = new Signature("a1b2c3");
	private final StubProxy mServers = new StubProxy();
	private final byte[] mApkBytes = "a newer package".getBytes();
	private MainActivity mActivity;
	private File mApk;

	@Before
	public void startServers() throws Exception {
		mServers.start();
		// The waits below end when this turns false, so it must start true.
		TerminalData.mIsUpdateing = true; // as at a fresh start
		// Downloaded packages are checked against this signature: with another key the install
		// fails.
		packageManager().getInternalMutablePackageInfo("alvolix.i3gsoft.com").signatures = new Signature[] {APP_KEY};
	}

	private static ShadowPackageManager packageManager() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** What the platform reads from the .apk once it is unpacked to external storage. */
	private static void unpackedApkIs(String aApkName, Signature aKey) {
		PackageInfo vInfo = new PackageInfo();
		vInfo.packageName = "alvolix.i3gsoft.com";
		vInfo.signatures = new Signature[] {aKey};
		// The info is keyed by full path under external storage, so it must match the name the
		// download is unpacked as.
		packageManager().setPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/" + aApkName, vInfo);
	}

	/** A zip of the given entries: name, content, name, content, ... */
	private static byte[] zip(String... aEntries) throws Exception {
		ByteArrayOutputStream vZip = new ByteArrayOutputStream();
		try (ZipOutputStream vOut = new ZipOutputStream(vZip)) {
			// Entries alternate name and content; an odd count would push aEntries[i + 1] out of
			// range.
			for (int i = 0; i < aEntries.length; i += 2) {
				vOut.putNextEntry(new ZipEntry(aEntries[i]));
				vOut.write(aEntries[i + 1].getBytes());
			}
		}
		return vZip.toByteArray();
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
		unpackedApkIs(mApk.getName(), APP_KEY);
		mActivity = AppDriver.launch().get();
		AppDriver.finishStartUp();
		// The wait ends when the dialog appears, or, when no update is offered, when mIsUpdateing
		// turns false.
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
		// The positive click brings up a progress dialog that ends holding the outcome message.
		ProgressDialog vProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
		AppDriver.runMainThreadUntil(() -> !TerminalData.mIsUpdateing);
		return vProgress;
	}

	@Test
	public void aNewerPackageIsDownloadedAndItsInstallStarted() throws Exception {
		startWithPackage(2);

		ProgressDialog vProgress = confirmAndDownload();

		assertInstallStarted(vProgress);
		assertFalse(TerminalData.mIsUpdateing);
	}

	private void assertInstallStarted(ProgressDialog aProgress) throws Exception {
		assertEquals("更新成功", shadowOf(aProgress).getMessage().toString());
		Intent vInstall = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vInstall.getAction());
		assertEquals("application/vnd.android.package-archive", vInstall.getType());
		File vApk = new File(vInstall.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), vApk.getParentFile());
		assertArrayEquals(mApkBytes, Files.readAllBytes(vApk.toPath()));
	}

	private void assertInstallFailed(ProgressDialog aProgress) {
		assertEquals("安装失败", shadowOf(aProgress).getMessage().toString());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void aPackageSignedWithAnotherKeyIsNotInstalled() throws Exception {
		startWithPackage(2);
		// Registering again after start-up swaps the archive's key, so the download no longer
		// matches the installed signature.
		unpackedApkIs(mApk.getName(), new Signature("d4e5f6"));
		assertInstallFailed(confirmAndDownload());
	}

	@Test
	public void filesInFoldersWithNoFolderEntryAreUnpackedToo() throws Exception {
		startWithPackage(2);
		// The zip has docs/readme.txt but no docs/ entry, so unpacking must make the folder
		// itself.
		mServers.updateServer.publish(2, zip("docs/readme.txt", "read me", mApk.getName(), "a newer package"));

		assertInstallStarted(confirmAndDownload());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "docs/readme.txt").isFile());
	}

	@Test
	public void anArchiveThatBreaksOffIsNotInstalled() throws Exception {
		startWithPackage(2);
		// Random(1) makes the 80000-bit number, about 16000 base-32 characters, the same each run;
		// keeping half the bytes breaks the archive off inside its entries.
		byte[] vZip = zip(mApk.getName(), "a newer package", "docs/notes.txt", new BigInteger(80000, new Random(1)).toString(32));
		mServers.updateServer.publish(2, Arrays.copyOf(vZip, vZip.length / 2));

		assertInstallFailed(confirmAndDownload());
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
		// Version 2 was offered, but the package downloaded is version 1, which shows no dialog on
		// its own and so is not newer than the installed app.
		mServers.updateServer.publish(1, mApk);

		ProgressDialog vProgress = confirmAndDownload();

		assertEquals("新下载的包的版本低于或等于当前包的版本", shadowOf(vProgress).getMessage().toString());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}
}
