/*
 * Stand-in for com.facebook.android.Facebook (the legacy Facebook SDK, a sign-in and sharing
 * service). No one can sign in here, so a dialog such as "feed" is answered as a signed-out user's
 * would be: the user leaves at the sign-in step and the listener gets onCancel(), from the main
 * looper.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String mAppId;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * The SDK opens a web dialog here; this stub never does.
	 */
	public void dialog(Context context, final String action, Bundle parameters, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.d("Facebook", "app " + mAppId + ": '" + action + "' dialog needs a signed-in user; canceled");
				listener.onCancel();
			}
		});
	}
}
