/*
 * Stand-in for com.paypal.android.sdk.payments.PayPalService (PayPal Android SDK 1.x, a billing
 * service): the background service the app starts and stops; it contacts nobody.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
