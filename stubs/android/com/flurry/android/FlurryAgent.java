/*
 * Stand-in for com.flurry.android.FlurryAgent (Flurry analytics; the published artifact lacks the
 * members the app calls). Keeps the count of open sessions and logs each call; sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static int sOpenSessions;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sOpenSessions++;
		Log.d(TAG, "onStartSession " + context.getClass().getSimpleName() + " (" + sOpenSessions + " open)");
	}

	public static synchronized void onPageView() {
		Log.d(TAG, "onPageView");
	}

	public static synchronized void onEndSession(Context context) {
		if (sOpenSessions > 0)
			sOpenSessions--;
		Log.d(TAG, "onEndSession " + context.getClass().getSimpleName() + " (" + sOpenSessions + " open)");
	}
}
