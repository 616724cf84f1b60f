/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, not on
 * Maven Central). The stand-in maps are always there, so the check answers SUCCESS; the error dialog
 * is a plain dialog naming the code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Google Play services");
		TextView text = new TextView(activity);
		text.setText("Google Play services error " + errorCode);
		dialog.setContentView(text);
		return dialog;
	}
}
