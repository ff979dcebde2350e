/*
 * With no mobile or Wi-Fi network info, setting up MainActivity shows an error dialog whose
 * message begins with the expected text, and its positive button finishes the activity.
 */
package com.cyvenix.ComputerPaperPhone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {
	@Test
	public void withNoNetworkTheDialogShowsAndConfirmClosesTheApp() {
		// The controller is built but not yet set up, so both network types can be cleared before
		// the activity's creation code checks them.
		ActivityController<MainActivity> vController = Robolectric.buildActivity(MainActivity.class);
		ConnectivityManager vManager = (ConnectivityManager) vController.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(vManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(vManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		vController.setup();

		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(vDialog.isShowing());
		assertTrue(((TextView) vDialog.findViewById(android.R.id.message)).getText().toString()
				.startsWith("Sorry,出错了"));
		vDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's effect before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vController.get().isFinishing());
	}
}
