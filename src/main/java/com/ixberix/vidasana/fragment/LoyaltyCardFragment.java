/*
 * Shows a loyalty card sign-up form or, once registered, the stored card. init reads an optional
 * background image URL from the module. onCreateView builds the view and checks the "loyalty"
 * preferences to pick between the form and the card. Sending the form PUTs it to /loyaltycard. On
 * an "ok" status, that reply and paymentSuccessDelegate both store name, surname and code, clear
 * isFirstLaunch, and call showLoyatlyCard to swap the form for the card.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newer-API call setRotation is only reached after the SDK_INT check in onCreateView.
 */
@SuppressLint("NewApi")
public class LoyaltyCardFragment extends BaseFragment {
	private EditText nameInput;
	private EditText surnameInput;
	private EditText emailInput;
	private EditText phoneInput;
	private TextView nameText;
	private TextView codeText;
	private Button send;
	private ImageView backgroundImage;
	/**
	 * Stays null unless init finds a non-empty "background_url" parameter; while null,
	 * showLoyatlyCard uses the bundled card_1 drawable.
	 */
	private String backgroundUrl;
	RelativeLayout cardLayout;
	RelativeLayout nameLayout;

	/**
	 * findView reads every view reference from whatever layout ret currently holds, so ret must be
	 * reassigned before each findView call.
	 */
	private ViewGroup ret;

