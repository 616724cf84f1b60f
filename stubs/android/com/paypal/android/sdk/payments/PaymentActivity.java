/*
 * Stand-in for com.paypal.android.sdk.payments.PaymentActivity (PayPal Android SDK 1.x payment
 * screen, a billing service). It answers unpaid: RESULT_CANCELED. Only a test's own call to
 * setApproved(true) makes it pay: then the result carries a PaymentConfirmation in
 * "com.paypal.android.sdk.paymentConfirmation" whose JSON holds the payment and its proof
 * (proof_of_payment.adaptive_payment.pay_key). A payment extra that is missing or not positive gives
 * RESULT_EXTRAS_INVALID.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final String EXTRA_CLIENT_ID = "com.paypal.android.sdk.clientId";
	public static final String EXTRA_PAYPAL_ENVIRONMENT = "com.paypal.android.sdk.environment";
	public static final int RESULT_EXTRAS_INVALID = 2;

	private static boolean sApproved;

	/** For tests only: true makes the next payments go through; false (the default) cancels them. */
	public static synchronized void setApproved(boolean approved) {
		sApproved = approved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
		boolean approved;
		synchronized (PaymentActivity.class) {
			approved = sApproved;
		}
		if (payment == null || payment.getAmount() == null || payment.getAmount().compareTo(BigDecimal.ZERO) <= 0
				|| payment.getCurrencyCode() == null) {
			setResult(RESULT_EXTRAS_INVALID, new Intent());
		} else if (approved) {
			try {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, confirm(payment)));
			} catch (JSONException e) {
				setResult(RESULT_EXTRAS_INVALID, new Intent());
			}
		} else {
			setResult(RESULT_CANCELED, new Intent());
		}
		finish();
	}

	private PaymentConfirmation confirm(PayPalPayment payment) throws JSONException {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject proof = new JSONObject()
				.put("pay_key", "AP-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase())
				.put("payment_exec_status", "COMPLETED")
				.put("timestamp", iso.format(new Date()))
				.put("app_id", getIntent().getStringExtra(EXTRA_CLIENT_ID));
		JSONObject json = new JSONObject()
				.put("payment", new JSONObject()
						.put("amount", payment.getAmount().toPlainString())
						.put("currency_code", payment.getCurrencyCode())
						.put("short_description", payment.getShortDescription()))
				.put("proof_of_payment", new JSONObject().put("adaptive_payment", proof))
				.put("client", new JSONObject()
						.put("environment", getIntent().getStringExtra(EXTRA_PAYPAL_ENVIRONMENT)));
		return new PaymentConfirmation(json);
	}
}
