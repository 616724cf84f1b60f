/*
 * Password-reset screen: the button posts the entered email to "oauth/reset_password" through
 * CloudClient on a background task while a non-cancelable progress dialog shows. The JSON reply's
 * "status" picks the next dialog: on success its button pops this screen back to login, and on
 * failure its button only closes the dialog. setArguments stores a prefilled email that
 * onCreateView puts in the input, and the login link also pops the "ResetFragment" back-stack
 * entry.
 */
package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetFragment extends Fragment{

	private EditText emailInput;
	private TextView loginLabel;
	private Button resetButton;
	/**
	 * Prefilled email; setArguments never leaves it null.
	 */
	private String email = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup ret = (ViewGroup) inflater
				.inflate(R.layout.frag_reset_password, null);

		emailInput = (EditText) ret.findViewById(R.id.reset_input);
		// Fills in the email passed in arguments once per view, so what the user types stays.
		emailInput.setText(email);
		resetButton = (Button) ret.findViewById(R.id.reset_pwd_button);
		loginLabel = (TextView) ret.findViewById(R.id.reset_login_action);

		loginLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops inclusively up to the back-stack entry named "ResetFragment", so this
				// screen and anything above it are removed.
				getFragmentManager().popBackStack("ResetFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		
		loginLabel.setTextColor(Color.parseColor("#c0583d"));
		// Underlines the whole label by spanning from 0 to its text length.
		SpannableStringBuilder content = new SpannableStringBuilder(loginLabel.getText());
		content.setSpan(new UnderlineSpan(), 0, loginLabel.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		loginLabel.setText(content, TextView.BufferType.SPANNABLE);
		resetButton.setOnClickListener(new View.OnClickListener() {

			// Held on the listener so the task's onPostExecute can dismiss this progress dialog
			// and use its context.
			Dialog dialog;

			@Override
			public void onClick(View v) {

				//HIDE KEYBOARD (IF ACTIVE)
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

				
				dialog = new AlertHelper(v.getContext()).setMessage(
						v.getContext().getString(
								R.string.reset_password_pending_message))
						.setTitle(R.string.reset_password_pending_title)
						.setCancelable(false).createProgress();

				if (dialog != null)
					dialog.show();

				new AsyncTask<Object, Object, Object>() {

					@Override
					protected void onPostExecute(Object result) {
						// Unparsable text or a missing "status" throws JSONException, which is
						// caught, so isOk stays false and the failure dialog is shown.
						boolean isOk = false;
						try {
							JSONObject j = new JSONObject(result.toString());
							isOk = j. getString("status").equalsIgnoreCase("ok");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(dialog!=null){
							// The result dialog is built from the progress dialog's context before
							// that dialog is dismissed.
							AlertHelper builder = new AlertHelper(dialog.getContext());
							dialog.dismiss();
							if(isOk){
								builder.setTitle(R.string.reset_password_success_title);
								builder.setMessage(R.string.reset_password_success_message);
								builder.setNeutralButton(R.string.reset_password_success_button, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										getFragmentManager().popBackStack("ResetFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
									}
								});
							}else{
								builder.setTitle(R.string.reset_password_failure_title);
								builder.setMessage(R.string.reset_password_failure_message);
								builder.setNeutralButton(R.string.reset_password_failure_button, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
							
							Dialog dial = builder.create();
							
							if(dial!=null){
								dial.show();
							}
						}
					}

					@Override
					protected Object doInBackground(Object... params) {

						// The response body is written into this writer, and its toString() is
						// what onPostExecute parses; request errors are only printed.
						CharArrayWriter writer = new CharArrayWriter();
						ArrayList<Pair<String, Object>> parameters = new ArrayList<Pair<String,Object>>();
						// Reads the input's text at the moment the task runs, not when the button
						// was tapped.
						parameters.add(new Pair<String, Object>("email", emailInput.getText().toString()));
						
						try {
							CloudClient.makeRequest("POST", "oauth/reset_password",
									parameters, writer);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return writer;
					}
				}.execute();

			}
		});
		
		emailInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

			    // Enter only hides the keyboard; returning false lets the EditText still handle
			    // the key.
			    if(keyCode == KeyEvent.KEYCODE_ENTER) { 
			    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
			    }
			    return false;
			}
		});

		
		// Vertical orange gradient with rounded corners behind white, shadowed text.
		GradientDrawable loginBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { Color.parseColor("#d45800"),
						Color.parseColor("#e19800") });
		loginBg.setCornerRadius(15);
		resetButton.setBackgroundDrawable(loginBg);
		resetButton.setTextColor(Color.WHITE);
		resetButton.setShadowLayer(5, 2, 0, Color.BLACK);
		return ret;
	}

	@Override
	public void onResume() {
		// The cast requires the host to be an AppListActivity; the action bar is hidden on this
		// screen.
		super.onResume();
		((AppListActivity) getActivity()).showActionBar(false);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			// A missing "email" argument becomes an empty string, so onCreateView never sets null
			// text.
			email = args.getString("email");
			if (email == null)
				email = "";
		}
	}
}
