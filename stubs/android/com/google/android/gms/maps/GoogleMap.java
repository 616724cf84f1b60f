/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not on Maven
 * Central). It keeps its markers and camera position and shows them in the view of its
 * SupportMapFragment: a line for the camera, then one row per marker (title and snippet); a tap on
 * a row is a tap on that marker's info window.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f);
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private LinearLayout mView;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		render();
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		render();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.applyTo(mCamera);
		render();
	}

	/** Shows this map in the given view (null detaches it). */
	void attach(LinearLayout view) {
		mView = view;
		render();
	}

	private void render() {
		if (mView == null)
			return;
		mView.removeAllViews();
		TextView camera = new TextView(mView.getContext());
		camera.setTextColor(Color.DKGRAY);
		camera.setText(String.format(java.util.Locale.US, "%.5f, %.5f  zoom %.1f", mCamera.target.latitude,
				mCamera.target.longitude, mCamera.zoom));
		mView.addView(camera);
		for (final Marker marker : mMarkers) {
			TextView row = new TextView(mView.getContext());
			row.setTextColor(Color.BLACK);
			row.setPadding(0, 8, 0, 8);
			String title = marker.getTitle() != null ? marker.getTitle()
					: marker.getPosition().latitude + ", " + marker.getPosition().longitude;
			row.setText(marker.getSnippet() != null ? title + "\n" + marker.getSnippet() : title);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInfoWindowClickListener != null)
						mInfoWindowClickListener.onInfoWindowClick(marker);
				}
			});
			mView.addView(row);
		}
	}
}
