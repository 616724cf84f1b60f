/*
 * Stand-in for com.paypal.android.MEP.PayPalActivity (PayPal Mobile Payments Library checkout
 * screen, a billing service with no published artifact). It answers unpaid, always: the delegate is
 * told the payment was canceled and the result is RESULT_CANCELED.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalResultDelegate delegate = (PayPalResultDelegate) getIntent().getSerializableExtra(PayPal.EXTRA_DELEGATE);
		if (delegate != null)
			delegate.onPaymentCanceled("CANCELED");
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
