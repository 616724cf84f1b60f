/*
 * Stand-in for com.paypal.android.sdk.payments.PayPalPayment (PayPal Android SDK 1.x, a billing
 * service; the published 2.x artifact lacks this constructor): an amount, its currency and a short
 * description, passed to PaymentActivity as a Parcelable extra.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PayPalPayment implements Parcelable {

	private final BigDecimal mAmount;
	private final String mCurrency;
	private final String mShortDescription;

	public PayPalPayment(BigDecimal amount, String currency, String shortDescription) {
		mAmount = amount;
		mCurrency = currency;
		mShortDescription = shortDescription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mAmount == null ? null : mAmount.toPlainString());
		out.writeString(mCurrency);
		out.writeString(mShortDescription);
	}
}
