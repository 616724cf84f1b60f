/*
 * Stand-in for com.paypal.android.MEP.PayPalPayment (PayPal Mobile Payments Library, no published
 * artifact): the payment a checkout asks for.
 */
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mCurrencyType;
	private String mRecipient;
	private BigDecimal mSubtotal;
	private String mMemo;

	public PayPalPayment() {
	}

	public void setCurrencyType(String currency) {
		mCurrencyType = currency;
	}

	public String getCurrencyType() {
		return mCurrencyType;
	}

	public void setRecipient(String recipient) {
		mRecipient = recipient;
	}

	public void setSubtotal(BigDecimal subtotal) {
		mSubtotal = subtotal;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}

	public void setMemo(String memo) {
		mMemo = memo;
	}
}
