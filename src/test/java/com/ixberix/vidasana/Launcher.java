package com.ixberix.vidasana;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import stubserver.CloudServer;

/**
 * The host behind the README's start command: starts the stand-in cloud when it is not running,
 * starts the launcher activity (or the one named by -Dactivity) under Robolectric, lets the app's
 * background work run until no new screen opens, then prints what is on screen and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/** The port of cloud_url, where the stand-in cloud listens. */
	public static final int PORT = 8089;

	@Test
	public void start() throws Exception {
		startCloud();
		// Defaults to SplashScreen. -Dactivity names another class of the activities package.
		String name = System.getProperty("activity", "SplashScreen");
		Class<?> first = Class.forName("com.ixberix.vidasana.activities." + name);
		Activity activity = run(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), first));
		print(activity);
	}

	/** Starts the stand-in cloud on the port of cloud_url unless something already listens there. */
	public static void startCloud() {
		// A successful connection means something already listens on PORT, and it is reused. Any
		// failure to connect starts the server.
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return;
		} catch (Exception notRunning) {
			CloudServer.start(PORT);
		}
	}

	/** Starts the activity of the intent and follows each screen it opens until none opens for a while. */
	public static Activity run(Intent intent) throws Exception {
		Activity activity = AppTest.start(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// Time of the last new screen. The loop ends after 6000 ms without one.
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 6000) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Only explicit intents for this app's own classes are followed. Implicit ones and
			// those for other apps are dropped.
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(activity.getPackageName())) {
				activity = AppTest.start(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				quiet = System.currentTimeMillis();
			}
		}
		idle();
		return activity;
	}

	/** Runs what the main looper holds and gives background tasks time to post their results. */
	public static void idle() throws InterruptedException {
		// Twenty rounds of 50 ms give background threads about a second to post their results to
		// the main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static void print(Activity activity) throws Exception {
		System.out.println("== screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.print(texts);
		// A fixed 480x800 layout gives every screenshot the same size whatever the window.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	/** Lists the shown texts, and the rows of each list, in screen order. */
	static void collect(View v, StringBuilder out) {
		// A hidden view hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(v.getClass().getSimpleName()).append(": ")
					.append(((TextView) v).getText()).append('\n');
		}
		// The row count comes from the adapter, so rows off screen are counted too.
		if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			AbsListView list = (AbsListView) v;
			out.append("  list of ").append(list.getAdapter().getCount()).append(" rows\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