	private ImageView loyaltyImage;
	/**
	 * Loyalty code from the latest server reply; it is reset to null before each parse and serves
	 * as the default when reading "code" from preferences.
	 */
	private String code;

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
			+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	/**
	 * An empty value counts as absent; any exception thrown while reading the parameter is printed
	 * and leaves backgroundUrl unset.
	 */
	@Override
	protected void init(PaasModule module) {
		super.init(module);
		try {
			if (null != module.getParam("background_url") && !module.getParam("background_url").getValue().equals(""))
				backgroundUrl = this.module.getParam("background_url").getValue().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ret = (ViewGroup) inflater.inflate(R.layout.frag_loyaltycard, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		nameInput = (EditText) ret.findViewById(R.id.name_input);
		surnameInput = (EditText) ret.findViewById(R.id.surname_input);
		emailInput = (EditText) ret.findViewById(R.id.email_input);
		phoneInput = (EditText) ret.findViewById(R.id.phone_input);
		nameText = (TextView) ret.findViewById(R.id.name_text);
		codeText = (TextView) ret.findViewById(R.id.desc_text);
		send = (Button) ret.findViewById(R.id.ok_button);
		backgroundImage = (ImageView) ret.findViewById(R.id.background_image);
		loyaltyImage = (ImageView) ret.findViewById(R.id.loyalty_image);
		cardLayout = (RelativeLayout) ret.findViewById(R.id.card_layout);
		nameLayout = (RelativeLayout) ret.findViewById(R.id.name_layout);
		send.setBackgroundColor(Color.parseColor(getPriFontColor()));
		codeText.setBackgroundColor(Color.TRANSPARENT);

		// Layout 2 for rotated text, only API > 11
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ret = (ViewGroup) inflater.inflate(R.layout.frag_loyaltycard2, null);
			findView();
			// params is the object held by nameLayout, so addRule changes it in place;
			// setLayoutParams reapplies it so the new bottom alignment takes effect.
			LayoutParams params = (LayoutParams) nameLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			nameLayout.setLayoutParams(params);
			// Rotates the name block 90 degrees counterclockwise about its pivot so the holder's
			// name runs up the side of the card.
			nameLayout.setRotation(-90);
			nameLayout.setGravity(Gravity.LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			nameLayout.setLayoutParams(params);
		} else {
			ret = (ViewGroup) inflater.inflate(R.layout.frag_loyaltycard, null);
			findView();
		}
		int col1 = Color.parseColor(getSecBgColor());
		int col2 = Color.parseColor(getPriBgColor());
		int[] colArray1 = new int[25];
		int[] colArray2 = new int[colArray1.length];
		colArray1[0] = Color.BLACK;
		colArray2[0] = Color.BLACK;
		for (int i = 1; i < colArray1.length; ++i) {
			colArray1[i] = col1;
			colArray2[i] = col2;
		}
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, null);
		gd.setCornerRadius(20);

		// login button background appearance
		GradientDrawable loginBg = new GradientDrawable(Orientation.BOTTOM_TOP, new int[] {
				Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor()) });
		// Both gradient stops are the same colour, so the button gets a solid fill with 9px
		// rounded corners, replacing the flat colour set in findView.
		loginBg.setCornerRadius(9);
		send.setBackgroundDrawable(loginBg);
		send.setTextColor(Color.WHITE);
		// Shadow radius 5 with a 2px horizontal and no vertical offset.
		send.setShadowLayer(5, 2, 0, Color.BLACK);

		// Trying to fetch logo image of the local application
		if (null != getApplication().getLogo()) {
			Utils.fetchImage(getApplication().getLogo(), backgroundImage, false);
		}
		// isFirstLaunch defaults to true when never written, so a fresh install shows the form; it
		// only becomes false after an "ok" reply.
		final SharedPreferences prefs = getActivity().getSharedPreferences("loyalty", Context.MODE_PRIVATE);
		boolean isFirstLaunch;
		isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);
		if (isFirstLaunch) {
			Log.d("firstLaunch", "true");
			nameText.setVisibility(View.GONE);
			// The payment delegates are registered with Utils only while the form is shown; a
			// returning user never registers them.
			Utils.setSuccessPaymentDelegate(paymentSuccessDelegate);
			Utils.setPaymentFailedDelegate(paymentErrorDelegate);
			// Enter on the phone field hides the soft keyboard; returning false lets the key event
			// continue to its default handling.
			phoneInput.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
					}
					return false;
				}

			});

			// Sending data when the user clicks on send button
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (EMAIL_ADDRESS_PATTERN.matcher(emailInput.getText().toString()).matches()
							&& emailInput.getText().toString() != null) {
						AlertHelper helper = new AlertHelper(v.getContext());
						helper.setCancelable(false).enableAppViewerMode(false).setTitle(R.string.loading)
								.setMessage(R.string.pleasewait);
						// The progress dialog cannot be cancelled by the user and is dismissed in
						// both onSuccess and onError.
						final Dialog dialog = helper.createProgress();
						if (null != dialog && !dialog.isShowing()) {
							dialog.show();
						}
						CharArrayWriter writer = new CharArrayWriter();

						ArrayList<Pair<String, Object>> parameters = new ArrayList<Pair<String, Object>>();
						parameters.add(new Pair<String, Object>("surname", surnameInput.getText().toString()));
						parameters.add(new Pair<String, Object>("name", nameInput.getText().toString()));
						parameters.add(new Pair<String, Object>("phone", phoneInput.getText().toString()));
						parameters.add(new Pair<String, Object>("email", emailInput.getText().toString()));
						// When the appviewer resource equals "true" in any case, the id comes from
						// the loaded PaasApplication; otherwise it comes from the app_id string
						// resource.
						if (Utils.getContext().getString(R.string.appviewer).equalsIgnoreCase("true")) {
							parameters.add(new Pair<String, Object>("app_id", PaasApplication.get().getId()));
						} else {
							parameters.add(new Pair<String, Object>("app_id", Utils.getContext()
									.getString(R.string.app_id)));
						}

						CloudClient.put("/loyaltycard", parameters, writer, new Delegate() {

							@Override
							public void onSuccess(String url, Object result) {
								Log.d("message", "" + result);
								code = null;
								try {
									JSONObject json = new JSONObject(result.toString());
									String status = (String) json.get("status");
									code = (String) json.get("code");
									if (status.equalsIgnoreCase("ok")) {
										final SharedPreferences prefs = getActivity().getSharedPreferences("loyalty",
												Context.MODE_PRIVATE);
										prefs.edit().putString("name", nameInput.getText().toString())
												.putString("surname", surnameInput.getText().toString())
												.putString("code", code).commit();
										// Committed in a second edit; on the next onCreateView the
										// else branch shows the stored card instead of the form.
										prefs.edit().putBoolean("isFirstLaunch", false).commit();
										// Values are read back from preferences, with the input
										// text as the fallback default.
										nameText.setText(prefs.getString("name", nameInput.getText().toString()) + " "
												+ prefs.getString("surname", surnameInput.getText().toString()));
										codeText.setText(prefs.getString("code", code));
										showLoyatlyCard();
									}
									Log.d("status", "" + status);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs after both success and parse failure, so the progress
								// dialog never outlives the reply.
								dialog.dismiss();
							}

							@Override
							public void onError(String url, Exception ex) {
								dialog.dismiss();
								// Network or server failure leaves isFirstLaunch true, so the user
								// can resubmit.
								new AlertHelper(getActivity()).setTitle(R.string.error).setMessage(R.string.unabletosync)
										.setNeutralButton("Ok", null).create().show();
							}
						});
					} else {
						// Reached when the email fails the pattern; no request is sent.
						AlertHelper builder = new AlertHelper(getActivity());
						builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

						builder.setTitle(R.string.error).setMessage(R.string.emailincorrect);

						final Dialog dialog = builder.create();

						if (dialog != null) {
							dialog.show();
						}
					}
				}
			});
		} else {
			// The customer already has a loyalty card
			Log.d("firstLaunch", "false");
			// Name and surname come from preferences, falling back to the current text of the
			// newly inflated inputs; the code falls back to the field code, which may be null
			// here.
			nameText.setText(prefs.getString("name", nameInput.getText().toString()) + " "
					+ prefs.getString("surname", surnameInput.getText().toString()));
			codeText.setText(prefs.getString("code", code));
			showLoyatlyCard();
		}
		return ret;
	}

	/**
	 * Expects result to be a Bundle holding "errorMessage". The dialog message joins the text of a
	 * resource looked up by its numeric id, " : ", and that error message.
	 */
	private Delegate paymentErrorDelegate = new Delegate() {
		@Override
		public void onSuccess(String url, Object result) {
			Bundle bundle = (Bundle) result;
			AlertHelper builder = new AlertHelper(getActivity());
			builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.setTitle(R.string.failure).setMessage(getString(2131165345) + " : " + bundle.getString("errorMessage"));

			final Dialog dialog = builder.create();

			if (dialog != null) {
				dialog.show();
			}
		}

		@Override
		public void onError(String url, Exception ex) {

		}
	};

	/**
	 * Same parsing and storing as the send button's reply, without a progress dialog; name and
	 * surname are taken from the current form inputs.
	 */
	private Delegate paymentSuccessDelegate = new Delegate() {
		@Override
		public void onSuccess(String url, Object result) {
			Log.d("message", "" + result);
			code = null;
			try {
				JSONObject json = new JSONObject(result.toString());
				String status = (String) json.get("status");
				code = (String) json.get("code");
				if (status.equalsIgnoreCase("ok")) {
					final SharedPreferences prefs = getActivity().getSharedPreferences("loyalty", Context.MODE_PRIVATE);
					prefs.edit().putString("name", nameInput.getText().toString())
							.putString("surname", surnameInput.getText().toString()).putString("code", code).commit();
					prefs.edit().putBoolean("isFirstLaunch", false).commit();
					nameText.setText(prefs.getString("name", nameInput.getText().toString()) + " "
							+ prefs.getString("surname", surnameInput.getText().toString()));
					codeText.setText(prefs.getString("code", code));
					showLoyatlyCard();
				}
				Log.d("status", "" + status);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(String url, Exception ex) {
			// A failure is only logged, and the form stays as it is.
			Log.d("exception", "" + ex);
		}
	};

	/**
	 * Must be called right after ret is inflated. It also reapplies the background, button and
	 * code-text colours to the new views.
	 */
	private void findView() {
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		nameInput = (EditText) ret.findViewById(R.id.name_input);
		surnameInput = (EditText) ret.findViewById(R.id.surname_input);
		emailInput = (EditText) ret.findViewById(R.id.email_input);
		phoneInput = (EditText) ret.findViewById(R.id.phone_input);
		nameText = (TextView) ret.findViewById(R.id.name_text);
		codeText = (TextView) ret.findViewById(R.id.desc_text);
		send = (Button) ret.findViewById(R.id.ok_button);
		backgroundImage = (ImageView) ret.findViewById(R.id.background_image);
		loyaltyImage = (ImageView) ret.findViewById(R.id.loyalty_image);
		cardLayout = (RelativeLayout) ret.findViewById(R.id.card_layout);
		nameLayout = (RelativeLayout) ret.findViewById(R.id.name_layout);
		send.setBackgroundColor(Color.parseColor(getPriFontColor()));
		codeText.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Inputs and the send button become INVISIBLE and keep their space, while backgroundImage is
	 * GONE and frees its space for the card.
	 */
	public void showLoyatlyCard() {
		nameInput.setVisibility(View.INVISIBLE);
		surnameInput.setVisibility(View.INVISIBLE);
		emailInput.setVisibility(View.INVISIBLE);
		phoneInput.setVisibility(View.INVISIBLE);
		send.setVisibility(View.INVISIBLE);
		nameText.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		cardLayout.setVisibility(View.VISIBLE);
		nameText.setTextColor(Color.parseColor(getPriFontColor()));
		codeText.setTextColor(Color.parseColor(getPriFontColor()));
		backgroundImage.setVisibility(View.GONE);
		// With a URL, the remote image gets a 10px margin on every side below background_image;
		// otherwise the bundled card fills the parent with no margin.
		if (null != backgroundUrl && !backgroundUrl.equals("")) {
			Utils.fetchImage(backgroundUrl, loyaltyImage, false);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			p.setMargins(10, 10, 10, 10);
			p.addRule(RelativeLayout.BELOW, R.id.background_image);
			loyaltyImage.setLayoutParams(p);
		} else {
			loyaltyImage.setImageResource(R.drawable.card_1);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			loyaltyImage.setLayoutParams(lp);
		}

		// The code text becomes visible only after the card image and its layout are set.
		codeText.setVisibility(View.VISIBLE);
	}

}
