/*
 * Stand-in for com.paypal.android.sdk.payments.PaymentActivity (PayPal Android SDK 1.x payment
 * screen, a billing service). It answers unpaid, always: RESULT_CANCELED.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
