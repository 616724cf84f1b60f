/*
 * Stand-in for com.paypal.android.MEP.PayPal (PayPal Mobile Payments Library, a billing service
 * with no published artifact). It keeps the library instance and builds the checkout intent that
 * starts the stand-in PayPalActivity, which answers unpaid (canceled), always.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class PayPal {

	public static final int ENV_LIVE = 1;

	static final String EXTRA_PAYMENT = "com.paypal.android.MEP.PAYMENT";
	static final String EXTRA_DELEGATE = "com.paypal.android.MEP.DELEGATE";

	private static PayPal sInstance;

	private PayPal() {
	}

	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		sInstance = new PayPal();
		return sInstance;
	}

	public static synchronized PayPal getInstance() {
		return sInstance;
	}

	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(EXTRA_PAYMENT, payment);
		if (delegate instanceof Serializable)
			intent.putExtra(EXTRA_DELEGATE, (Serializable) delegate);
		return intent;
	}
}
