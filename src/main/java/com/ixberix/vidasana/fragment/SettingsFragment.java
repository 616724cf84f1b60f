/*
 * A single push-notification toggle stored as "isPushEnabled" in the private "settings"
 * preferences. Each tap flips the check mark, saves it, and then starts the C2DM REGISTER service
 * with this app's PendingIntent and sender id, or the UNREGISTER service.
 */
package com.ixberix.vidasana.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixberix.vidasana.R;

public class SettingsFragment extends Fragment{
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup ret = (ViewGroup)inflater.inflate(R.layout.frag_settings, null);
		
		// A preference that was never written shows as unchecked.
		SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		CheckedTextView ct = (CheckedTextView)ret.findViewById(R.id.checkedText_push);
		ct.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
		ct.setChecked(preferences.getBoolean("isPushEnabled", false));
		
		ct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the state by hand and saves it with a synchronous commit() before
				// registering or unregistering.
				boolean isChecked = ((CheckedTextView)v).isChecked() ? false : true;
				((CheckedTextView)v).setChecked(isChecked);
				
				SharedPreferences preferences = v.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isPushEnabled", isChecked);
				editor.commit();
				
				if (isChecked) {
					Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			        // The broadcast PendingIntent, made from an empty Intent, tells the
			        // registration service which app is asking.
			        registrationIntent.putExtra("app", PendingIntent.getBroadcast(v.getContext(), 0, new Intent(), 0));
			        registrationIntent.putExtra("sender", v.getContext().getString(R.string.c2dm_sender_id));
			        v.getContext().startService(registrationIntent);
				} else {
					Intent unregistrationIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		            unregistrationIntent.putExtra("app", PendingIntent.getBroadcast(v.getContext(), 0, new Intent(), 0));
		            v.getContext().startService(unregistrationIntent);
				}
			}
		});
		
		
		return ret;
	}

}
