package com.ixberix.vidasana.utils;

/**
 * Callback for asynchronous requests and payments. The first argument names the request (its path
 * or url).
 */
public interface Delegate {

	public void onSuccess(String url, Object result);

	public void onError(String url, Exception e);
}
