package com.ixberix.vidasana;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixberix.vidasana.activities.SplashScreen;

/** What the app's tests share: the stand-in cloud, starting screens as a user does, and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void cloud() {
		Launcher.startCloud();
	}

	/** Starts an activity of the app as the system does. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that the activity opened last, started, or null when it opened none of the app's. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null
				|| !next.getComponent().getPackageName().equals(from.getPackageName())) {
			return null;
		}
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher screen and waits until it opens the main screen of the stand-in's app. */
	public static FragmentActivity startApp() {
		SplashScreen splash = start(SplashScreen.class, new Intent());
		Activity[] main = new Activity[1];
		await(() -> (main[0] = follow(splash)) != null);
		await(() -> shown((FragmentActivity) main[0]) != null);
		return (FragmentActivity) main[0];
	}

	/** The fragment shown in the main screens' content area. */
	public static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Runs the main looper, letting background tasks post to it, until the condition holds (15 s at most). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
