package com.ixberix.vidasana.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aramobile.lib.ActionBar;
import com.flurry.android.FlurryAgent;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.fragment.SettingsFragment;

import java.util.Locale;

/**
 * Shows settings in the app's chosen language and switches back to the device language when
 * paused.
 */
public class SettingsActivity extends FragmentActivity {
	// Declare language variable
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the locale shared preferences needed when the activity resumes
		Locale locale = Locale.getDefault();
		// The device language is saved before the app language overrides it, so onPause can
		// restore it.
		SharedPreferences shPrefs = getSharedPreferences("locale", MODE_PRIVATE);
		shPrefs.edit().putString("device_language", locale.getLanguage()).commit();

		// Get current application language
		language = PaasApplication.get().getLanguage();
		
		// Apply current language
		Locale appLocale = new Locale(language);
		// setDefault is process-wide, so other code sees the app language until onPause restores
		// the device one.
		Locale.setDefault(appLocale);
		Configuration config = getResources().getConfiguration();
		config.locale = appLocale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		
		// The locale is applied before inflating so the layout loads strings in the app language.
		setContentView(R.layout.settings_main);
		
		ActionBar actionbar = (ActionBar) findViewById(R.id.setting_actionbar);
		actionbar.setTitle(R.string.menu_settings_title);
		actionbar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		actionbar.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));
		((View)actionbar.getParent()).setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
		
		SettingsFragment newFrag = new SettingsFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.settings_frag_container, newFrag);
		ft.commit();
	}
	
	// Restore language to that which was the default for the device when
	// the activity is paused
	@Override
	protected void onPause() {
		super.onPause();
		
		SharedPreferences shPrefs = getSharedPreferences("locale", MODE_PRIVATE);
		// Falls back to "en" when no device language was stored.
		String deviceLanguage = shPrefs.getString("device_language", "en");
		
		Locale locale = new Locale(deviceLanguage);
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}
	
	// Handle configuration changes for this activity
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Forces the locale to the application language
		newConfig.locale = new Locale(language);
		// Uses the language read in onCreate, so a configuration change cannot bring back the
		// device locale while this screen is shown.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts a Flurry session with the api key string stored in resources
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		// Logs a page view event
		FlurryAgent.onPageView();
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the Flurry session
		FlurryAgent.onEndSession(this);
	};
}
