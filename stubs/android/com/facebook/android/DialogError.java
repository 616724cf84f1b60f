/*
 * Stand-in for com.facebook.android.DialogError (the legacy Facebook SDK): a dialog that could not
 * be shown or loaded.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;
	private final String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
