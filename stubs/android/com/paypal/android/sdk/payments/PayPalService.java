/*
 * Stand-in for com.paypal.android.sdk.payments.PayPalService (PayPal Android SDK 1.x, a billing
 * service): the background service the app starts and stops; it keeps the configuration extras it
 * was started with and contacts nobody.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class PayPalService extends Service {

	private Bundle mConfig;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null)
			mConfig = new Bundle(intent.getExtras());
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
