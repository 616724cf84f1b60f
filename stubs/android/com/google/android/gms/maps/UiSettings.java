/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not on Maven
 * Central): which gestures the map takes.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		mGesturesEnabled = enabled;
	}
}
