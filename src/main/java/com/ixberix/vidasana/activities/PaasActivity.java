/*
 * Holds what the app's main screens share: the language switch, three payment flows, posting the
 * paid order, the back-button hook, the settings menu and Flurry sessions. onCreate saves the
 * device language in the "locale" preferences before applying the application's language; onResume
 * applies it again and onPause puts the device language back. A payment starts in
 * startTransactionAuthorizeNet, startTransactionPayPal or startTransaction. Its result comes back
 * to onActivityResult, which picks a branch from the payment_getway and paypal_version strings and
 * passes the transaction id to updatePaymentWithTransactionID. That method posts the cart as an
 * order, and paymentSuccessDelegate then clears the cart through the subclass's popCartScreen and
 * updateLateralMenu.
 */
package com.ixberix.vidasana.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.support.v4.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.BackDelegate;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.PaymentDelegate;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.CharArrayWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Comparator;
import java.util.Collections;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.entities.PaasModule;
import com.aramobile.lib.ActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the two main screens share (FragMenuActivity for the "lateral_menu" layout, FragTabActivity
 * for "tabbar"): the language, the payments and their results, the order post, the back delegate,
 * the settings menu and Flurry. The cart count on screen is left to each of them.
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public abstract class PaasActivity extends SlidingFragmentActivity {

	// Puts this activity's orientation and the application language into the incoming
	// configuration before the superclass sees it, so a configuration change keeps the language
	// set in onCreate. The field holds ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which is 1, the
	// same number as Configuration.ORIENTATION_PORTRAIT.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.orientation = orientation;
		newConfig.locale = new Locale(language);
		super.onConfigurationChanged(newConfig);
	}

	// Set through setBackDelegate; when it is non-null and shouldOverrideBackButton returns true,
	// onBackPressed does not run the default back behaviour.
	private BackDelegate backDelegate;
	protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	// Language code of the application, read from PaasApplication in onCreate and reused by
	// onResume and onConfigurationChanged.
	private String language;
	// Request code of the checkout started by startTransaction; only the PayPal v1 branch of
	// onActivityResult checks it, and the other flows start with 0.
	public static final int PAYMENT_REQUESTCODE = 9;
	// Within this class it is only ever set to false: when a payment cannot start and at the end
	// of every onActivityResult.
	public boolean isShowPayView = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setContext(this);
		Utils.servicePaypal(this);

		// SET DEVICE LANGUAGE
		Locale locale = Locale.getDefault();
		// The device language has to be stored before Locale.setDefault below replaces the
		// default, because onPause reads this value back to restore it.
		SharedPreferences prefs = this.getSharedPreferences("locale", MODE_PRIVATE);
		prefs.edit().putString("device_language", locale.getLanguage()).commit();

		// SET APPLICATION LANGUAGE
		language = PaasApplication.get().getLanguage();
		Locale appLocale = new Locale(language);
		Log.e("lang",""+language);
		Log.e("lang devi",""+appLocale.getLanguage());

		Locale.setDefault(appLocale);
		// Updating the resources' configuration makes later getString calls return text in the
		// application's language, not only Locale.getDefault.
		Configuration appConfig = getResources().getConfiguration();
		appConfig.locale = appLocale;
		getResources().updateConfiguration(appConfig, getResources().getDisplayMetrics());
	}

	// Authorize.net flow. It runs only when the appviewer string is not "true" and the email is
	// non-empty: it registers both class delegates with Utils, passes the emails and store to
	// Utils.authorizePayment, and opens AuthorizePaymentActivity, whose result arrives in the
	// authorize.net branch of onActivityResult.
	public void startTransactionAuthorizeNet(final String email,
		final String shopEmail, final String store) {
		// The comparison ignores case, so "TRUE" also turns payments off and shows the
		// payment-disabled dialog instead.
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (email != null && !email.equals("")) {
				Utils.setSuccessPaymentDelegate(paymentSuccessDelegate);
				Utils.setPaymentFailedDelegate(paymentErrorDelegate);
				Utils.authorizePayment(this, email, shopEmail, store);
				Intent intent = new Intent(this, AuthorizePaymentActivity.class);
				startActivityForResult(intent, 0);
			} else {
				// Both the null and the empty email take this branch, so no payment screen opens.
				isShowPayView = false;
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.error).setMessage(
					R.string.emailincorrect);
				Dialog dial = builder.create();

				// The dialog is checked for null before it is shown, in case create returns none.
				if (dial != null) {
					dial.show();
				}
			}
		} else {
			isShowPayView = false;
			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setTitle(R.string.payment_disabled_dialog_title)
				.setMessage(R.string.payment_disabled_dialog_message)
				.setNeutralButton(
				R.string.payment_disabled_dialog_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}
		}
	}
	// PayPal SDK flow, answered by the v2 branch of onActivityResult. It has the same appviewer
	// and email checks as the other flows.
	public void startTransactionPayPal(final String email,
		final String shopEmail, final String store) {
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (email != null && !email.equals("")) {

				Utils.createPayment(email, shopEmail, store);
				// ---set the amount and description---
				PayPalPayment thingToBuy = new PayPalPayment(
					new BigDecimal("" + Utils.getTotalCart()), "EUR", "");
				// The amount is the text of "" + Utils.getTotalCart(), so BigDecimal parses the
				// total's decimal form in euros; the description is empty.
				Intent intent = new Intent(this, PaymentActivity.class);
				// ---set environment---
				intent.putExtra("com.paypal.android.sdk.environment",
					"live");
				// ---set the client ID---
				intent.putExtra("com.paypal.android.sdk.clientId",
					getString(R.string.paypal_id));
				intent.putExtra("com.paypal.android.sdk.receiverEmail",
					getString(R.string.paypal_account));
				intent.putExtra("com.paypal.android.sdk.clientId",
					getString(R.string.paypal_id));
                // The payer's email goes in as payerId next to the receiver account and the client
                // id, which both come from string resources.
                intent.putExtra("com.paypal.android.sdk.payerId",
                    email);

				intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
				// Request code 0: the v2 branch of onActivityResult tests only resultCode, so any
				// code would reach it.
				startActivityForResult(intent, 0);

			} else {
				isShowPayView = false;
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.error).setMessage(
					R.string.emailincorrect);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}
			}
		} else {
			isShowPayView = false;
			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setTitle(R.string.payment_disabled_dialog_title)
				.setMessage(R.string.payment_disabled_dialog_message)
				.setNeutralButton(
				R.string.payment_disabled_dialog_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}
		}
	}

	// PayPal MEP (v1) checkout. Utils builds the payment from the emails and store, and
	// PayPal.getInstance().checkout turns it into an intent. That intent is started with
	// PAYMENT_REQUESTCODE so the v1 branch of onActivityResult accepts the result.
	public void startTransaction(final String email, final String shopEmail,
		final String store) {
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (email != null && !email.equals("")) {
				Utils.setSuccessPaymentDelegate(new Delegate() {

						@Override
						public void onSuccess(String method, Object data) {
							hideCartBadge();
							AlertHelper builder = new AlertHelper(
								PaasActivity.this);
							builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
							builder.setTitle(R.string.success).setMessage(
								R.string.transactioncompleted);
							Dialog dial = builder.create();

							if (dial != null) {
								dial.show();
							}
							Utils.clearCart();
							updateLateralMenu();
						}

						@Override
						public void onError(String method, Exception ex) {
							AlertHelper builder = new AlertHelper(
								PaasActivity.this);
							builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
							builder.setTitle(R.string.failure).setMessage(
								R.string.transactionfailed);
							Dialog dial = builder.create();

							if (dial != null) {
								dial.show();
							}
						}
					});
				Utils.setSuccessPaymentDelegate(paymentSuccessDelegate);
				Utils.setPaymentFailedDelegate(paymentErrorDelegate);
				com.paypal.android.MEP.PayPalPayment payment = Utils
					.createPayment(email, shopEmail, store);
				Intent checkoutIntent = PayPal.getInstance().checkout(payment,
					this, new PaymentDelegate());
				startActivityForResult(checkoutIntent, PAYMENT_REQUESTCODE);

			} else {
				isShowPayView = false;
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.error).setMessage(
					R.string.emailincorrect);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}
			}
		} else {
			isShowPayView = false;
			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setTitle(R.string.payment_disabled_dialog_title)
				.setMessage(R.string.payment_disabled_dialog_message)
				.setNeutralButton(
				R.string.payment_disabled_dialog_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}
		}
	}

	// Handles every result, whatever its request code. The gateway and version strings choose the
	// branch, so with one build configuration only one branch can match. Only the v1 branch also
	// checks the request code.
	protected void onActivityResult(int requestCode, int resultCode,
		Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		/*
		 * ACTIVIDAD RESULT DE AUHTORIZENET
		 */

		if (getString(R.string.payment_getway).equalsIgnoreCase("authorize.net")) {
			if (resultCode == AuthorizePaymentActivity.TRANSACTION_APPROVED) {
				// On approval the TRANSACTION_ID extra becomes the order's transaction id.
				String transactionIdStr = intent.getStringExtra("TRANSACTION_ID");

				// INTENT DATA
				String[] arr = intent.toString().split(",");
				for (int i = 0; i < arr.length; i++) {
					Log.d("", "data[" + i + "] = " + arr[i].trim());
				}

				updatePaymentWithTransactionID(transactionIdStr);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode == AuthorizePaymentActivity.TRANSACTION_ERROR) {
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.failure).setMessage(
					R.string.transactionfailed);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}

			} else if (resultCode == AuthorizePaymentActivity.TRANSACTION_HELDFORREVIEW) {
				// A payment held for review gets the same failure dialog as an error or a decline,
				// and no order is posted.
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.failure).setMessage(
					R.string.transactionfailed);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}
			} else if (resultCode == AuthorizePaymentActivity.TRANSACTION_DECLINED) {
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.failure).setMessage(
					R.string.transactionfailed);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}

			}
		}

		/*
		 * ACTIVIDAD RESULT DE PAYPAL
		 */
		if (getString(R.string.payment_getway).equalsIgnoreCase("paypal")
			&& getString(R.string.paypal_version).equalsIgnoreCase("v2")) {
			// get the pay key returned from PayPal
			if (resultCode == Activity.RESULT_OK) {
				// The pay key is read from the confirmation's JSON under proof_of_payment. On a
				// JSONException payKey stays null and the order is still posted.
				PaymentConfirmation confirm = intent
					.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

				if (confirm != null) {
					String payKey = null;
					try {
						payKey = confirm
							.toJSONObject()
							.getJSONObject("proof_of_payment")
							.getJSONObject(
							"adaptiv\u200c\u200b\u200c\u200be_payment")
								.getString("pay_key");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// With a null payKey, JSONObject.put drops the key, so the order carries no
					// transaction_id.
					updatePaymentWithTransactionID(payKey);
					try {
						Log.i("paymentExample", confirm.toJSONObject()
							.toString(4));
						Log.d("confirm", "" + confirm.toJSONObject()
							.toString(4));
					} catch (JSONException e) {
						Log.e("paymentExample",
							"an extremely unlikely failure occurred: ", e);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode == 2) {
				// Result code 2 shows the failure dialog; a code other than OK, canceled or 2 only
				// clears isShowPayView.
				Log.i(
					"paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(PaasActivity.this);
				builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				builder.setTitle(R.string.failure).setMessage(
					R.string.transactionfailed);
				Dialog dial = builder.create();

				if (dial != null) {
					dial.show();
				}
			}
		} else if (getString(R.string.payment_getway).equalsIgnoreCase("paypal")
			&& getString(R.string.paypal_version).equalsIgnoreCase("v1")) {
			// Results with other request codes are ignored in this branch.
			if (requestCode == PAYMENT_REQUESTCODE) {
				switch (resultCode) {
					case Activity.RESULT_OK: {
							// The MEP pay key becomes the transaction id of the posted order.
							String keyPayPal = intent
								.getStringExtra("com.paypal.android.PAY_KEY");
							updatePaymentWithTransactionID(keyPayPal);
							break;
						}
					case Activity.RESULT_CANCELED: {
							break;
						}
					case 2: {
							// The error message from the intent is shown after a fixed text
							// prefix; a missing extra shows as "null".
							String errorMessage = intent
								.getStringExtra("com.paypal.android.ERROR_MESSAGE");
							AlertHelper builder = new AlertHelper(
								PaasActivity.this);
							builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(
										DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
							builder.setTitle(R.string.failure).setMessage(
								"2131165345 : " + errorMessage);
							Dialog dial = builder.create();

							if (dial != null) {
								dial.show();
							}
							break;
						}
				}
			}
		}

		// Runs after every branch, including when no gateway string matched.
		isShowPayView = false;
	}

	/** The modules that have a screen, without the splash screen, in their order. */
	protected ArrayList<PaasModule> displayableModules(ArrayList<PaasModule> tmp) {
		// A null input gives an empty list. Splash screens, modules without params and modules for
		// which BaseFragment.newInstance returns null are left out.
		ArrayList<PaasModule> modules = new ArrayList<PaasModule>();
		if (tmp != null)
			for (PaasModule mod : tmp) {
				if (mod.getType().equalsIgnoreCase("splashscreen"))
					continue;
				// A fragment is built here only to test that the module has a screen, and it is
				// then dropped.
				if (mod.getAllParams().size() > 0 && BaseFragment.newInstance(mod) != null) {
					modules.add(mod);
				}
			}

		// Sorts ascending by getOrder. Collections.sort is stable, so orders 3, 1, 1 in input
		// order A, B, C give B, C, A.
		Collections.sort(modules, new Comparator<PaasModule>() {
				@Override
				public int compare(PaasModule lhs, PaasModule rhs) {
					return lhs.getOrder() - rhs.getOrder();
				}
			});
		return modules;
	}

	/** Puts the actions of the fragment shown in realtabcontent in the action bar, and closes its search box and the keyboard. */
	protected void refreshActionBar(ActionBar actionBar, ColorDrawable actionBarBG) {
		// The height is reset even when realtabcontent shows no fragment; everything after this
		// needs one.
		actionBar.defaultActionBarHeight();
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		if (f != null) {
			// The old actions are removed before the fragment's own are added, so actions never
			// pile up across fragments; a fragment that is not a BaseFragment leaves the bar
			// empty.
			actionBar.removeAllActions();
			if (f instanceof BaseFragment && ((BaseFragment) f).getActions() != null) {
				for (ActionBar.Action action : ((BaseFragment) f).getActions()) {
					actionBar.addAction(action);
				}
			}
			if (f instanceof BaseFragment && ((BaseFragment) f).getActionsButton() != null) {
				for (ActionBar.ActionButton action : ((BaseFragment) f).getActionsButton()) {
					actionBar.addActionButton(action);
				}
			}
			actionBar.setBackgroundDrawable(actionBarBG);
			actionBar.disableSearchBox();
			// The keyboard is hidden using the action bar's window token, which closes it for the
			// whole window.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(actionBar.getWindowToken(), 0);
		}
	}

	/** Redraws the cart count: the lateral menu, or the badge of the cart tab. */
	public abstract void updateLateralMenu();

	/** Hides the cart count once the cart is paid for. */
	protected abstract void hideCartBadge();

	/** Leaves the cart screen after a successful order. */
	protected abstract void popCartScreen();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu that holds the settings item.
		getMenuInflater().inflate(R.menu.menus, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue;

		switch (item.getItemId()) {

			case R.id.settings_menu_item:

				// The settings item opens SettingsActivity; any other item goes to the superclass.
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
				retValue = true;

				break;

			default:
				retValue = super.onOptionsItemSelected(item);

		}

		return retValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SET APPLICATION LANGUAGE
		final Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = this.getResources().getConfiguration();
		config.locale = locale;
		this.getResources().updateConfiguration(config,
			this.getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When this activity leaves the front, the resources go back to the device language saved
		// in onCreate, or "en" if none was saved.
		SharedPreferences prefs = this.getSharedPreferences("locale", MODE_PRIVATE);
		// This local shadows the field, so the application language kept in the field is untouched
		// for onResume.
		String language = prefs.getString("device_language", "en");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		// A fresh Configuration sets only the locale; its other fields keep the defaults
		// Configuration starts with.
		Configuration config = new Configuration();
		config.locale = locale;
		this.getResources().updateConfiguration(config,
			this.getResources().getDisplayMetrics());
	}


	// Builds the order as JSON with the transaction id, the fixed language "EN", the pickup store,
	// the user's email and the application id. The id comes from PaasApplication in appviewer
	// builds and from the app_id string otherwise. A JSONException only prints its trace, and
	// whatever was built so far is still posted.
	public void updatePaymentWithTransactionID(String transactionID) {
		JSONObject order = new JSONObject();
		try {
			order.put("transaction_id", transactionID);
			order.put("language", "EN");
			order.put("pickup_store", Utils.getPickupStore());
			order.put("email", Utils.getUserEmail());

			if (Utils.getContext().getString(R.string.appviewer)
				.equalsIgnoreCase("true")) {
				order.put("pri_application_id",
					PaasApplication.get().getId());
			} else {
				order.put("pri_application_id", Utils.getContext()
					.getString(R.string.app_id));
			}
			JSONArray details = new JSONArray();
			StringBuilder fields;
			for (Product product : Utils.getCart()) {
				JSONObject o = new JSONObject();
				o.put("title", product.getName());
				// Both title and category take the product's name.
				o.put("category", product.getName());
				o.put("price", product.getPrice());
				o.put("quantity", product.getQuantity());
				fields = new StringBuilder();
				// Joins the selected values of the product's properties. The value at index 0 gets
				// no comma before it, each later non-null value gets one, and null selections add
				// nothing; for example, "Red" and "L" give "Red,L".
				for (int i = 0; i < product.getProperties().size(); i++) {
					if (product.getProperties().get(i).getSelectedValue() != null) {
						if (i == 0) {
							fields.append(product.getProperties().get(i)
								.getSelectedValue());
						} else {
							fields.append(","
								+ product.getProperties().get(i)
									.getSelectedValue());
						}
					}
				}
				o.put("fields", fields.toString());
				details.put(o);
			}
			order.put("details", details);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CharArrayWriter ret = new CharArrayWriter();
		ArrayList<Pair<String, Object>> pairs = new ArrayList<Pair<String, Object>>();
		pairs.add(new Pair<String, Object>("order", order.toString()));
		// The order goes out as one form pair, "order", holding the JSON text, and its outcome is
		// reported to paymentSuccessDelegate.
		CloudClient.post("/shipping/order", pairs, ret, paymentSuccessDelegate);

	}

	// Callback for the order post and for the success delegate registered with Utils. On success
	// it logs the response split on commas, shows the success dialog, leaves the cart screen, then
	// clears the cart and redraws the cart count. popCartScreen runs before clearCart.
	private Delegate paymentSuccessDelegate = new Delegate() {
		public void onSuccess(String method, Object data) {
			Log.d("message", "" + data);

			// SPLIT
			final String[] arr = data.toString().split(",");
			for (int i = 0; i < arr.length; i++) {
				Log.d("", "arr[" + i + "] = " + arr[i].trim());
			}

			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			builder.setTitle(R.string.success).setMessage(
				R.string.transactioncompleted);
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}

			popCartScreen();

			Utils.clearCart();
			updateLateralMenu();
		}

		// A failed post only shows the failure dialog; the cart is kept.
		public void onError(String method, Exception ex) {
			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			builder.setTitle(R.string.failure).setMessage(
				R.string.transactionfailed);
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}
		}

	};
	// Registered with Utils as the failure delegate. Failures reach onSuccess with a Bundle as
	// data, and its errorMessage string is shown after a fixed text prefix.
	private Delegate paymentErrorDelegate = new Delegate() {
		public void onSuccess(String method, Object data) {
			Bundle b = (Bundle) data;

			AlertHelper builder = new AlertHelper(PaasActivity.this);
			builder.setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			builder.setTitle(R.string.failure).setMessage(
				"2131165345 : " + b.getString("errorMessage"));
			Dialog dial = builder.create();

			if (dial != null) {
				dial.show();
			}
		}

		// Nothing happens when this delegate reports an error.
		public void onError(String method, Exception ex) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// stop PayPal service
		stopService(new Intent(this, PayPalService.class));
	}

	public void setBackDelegate(BackDelegate delegate) {
		this.backDelegate = delegate;
	}

	@Override
	public void onBackPressed() {
		// Without a delegate, or when the delegate does not take the press, the default back
		// handling runs.
		if (backDelegate == null || !backDelegate.shouldOverrideBackButton()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens a Flurry session with the key from resources and records a page view each time the
		// activity starts.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session opened in onStart.
		FlurryAgent.onEndSession(this);
	}
}
