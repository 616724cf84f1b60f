/*
 * Stand-in for com.facebook.android.DialogError (the legacy Facebook SDK): a dialog that could not
 * be shown or loaded.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
