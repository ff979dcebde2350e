package com.cyvenix.ComputerPaperPhone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.cyvenix.ui.public_class.BaseView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android does: launches MainActivity and lets the work of its background
 * threads reach the main thread.
 */
public class AppDriver {
	/** Taps the launcher icon: MainActivity is created, started and resumed. */
	public static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> vController = Robolectric.buildActivity(MainActivity.class).setup();
		// setup() returns with work still queued on the main looper; idle() runs it so the first
		// screen is shown.
		shadowOf(Looper.getMainLooper()).idle();
		return vController;
	}

	/** Start-up: activation runs in the background, and MainView replaces the splash 2 s later. */
	public static void finishStartUp() throws InterruptedException {
		long vDeadline = System.currentTimeMillis() + 30000;
		// Waits until a background thread posts to the main thread; after 30 s it goes on anyway.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < vDeadline) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Moves the looper clock 2 s ahead so the delayed swap from splash to MainView runs with
		// no real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** Runs the main thread's work as it comes, until aDone holds (or 30 s have passed). */
	public static void runMainThreadUntil(BooleanSupplier aDone) throws InterruptedException {
		long vDeadline = System.currentTimeMillis() + 30000;
		// Queued work runs first, so a condition it already meets ends without a sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!aDone.getAsBoolean() && System.currentTimeMillis() < vDeadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen that the activity shows now. */
	public static BaseView shownView(MainActivity aActivity) {
		// Takes the first ViewFlipper in the tree; its current child is cast, so a child that is
		// not a BaseView throws.
		return (BaseView) find(aActivity.getWindow().getDecorView(), ViewFlipper.class).getCurrentView();
	}

	/** The activity's screen of the given type. */
	public static <T extends BaseView> T screen(MainActivity aActivity, Class<T> aType) {
		ViewFlipper vFlipper = find(aActivity.getWindow().getDecorView(), ViewFlipper.class);
		for (int vIndex = 0; vIndex < vFlipper.getChildCount(); vIndex++) {
			if (aType.isInstance(vFlipper.getChildAt(vIndex))) {
				return aType.cast(vFlipper.getChildAt(vIndex));
			}
		}
		// No child of that type.
		return null;
	}

	/** The first view of the given type in the tree under aRoot, or null. */
	public static <T extends View> T find(View aRoot, Class<T> aType) {
		// Depth-first, and the root itself counts as a match.
		if (aType.isInstance(aRoot)) {
			return aType.cast(aRoot);
		}
		if (aRoot instanceof ViewGroup) {
			ViewGroup vGroup = (ViewGroup) aRoot;
			for (int vIndex = 0; vIndex < vGroup.getChildCount(); vIndex++) {
				T vFound = find(vGroup.getChildAt(vIndex), aType);
				if (vFound != null) {
					return vFound;
				}
			}
		}
		return null;
	}
}
