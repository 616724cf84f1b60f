/*
 * Stand-in for com.paypal.android.sdk.payments.PaymentConfirmation (PayPal Android SDK 1.x, a
 * billing service): the proof of a payment, a Parcelable extra read as JSON. The stand-in
 * PaymentActivity answers unpaid, so it never returns one.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

	public JSONObject toJSONObject() {
		return new JSONObject();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
