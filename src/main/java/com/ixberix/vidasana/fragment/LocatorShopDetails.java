/*
 * Shows one store's details: a fixed map preview with one marker, the title, address, free text
 * with business hours, and tap targets for directions, phone and email. setStore must be called
 * before the view is created, because onCreateView builds the layout only when a store is set.
 * onCreateView sizes the map container to the screen width by half of it and then calls
 * populateMapView, which onResume calls again. onDestroyView removes the nested map fragment only
 * when this screen itself is being removed. All colours come from the static getters on
 * BaseFragment.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class LocatorShopDetails extends Fragment {

	private Store store;		
	private ViewGroup mapContainer;

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	/**
	 * Places a marker at the store and frames the camera on it, or hides the map container when
	 * there is no map or no store.
	 */
	private void populateMapView() {	
		if(store != null) {			
			// The map fragment is looked up in this fragment's manager by R.id.map; getMap() gives
			// null when the map cannot be shown yet, which leads to the else branch below.
			GoogleMap map =((SupportMapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();		
			if(map != null) {
				// A one-point list, the form that Utils.moveToCentroid takes.
				ArrayList<LatLng> locList = new ArrayList<LatLng>();
				locList.add(new LatLng(store.getLatitude(), store.getLongitude()));	
							
				map.addMarker(new MarkerOptions()
						.draggable(false)
						.position(new LatLng(store.getLatitude(), store.getLongitude())));	
				// Gestures are off so the map stays a static preview; the directions button is the
				// way to navigate.
				map.getUiSettings().setAllGesturesEnabled(false);
				Utils.moveToCentroid(map, locList);
			}
			else {
				mapContainer.setVisibility(View.GONE);
			}
		}
		else if(mapContainer != null) {
			mapContainer.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View mainV = null;
		// Without a store nothing is inflated, and the super call at the end supplies the view.
		if(store !=  null) {
			ViewGroup buttonsLay = (ViewGroup)inflater.inflate(R.layout.locator_details, null);
			mainV = buttonsLay;

			mapContainer = (ViewGroup)buttonsLay.findViewById(R.id.contact_mapview_container);

			WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			int sw = 0;
			int sh = 0;
			// Display.getSize exists only above HONEYCOMB_MR1; older releases read the width
			// directly.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
				Point size = new Point();
				d.getSize(size);
				sw = size.x;
			}
			else {
				sw = d.getWidth();
			}			
			// The map keeps a 2:1 ratio, so a 1080-pixel-wide screen gives a 1080 x 540 container.
			sh = sw/2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sw, sh);					
			mapContainer.setLayoutParams(params);

			populateMapView();

			int fontColor = Color.parseColor(BaseFragment.getPriFontColor());
			int bgColor = Color.parseColor(BaseFragment.getPriBgColor());			
			// Of the 25 evenly spaced gradient stops, only the first is black, so in a
			// top-to-bottom fill the black fades into the next colour over the top 1/24 of the
			// height, about 2 pixels on a 48-pixel-tall view.
			int[] colArray = new int[25];
			int[] colArrayTrans = new int[colArray.length];
			colArray[0] = Color.BLACK;
			colArrayTrans[0] = Color.BLACK;
			for(int i = 1; i < colArray.length; i++) {
				colArray[i] =  fontColor;
				colArrayTrans[i] = bgColor;
			}
			GradientDrawable gdTmp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colArray);
			// gdTmp is reused below as the background of the directions button and of both contact
			// sections; gdLineTmp backs the two separators.
			gdTmp.setCornerRadius(20);
			GradientDrawable gdLineTmp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colArrayTrans);

			TextView adressLabel = (TextView)buttonsLay.findViewById(R.id.adress_label);	
			// The address gets a leading newline, and HTML entities in the data are decoded, so
			// "&amp;" shows as "&".
			adressLabel.setText(StringEscapeUtils.unescapeHtml4("\n" + store.getAddress() + ", " + store.getPostalCode() + " " + store.getCity()));

			TextView titleLabel = (TextView)buttonsLay.findViewById(R.id.title_label);
			titleLabel.setText(store.getTitle());
			ColorDrawable actionBarBG = new ColorDrawable(Color.parseColor(BaseFragment.getSecBgColor()));		
			titleLabel.setBackgroundDrawable(actionBarBG);
			titleLabel.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
			adressLabel.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));

			TextView freeTextLabel = (TextView)buttonsLay.findViewById(R.id.free_text_label);	
			String freeText = "";
			// A null infos value becomes an empty string, so the business-hours line can be
			// appended in either case.
			if(store.getInfos() == null) { freeText = ""; }
			else { freeText = store.getInfos(); }
			if(store.getBusinessHours() != null) {
				freeText += "\n" + inflater.getContext().getString(R.string.business_hours)  + store.getBusinessHours();
			}
			freeTextLabel.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			// Entities are decoded before Html.fromHtml parses the text, so markup stored as
			// escaped entities is rendered as formatting.
			freeTextLabel.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(freeText)),  TextView.BufferType.SPANNABLE);			

			// A null or empty phone number hides the whole phone section. The dial listener is
			// still attached later, but a gone view takes no taps.
			if(store.getTel() == null || store.getTel().equals("")) {
				buttonsLay.findViewById(R.id.tel_sect_container).setVisibility(View.GONE);
			} 
			else {
				TextView telLabel = (TextView)buttonsLay.findViewById(R.id.tel_label);	
				telLabel.setText(store.getTel());
				telLabel.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
			}

			if(store.getEmail() == null || store.getEmail().equals("")) {
				buttonsLay.findViewById(R.id.email_sect_container).setVisibility(View.GONE);
			} 
			else {
				TextView emailLabel = (TextView)buttonsLay.findViewById(R.id.email_label);	
				// The label shows the localized word for email, not the address; the address only
				// goes into the send intent.
				emailLabel.setText(R.string.email);
				emailLabel.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
			}		

			TextView directionBtn = (TextView)buttonsLay.findViewById(R.id.directions_btn);			
			directionBtn.setText(R.string.direction_btn_text);
			directionBtn.setBackgroundDrawable(gdTmp);
			directionBtn.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
			
			// Uses the last cached fix rather than asking for a new one, trying GPS first, then
			// network, then passive, and stopping at the first non-null result.
			OnClickListener locClickList = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LocationManager locationManager = (LocationManager)
							Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
					Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					if(location == null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					if(location == null) {
						location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					}

					if(location != null) {
						// Builds a Google Maps route URL from the current fix to the store, for
						// example saddr=40.4,-3.7&daddr=41.3,2.1.
						Intent directionsIntent =
								new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
										+ location.getLatitude() + ","  + location.getLongitude() + 
										"&daddr=" + store.getLatitude() + "," + store.getLongitude()));
						startActivity(Intent.createChooser(directionsIntent, null));
					}
					else {
						Toast.makeText(getActivity(), "Current location not found", Toast.LENGTH_SHORT).show();
					}
				}
			};
			directionBtn.setOnClickListener(locClickList);

			//telephone call
			OnClickListener dialClickList = new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					callIntent.setData(Uri.parse("tel:" + store.getTel()));
					v.getContext().startActivity(Intent.createChooser(callIntent,null));
				}
			};
			// The same listener goes on the section container, the icon and the label, so a tap on
			// any of them dials.
			buttonsLay.findViewById(R.id.tel_sect_container).setOnClickListener(dialClickList);
			buttonsLay.findViewById(R.id.tel_btn).setOnClickListener(dialClickList);
			buttonsLay.findViewById(R.id.tel_label).setOnClickListener(dialClickList);
			
			//email		
			OnClickListener mailClicList = new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					// The message/rfc822 type limits the chooser to apps that handle email;
					// EXTRA_EMAIL expects an array of recipients.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{store.getEmail()});
					v.getContext().startActivity(Intent.createChooser(intent, null));					
				}
			};	
			buttonsLay.findViewById(R.id.email_sect_container).setOnClickListener(mailClicList);
			buttonsLay.findViewById(R.id.email_btn).setOnClickListener(mailClicList);
			buttonsLay.findViewById(R.id.email_label).setOnClickListener(mailClicList);

			buttonsLay.findViewById(R.id.email_sect_container).setBackgroundDrawable(gdTmp);
			buttonsLay.findViewById(R.id.tel_sect_container).setBackgroundDrawable(gdTmp);
			
			buttonsLay.findViewById(R.id.tel_sep).setBackgroundDrawable(gdLineTmp);
			buttonsLay.findViewById(R.id.mail_sep).setBackgroundDrawable(gdLineTmp);


			
			((ImageView)buttonsLay.findViewById(R.id.email_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
			((ImageView)buttonsLay.findViewById(R.id.tel_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
		}
		else {
			// Fragment's default onCreateView returns null, so without a store this fragment shows
			// no UI.
			mainV = super.onCreateView(inflater, container, savedInstanceState);
		}
		return mainV;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs again on every resume, after the view exists, so the map is filled once it is
		// available.
		populateMapView();	
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (status != ConnectionResult.SUCCESS) { 
			// Google Play Services are not available
			int requestCode = 0;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
			// No dialog comes for a status that the user cannot resolve.
			if (dialog != null)
				dialog.show();
		}
	}

	@Override
	public void onDestroyView() {
		// The map fragment is looked up by the same id that populateMapView uses.
		SupportMapFragment f = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
		// Only when this screen is removed: when the activity goes (rotation, background) its state
		// is saved, no transaction may follow, and the map goes with the activity.
		if (f != null && isRemoving())
			getFragmentManager().beginTransaction().remove(f).commit();
		super.onDestroyView();
	}	
}
