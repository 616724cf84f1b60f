/*
 * Stand-in for com.facebook.android.FacebookError (the legacy Facebook SDK): an error reported by
 * the service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
