package com.ixberix.vidasana.utils;

/**
 * Lets a fragment take over the back button of its activity.
 */
public interface BackDelegate {

	/**
	 * @return true when the back press was consumed
	 */
	public boolean shouldOverrideBackButton();
}
