/*
 * Login screen: it collects a username and password, authenticates through CloudClient on a
 * background task behind a non-cancelable progress dialog, and on success replaces the main
 * container with AppListFragment. Failure shows a toast. Two links open a language-specific info
 * page in a WvFragment and a reset screen prefilled with the typed login. The username is saved in
 * the "lastLogin" preferences when the view is destroyed and restored on resume, while the
 * password is kept only in the lastPwd field of this instance.
 */
package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.InputStream;
import java.util.Locale;

public class LoginFragment extends Fragment {
	private EditText loginInput;
	private EditText passwordInput;
	private Button loginButton;
	/**
	 * Holds the typed password across view recreation, for example when returning from the back
	 * stack. It is never written to preferences, so it is lost when the fragment instance goes.
	 */
	private String lastPwd = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup main = (ViewGroup)inflater.inflate(R.layout.frag_login, null);
		loginInput = (EditText)main.findViewById(R.id.login_input);
		passwordInput = (EditText)main.findViewById(R.id.password_input);	
		loginButton = (Button)main.findViewById(R.id.login_button);

		main.findViewById(R.id.viewer_infos_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				// Tries a language-prefixed asset first, such as "es_viewerinfos.html"; if open
				// throws because that file is missing, the catch keeps the plain name.
				String infoFileName = "viewerinfos.html";
				try{
					String lang = getResources().getConfiguration().locale.getLanguage();
					InputStream info = v.getContext().getAssets().open(lang + "_" + infoFileName);
					if(info != null) {
						info.close();
						infoFileName = lang + "_" + infoFileName;
					}
				} catch(Exception e) {}

				// The cast requires the host activity to be an AppListActivity.
				ActionBar actionB = ((AppListActivity)getActivity()).getCustomActionBar();
				actionB.setTitle(R.string.infos);
				actionB.setVisibility(View.VISIBLE);
				actionB.setBackgroundColor(Color.parseColor("#2F2F2F"));
				actionB.setTitleColor(Color.WHITE);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The four arguments are the enter, exit, pop-enter and pop-exit animations.
				ft.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				WvFragment newFrag = new WvFragment();
				newFrag.setUrl("file:///android_asset/" + infoFileName);
				ft.addToBackStack("viewer_infos");
				ft.replace(R.id.main_container_layout, newFrag, "webDetailsFragment");
				ft.commit();
				// Runs the committed transaction immediately instead of waiting for the next
				// main-loop pass.
				getFragmentManager().executePendingTransactions();
			}
		});
		main.findViewById(R.id.forgotten_pwd_label).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ResetFragment newFrag = new ResetFragment();	
				Bundle args = new Bundle();
				// Whatever is typed in the login field is handed to the reset screen as its
				// "email" argument.
				args.putString("email", loginInput.getText().toString());
				newFrag.setArguments(args);
				ft.addToBackStack("ResetFragment");
				ft.replace(R.id.main_container_layout, newFrag, "ResetFragment");
				ft.commit();
				getFragmentManager().executePendingTransactions();				
			}
		});

		passwordInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER ) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
				}
				// Returning false leaves the key unconsumed, so the normal Enter handling still
				// runs after the keyboard is hidden.
				return false;
			}
		});

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
				new int[] {Color.parseColor("#d45800"),Color.parseColor("#e19800")});
		gd.setCornerRadius(15f);
		loginButton.setBackgroundDrawable(gd);
		loginButton.setTextColor(Color.WHITE);
		// Shadow radius 5 with a 2-pixel horizontal offset and no vertical offset.
		loginButton.setShadowLayer(5, 2, 0, Color.BLACK);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);								

				AlertHelper helper = new AlertHelper(v.getContext());
				// Non-cancelable, so the dialog cannot be dismissed while authentication is
				// running.
				helper.setCancelable(false).enableAppViewerMode(true).setTitle(R.string.authenticating).setMessage(R.string.pleasewait);
				final Dialog dialog  = helper.createProgress();
				if(dialog != null && !dialog.isShowing())
					dialog.show();

				// The dialog is passed through doInBackground to onPostExecute, so it is dismissed
				// on the UI thread once the task ends.
				new AsyncTask<Dialog, Object, Dialog>() {					
					boolean isEverythingCool = false;											

					// Set when the task object is created, this default error text is shown on any
					// failed login.
					String message = Utils.getContext().getString(R.string.login_error_message);

					@Override
					protected void onPostExecute(Dialog result) {	
						if(result != null) { 
							result.dismiss();
						}	
						try{
							// Success needs both the flag set in the background and a token that
							// is still present now.
							if(!isEverythingCool || CloudClient.getAccessToken() == null) {
								Toast.makeText(result.getContext(), message, Toast.LENGTH_SHORT).show();																
							}
							else {
								FragmentTransaction ft = getFragmentManager().beginTransaction();
								AppListFragment newFrag = new AppListFragment();
								ft.addToBackStack("appListFrag");
								ft.replace(R.id.main_container_layout, newFrag, "appListFrag");
								ft.commit();			
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected Dialog doInBackground(Dialog... args) {
						// Initializes the client with the typed credentials; a non-null access
						// token counts as success, and an exception leaves the flag false.
						CloudClient.init(loginInput.getText().toString(), passwordInput.getText().toString());
						try{
							isEverythingCool = CloudClient.getAccessToken() != null;
						} catch(Exception e) {
							e.printStackTrace();
						}
						return args[0];
					}
				}.execute(new Dialog[] {dialog});								
			}
		});	
		
		SharedPreferences prefs = getActivity().getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
		// Records the display name of the current default locale under "language" each time the
		// view is created.
		prefs.edit().putString("language", Locale.getDefault().getDisplayName()).commit();

		return main;
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppListActivity)getActivity()).showActionBar(false);

		SharedPreferences prefs = getActivity().getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
		// An empty string is the default, so the field is blank when no username has been saved
		// yet.
		String lastLogin = prefs.getString("username", "");
		loginInput.setText(lastLogin);
		passwordInput.setText(lastPwd);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		SharedPreferences prefs = getActivity().getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
		// The password is read into the field before the view goes away, and any "password" key in
		// preferences is removed while the username is written.
		lastPwd = passwordInput.getText().toString();
		prefs.edit().putString("username", loginInput.getText().toString()).
		remove("password").commit();
	}
}
