/*
 * Drives the app's start from SplashScreen against data set up by the AppTest helpers and checks
 * where it lands: the sliding-menu FragMenuActivity showing HomeFragment, an alert dialog with no
 * following activity, or a menu list with no rows. Each test sets the served data with serveCloud
 * before it starts SplashScreen. The last two tests differ only in the startApp() call that opens
 * the fourth one, and that call decides between the menu screen and an error dialog.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.SplashScreen;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.HomeFragment;

public class StartTest extends AppTest {

	@Test
	public void splashScreenLoadsTheConfigAndOpensTheSlidingMenuScreen() {
		FragmentActivity main = startApp();
		assertTrue(main instanceof FragMenuActivity);
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals("Home", FragMenuActivity.actionBar.getTitle());
		// Only a lower bound is checked, so adding modules to the served data does not break this
		// test.
		assertTrue(PaasModule.getAll().size() >= 10);
	}

	@Test
	public void configWithErrorStatusShowsTheCloudsErrorAndExitsOnOk() throws IOException {
		Path data = cloudData();
		Files.delete(data.resolve("apps/1001.xml"));
		Files.delete(data.resolve("apps/1002.xml"));
		serveCloud(data); // knows no app at all, so not the one of app_id
		SplashScreen splash = start(SplashScreen.class, new Intent());
		AlertDialog dialog = awaitDialog(null);
		assertEquals("Unknown application " + splash.getString(R.string.app_id), shadowOf(dialog).getMessage().toString());
		// No activity may follow the splash while the error is shown. The neutral button is the
		// way out, and pressing it must finish the splash.
		assertNull(follow(splash));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		await(splash::isFinishing);
	}

	@Test
	public void configWithNoActiveModuleOpensTheMenuScreenWithAnEmptyMenu() throws IOException {
		Path data = cloudData(), app = data.resolve("apps/1001.xml");
		// Flips the is_active flags of app 1001 from 1 to 0 by plain text replacement. The file
		// must therefore write the flag exactly as "is_active">1<; any other spacing leaves
		// modules active, and the row count check fails.
		Files.writeString(app, Files.readString(app).replace("\"is_active\">1<", "\"is_active\">0<"));
		serveCloud(data);
		SplashScreen splash = start(SplashScreen.class, new Intent());
		// A one-element array lets the lambda passed to await store the activity it finds, because
		// a lambda can only capture effectively final locals.
		Activity[] main = new Activity[1];
		await(() -> (main[0] = follow(splash)) != null);
		assertEquals(0, ((ListView) main[0].findViewById(R.id.menuList)).getCount());
	}

	@Test
	public void unreachableCloudOpensTheApplicationStoredByTheLastStart() {
		startApp();
		serveCloud(null);
		SplashScreen splash = start(SplashScreen.class, new Intent());
		Activity[] main = new Activity[1];
		await(() -> (main[0] = follow(splash)) != null);
		assertTrue(main[0] instanceof FragMenuActivity);
		// This is awaited rather than asserted at once, as the first test does, so the check still
		// holds if the fragment is shown only after further queued work.
		await(() -> shown((FragmentActivity) main[0]) instanceof HomeFragment);
	}

	@Test
	public void unreachableCloudWithNothingStoredShowsAnError() {
		serveCloud(null);
		SplashScreen splash = start(SplashScreen.class, new Intent());
		// This is the same start as the test above but without the earlier startApp(). Only a
		// dialog may appear, and no activity may follow.
		awaitDialog(null);
		assertNull(follow(splash));
	}
}
