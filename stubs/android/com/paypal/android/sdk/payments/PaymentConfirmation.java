/*
 * Stand-in for com.paypal.android.sdk.payments.PaymentConfirmation (PayPal Android SDK 1.x, a
 * billing service): the proof of a payment, a Parcelable extra read as JSON. The stand-in
 * PaymentActivity answers unpaid, so it never returns one.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

	private final String mJson;

	private PaymentConfirmation(String json) {
		mJson = json;
	}

	public JSONObject toJSONObject() {
		try {
			return new JSONObject(mJson);
		} catch (JSONException e) {
			Log.e("PaymentConfirmation", "bad confirmation", e);
			return new JSONObject();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mJson);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
