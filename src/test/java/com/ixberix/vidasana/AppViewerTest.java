/*
 * Exercises the app viewer (AppListActivity) against the cloud that AppTest serves, tapping as a
 * user would. The tests cover a wrong and then a right login leading to the app grid and one
 * opened app, an account with no apps, the password reset dialogs for an unknown and a known
 * email, and the info page. logIn, screen, grid and open wrap the viewer's views. Work that goes
 * over the network is only observed through AppTest.await, which runs the main looper until the
 * expected state appears.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.fragment.AppListFragment;
import com.ixberix.vidasana.fragment.HomeFragment;
import com.ixberix.vidasana.fragment.LoginFragment;
import com.ixberix.vidasana.fragment.ResetFragment;
import com.ixberix.vidasana.fragment.WvFragment;

public class AppViewerTest extends AppTest {

	@Test
	public void wrongPasswordShowsTheErrorRightOneListsTheUsersAppsAndATapOpensOne() {
		AppListActivity viewer = start(AppListActivity.class, new Intent());
		assertTrue(screen(viewer) instanceof LoginFragment);
		logIn(viewer, "viewer@example.com", "wrong");
		// The login answer comes back from background work, so the test waits for the toast
		// instead of checking at once.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(viewer.getString(R.string.login_error_message), ShadowToast.getTextOfLatestToast());
		assertTrue(screen(viewer) instanceof LoginFragment);

		logIn(viewer, "viewer@example.com", "viewer123");
		// Waits until the list fragment is shown, the grid holds both apps of this account, and
		// their cells are laid out.
		await(() -> screen(viewer) instanceof AppListFragment && grid(viewer).getCount() == 2
				&& find(grid(viewer), "Demo Market") != null);
		// The last-login preferences must not keep the password.
		assertFalse(viewer.getSharedPreferences("lastLogin", 0).contains("password"));
		FragmentActivity main = open(viewer, "Demo Shop");
		assertTrue(main instanceof FragMenuActivity);
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals("Home", FragMenuActivity.actionBar.getTitle());
		// Opening an app leaves the viewer running underneath it.
		assertFalse(viewer.isFinishing());
		// Logout needs only an idle main looper, with no await, before the login fragment is back.
		viewer.findViewById(R.id.logout_btn).performClick();
		idle();
		assertTrue(screen(viewer) instanceof LoginFragment);
	}

	@Test
	public void userWithoutAppsSeesThePlaceholderWhichOpensNothing() throws IOException {
		Path data = cloudData();
		// Adds an account with nothing after its last separator to a copy of the cloud data. The
		// leading newline keeps it on its own line even when the file lacks a trailing newline.
		Files.writeString(data.resolve("users.txt"), "\nempty@example.com|empty123|\n", StandardOpenOption.APPEND);
		serveCloud(data);
		AppListActivity viewer = start(AppListActivity.class, new Intent());
		logIn(viewer, "empty@example.com", "empty123");
		// A single child is the placeholder cell shown when the account has no apps.
		await(() -> screen(viewer) instanceof AppListFragment && grid(viewer).getChildCount() == 1);
		assertEquals(viewer.getString(R.string.noappsdefinedyet), ((TextView) grid(viewer).getChildAt(0)).getText().toString());
		grid(viewer).performItemClick(grid(viewer).getChildAt(0), 0, 0);
		idle();
		// Tapping the placeholder starts no activity and keeps the list on screen.
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertTrue(screen(viewer) instanceof AppListFragment);
	}

	@Test
	public void forgottenPasswordIsResetOnTheCloudForAKnownEmailOnly() {
		AppListActivity viewer = start(AppListActivity.class, new Intent());
		((EditText) viewer.findViewById(R.id.login_input)).setText("nobody@example.com");
		viewer.findViewById(R.id.forgotten_pwd_label).performClick();
		assertTrue(screen(viewer) instanceof ResetFragment);
		EditText email = (EditText) viewer.findViewById(R.id.reset_input);
		assertEquals("nobody@example.com", email.getText().toString());
		viewer.findViewById(R.id.reset_pwd_button).performClick();
		// An unknown email produces the failure alert; its neutral button closes it and leaves the
		// reset screen shown.
		AlertDialog failed = awaitDialog(null);
		assertEquals(viewer.getString(R.string.reset_password_failure_message), shadowOf(failed).getMessage().toString());
		failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(screen(viewer) instanceof ResetFragment);

		email.setText("viewer@example.com");
		viewer.findViewById(R.id.reset_pwd_button).performClick();
		// The failed alert is passed because getLatestAlertDialog still returns it until a new
		// alert shows.
		AlertDialog done = awaitDialog(failed);
		assertEquals(viewer.getString(R.string.reset_password_success_message), shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// After success the neutral button leads back to login.
		assertTrue(screen(viewer) instanceof LoginFragment);
	}

	@Test
	public void infoButtonOpensTheInfoPageFromTheAssets() {
		AppListActivity viewer = start(AppListActivity.class, new Intent());
		viewer.findViewById(R.id.viewer_infos_btn).performClick();
		assertTrue(screen(viewer) instanceof WvFragment);
		assertEquals(View.VISIBLE, viewer.getCustomActionBar().getVisibility());
		assertEquals(viewer.getString(R.string.infos), viewer.getCustomActionBar().getTitle());
		// Runs pending main-looper work before the last loaded URL is read.
		idle();
		assertEquals("file:///android_asset/viewerinfos.html",
				shadowOf(((WvFragment) screen(viewer)).getWebView()).getLastLoadedUrl());
	}

	/** Taps the app in the viewer's list and waits for its main screen. */
	static FragmentActivity open(AppListActivity viewer, String name) {
		// Finds the grid cell by its name text and taps it.
		tap(grid(viewer), name);
		Activity[] main = new Activity[1];
		// The app's screen starts only after background work, so follow is polled and then its
		// fragment awaited.
		await(() -> (main[0] = follow(viewer)) != null);
		await(() -> shown((FragmentActivity) main[0]) != null);
		return (FragmentActivity) main[0];
	}

	/** Types the account into the login screen and taps the login button. */
	static void logIn(AppListActivity viewer, String email, String password) {
		((EditText) viewer.findViewById(R.id.login_input)).setText(email);
		((EditText) viewer.findViewById(R.id.password_input)).setText(password);
		viewer.findViewById(R.id.login_button).performClick();
	}

	static Fragment screen(AppListActivity viewer) {
		// The viewer's content fragment, from login through the app list, reset and info screens.
		return viewer.getSupportFragmentManager().findFragmentById(R.id.main_container_layout);
	}

	static GridView grid(AppListActivity viewer) {
		return (GridView) viewer.findViewById(R.id.app_grid);
	}
}
