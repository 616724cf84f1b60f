package com.ixberix.vidasana.utils;

import android.os.Bundle;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

/**
 * Result delegate of the PayPal MEP checkout. It travels inside the checkout intent, so it holds
 * no state and relays a failure to the payment-failed delegate kept by Utils. A success is not
 * relayed: the activity result carries the pay key and the order is posted from there, and the
 * activity's success delegate then gets the server's reply.
 */
public class PaymentDelegate implements PayPalResultDelegate, Serializable {

	private static final long serialVersionUID = 4521930845217700118L;

	@Override
	public void onPaymentSucceeded(String payKey, String paymentStatus) {
	}

	@Override
	public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID,
			String errorMessage) {
		Delegate failed = Utils.getPaymentFailedDelegate();
		if (failed != null) {
			Bundle b = new Bundle();
			b.putString("errorMessage", errorMessage);
			failed.onSuccess(paymentStatus, b);
		}
	}

	@Override
	public void onPaymentCanceled(String paymentStatus) {
	}
}
