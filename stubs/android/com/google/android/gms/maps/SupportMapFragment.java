/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps, not on
 * Maven Central): a support Fragment that owns a GoogleMap and shows it in a plain view.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView surface = new ScrollView(inflater.getContext());
		surface.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		LinearLayout content = new LinearLayout(inflater.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(12, 12, 12, 12);
		surface.addView(content);
		mMap.attach(content);
		return surface;
	}

	@Override
	public void onDestroyView() {
		mMap.attach(null);
		super.onDestroyView();
	}
}
