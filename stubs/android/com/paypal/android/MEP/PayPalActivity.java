/*
 * Stand-in for com.paypal.android.MEP.PayPalActivity (PayPal Mobile Payments Library checkout
 * screen, a billing service with no published artifact). It answers unpaid: the delegate is told
 * the payment was canceled and the result is RESULT_CANCELED. Only a test's own call to
 * setApproved(true) makes it pay: then the delegate gets a new pay key, which the result carries in
 * "com.paypal.android.PAY_KEY".
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PayPalActivity extends Activity {

	public static final String EXTRA_PAY_KEY = "com.paypal.android.PAY_KEY";
	public static final String EXTRA_PAYMENT_STATUS = "com.paypal.android.PAYMENT_STATUS";

	private static boolean sApproved;

	/** For tests only: true makes the next checkouts pay; false (the default) cancels them. */
	public static synchronized void setApproved(boolean approved) {
		sApproved = approved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		PayPalPayment payment = (PayPalPayment) in.getSerializableExtra(PayPal.EXTRA_PAYMENT);
		PayPalResultDelegate delegate = (PayPalResultDelegate) in.getSerializableExtra(PayPal.EXTRA_DELEGATE);
		boolean approved;
		synchronized (PayPalActivity.class) {
			approved = sApproved;
		}
		if (approved && payment != null && payment.getSubtotal() != null) {
			String payKey = "AP-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
			if (delegate != null)
				delegate.onPaymentSucceeded(payKey, "COMPLETED");
			Intent result = new Intent();
			result.putExtra(EXTRA_PAY_KEY, payKey);
			result.putExtra(EXTRA_PAYMENT_STATUS, "COMPLETED");
			setResult(RESULT_OK, result);
		} else {
			if (delegate != null)
				delegate.onPaymentCanceled("CANCELED");
			setResult(RESULT_CANCELED, new Intent());
		}
		finish();
	}
}
