/*
 * Stand-in for com.paypal.android.MEP.PayPal (PayPal Mobile Payments Library, a billing service
 * with no published artifact). It keeps the library instance and builds the checkout intent that
 * starts the stand-in PayPalActivity, which answers unpaid (canceled).
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class PayPal {

	public static final int ENV_SANDBOX = 0;
	public static final int ENV_LIVE = 1;
	public static final int ENV_NONE = 2;

	static final String EXTRA_PAYMENT = "com.paypal.android.MEP.PAYMENT";
	static final String EXTRA_DELEGATE = "com.paypal.android.MEP.DELEGATE";
	static final String EXTRA_APP_ID = "com.paypal.android.MEP.APP_ID";

	private static PayPal sInstance;

	private final String mAppId;
	private final int mServer;

	private PayPal(String appId, int server) {
		mAppId = appId;
		mServer = server;
	}

	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		sInstance = new PayPal(appId, server);
		return sInstance;
	}

	public static synchronized PayPal getInstance() {
		return sInstance;
	}

	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(EXTRA_APP_ID, mAppId);
		intent.putExtra(EXTRA_PAYMENT, payment);
		if (delegate instanceof Serializable)
			intent.putExtra(EXTRA_DELEGATE, (Serializable) delegate);
		return intent;
	}
}
