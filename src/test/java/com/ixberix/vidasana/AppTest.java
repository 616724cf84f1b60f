package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.SplashScreen;
import com.ixberix.vidasana.entities.PaasModule;

import stubserver.CloudServer;

/**
 * What the app's tests share: the stand-in cloud (or other data served in its place), starting screens and
 * tapping as a user does, finding views, dialogs and started intents, and waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set once this test has swapped the cloud, so restoreCloud puts the default one back.
	 */
	private boolean replaced;

	@BeforeClass
	public static void cloud() {
		Launcher.startCloud();
	}

	/** A copy of the stand-in cloud's data folder, for a test to edit and serve with serveCloud. */
	public Path cloudData() throws IOException {
		// The source folder is relative to the working directory of the test run.
		Path source = Path.of("stubs/server/data"), data = tmp.newFolder().toPath();
		// skip(1) drops the source folder itself. The walk lists each directory before its files,
		// so copying it first creates the empty directory they go into.
		try (Stream<Path> files = Files.walk(source).skip(1)) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, data.resolve(source.relativize(f).toString()));
		}
		return data;
	}

	/** Stops the stand-in cloud on the app's port and serves the data there instead (none: null); undone after the test. */
	public void serveCloud(Path data) {
		// Fails when no cloud runs on the port.
		CloudServer own = CloudServer.running(Launcher.PORT);
		assertNotNull("the cloud on " + Launcher.PORT + " was not started by this test run", own);
		own.stop();
		// Set before the new start, so restoreCloud also runs when that start throws.
		replaced = true;
		if (data != null) {
			// The property is set only for this start; later starts use the default data.
			System.setProperty("stubserver.data", data.toString());
			try {
				CloudServer.start(Launcher.PORT);
			} finally {
				System.clearProperty("stubserver.data");
			}
		}
	}

	@After
	public void restoreCloud() {
		if (replaced) {
			// Stops whatever now runs on the port, the test's data or nothing, before the default
			// cloud starts again.
			CloudServer other = CloudServer.running(Launcher.PORT);
			if (other != null)
				other.stop();
			Launcher.startCloud();
			replaced = false;
		}
	}

	/** Starts an activity of the app as the system does. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup brings the activity through create, start and resume to visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that the activity opened last, started, or null when it opened none of the app's. */
	public static Activity follow(Activity from) {
		// Taking the intent removes it: a second call sees the next one or null. An intent for
		// another package is consumed here too and lost.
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
		// The array lets the lambda keep the screen it found, because follow consumes the intent.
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
		// 15000 ms. The condition is tested after each idle, so it is checked once more after the
		// deadline passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what background threads posted to the main looper, such as replies handed over
			// by a handler.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// Gives background threads time to finish before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The menu button at the left of the action bar. */
	static View menuButton() {
		return FragMenuActivity.actionBar.getChildAt(0);
	}

	/** Whether the sliding menu's module list is uncovered. */
	static boolean menuShown(FragMenuActivity main) {
		return main.findViewById(R.id.menuList).isShown();
	}

	/** Opens the module from the sliding menu as a user does: the menu button when it is closed, then its row. */
	static void open(FragMenuActivity main, String menuText) {
		if (!menuShown(main))
			menuButton().performClick();
		ListView rows = (ListView) main.findViewById(R.id.menuList);
		for (int i = 0; i < rows.getCount(); i++)
			if (menuText.equals(((PaasModule) rows.getItemAtPosition(i)).getParam("menu_text").getValue())) {
				// getChildAt counts only the rows on screen, hence the offset by the first visible
				// position; the row must be visible.
				rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, rows.getItemIdAtPosition(i));
				idle();
				return;
			}
		fail("no menu row " + menuText);
	}

	/** Taps what shows the text: its clickable view, or the list row that holds it. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows " + text, v);
		// Walks up from the text. At each level, a list parent is checked before a click listener,
		// so a row is tapped as an item click.
		for (; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				idle();
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
		}
		fail("cannot tap " + text);
	}

	/** The shown view under root whose text is the given one, or null. */
	static TextView find(View root, String text) {
		// Hidden or gone subtrees are never searched. The text is compared trimmed.
		if (root == null || root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The views of that type under root, in layout order. */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The parent comes before its children.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Waits for an alert (not a progress dialog) other than the one given (null: any) to show, and returns it. */
	static AlertDialog awaitDialog(AlertDialog before) {
		// before is compared by identity, so the same dialog shown again is not taken.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The message of the alert shown last (not a progress dialog). */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing() && !(d instanceof ProgressDialog));
		return shadowOf(d).getMessage().toString();
	}

	/** The intent that the chooser started last offered. */
	static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// This consumes the chooser intent, as follow does.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
