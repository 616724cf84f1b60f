/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not on Maven
 * Central): the map's gesture switches. The stand-in map takes no gestures, so they change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
