/*
 * Stand-in for com.paypal.android.MEP.PayPalPayment (PayPal Mobile Payments Library, no published
 * artifact): the payment a checkout asks for. Only its subtotal is kept: nothing here reads the
 * currency, recipient or memo.
 */
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal mSubtotal;

	public PayPalPayment() {
	}

	public void setCurrencyType(String currency) {
	}

	public void setRecipient(String recipient) {
	}

	public void setSubtotal(BigDecimal subtotal) {
		mSubtotal = subtotal;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}

	public void setMemo(String memo) {
	}
}
