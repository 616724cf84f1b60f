/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not on Maven
 * Central): a camera move, made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(mTarget != null ? mTarget : current.target, mZoom);
	}
}
