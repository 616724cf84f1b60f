package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.SplashScreen;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.HomeFragment;

import stubserver.CloudServer;

public class StartTest extends AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void splashScreenLoadsTheConfigAndOpensTheSlidingMenuScreen() {
		FragmentActivity main = startApp();
		assertTrue(main instanceof FragMenuActivity);
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals("Home", FragMenuActivity.actionBar.getTitle());
		assertTrue(PaasModule.getAll().size() >= 10);
	}

	@Test
	public void configWithErrorStatusShowsTheCloudsErrorAndExitsOnOk() throws IOException {
		Path data = tmp.newFolder().toPath();
		Files.copy(Path.of("stubs/server/data/users.txt"), data.resolve("users.txt"));
		Files.copy(Path.of("stubs/server/data/playlists.txt"), data.resolve("playlists.txt"));
		replaceCloud(data); // knows no app at all, so not the one of app_id
		SplashScreen splash = start(SplashScreen.class, new Intent());
		AlertDialog dialog = awaitDialog();
		assertEquals("Unknown application " + splash.getString(R.string.app_id), shadowOf(dialog).getMessage().toString());
		assertNull(follow(splash));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		await(splash::isFinishing);
	}

	@Test
	public void unreachableCloudOpensTheApplicationStoredByTheLastStart() {
		startApp();
		replaceCloud(null);
		SplashScreen splash = start(SplashScreen.class, new Intent());
		Activity[] main = new Activity[1];
		await(() -> (main[0] = follow(splash)) != null);
		assertTrue(main[0] instanceof FragMenuActivity);
		await(() -> shown((FragmentActivity) main[0]) instanceof HomeFragment);
	}

	@Test
	public void unreachableCloudWithNothingStoredShowsAnError() {
		replaceCloud(null);
		SplashScreen splash = start(SplashScreen.class, new Intent());
		awaitDialog();
		assertNull(follow(splash));
	}

	private static boolean replaced;

	/** Stops the stand-in cloud on the app's port and, when data is given, serves that data there instead. */
	private static void replaceCloud(Path data) {
		CloudServer own = CloudServer.running(8089);
		assertNotNull("the cloud on 8089 was not started by this test run", own);
		own.stop();
		replaced = true;
		if (data != null) {
			System.setProperty("stubserver.data", data.toString());
			try {
				CloudServer.start(8089);
			} finally {
				System.clearProperty("stubserver.data");
			}
		}
	}

	@After
	public void restoreCloud() {
		if (replaced) {
			CloudServer other = CloudServer.running(8089);
			if (other != null) {
				other.stop();
			}
			Launcher.startCloud();
			replaced = false;
		}
	}

	private static AlertDialog awaitDialog() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
