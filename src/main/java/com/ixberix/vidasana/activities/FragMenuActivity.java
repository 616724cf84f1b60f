package com.ixberix.vidasana.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.ui.adapters.LateralMenuAdapter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "NewApi" })
public class FragMenuActivity extends SlidingFragmentActivity {

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.orientation = orientation;
		newConfig.locale = new Locale(language);
		super.onConfigurationChanged(newConfig);
	}

	private ListView listViewMenu;
	public static ActionBar actionBar;
	private ArrayList<PaasModule> modules;

	private BackDelegate backDelegate;
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private SlidingMenu slidingMenu;
	private static ColorDrawable actionBarBG;
	private static Typeface typeface;
	private BaseFragment newFrag;
	private LateralMenuAdapter adapter;
	private FragmentActivity mActivity;

	private String typeFagment = "";
	private int cartTabIndex = -1;
	private String language;
	private static GradientDrawable sel;
	private View customContentView;
	public static final int PAYMENT_REQUESTCODE = 9;

	public int getCartTabIndex() {
		return this.cartTabIndex;
	}

	public void setActivity(FragmentActivity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public TextView getBadge(int tabIndex) {
		return (TextView) this.slidingMenu.findViewById(R.id.menu_badge);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setContext(this);
		Utils.servicePaypal(this);

		// SET DEVICE LANGUAGE
		Locale locale = Locale.getDefault();
		SharedPreferences prefs = this.getSharedPreferences("locale", MODE_PRIVATE);
		prefs.edit().putString("device_language", locale.getLanguage()).commit();

		// SET APPLICATION LANGUAGE
		language = PaasApplication.get().getLanguage();
		Locale appLocale = new Locale(language);
		Log.e("lang",""+language);
		Log.e("lang devi",""+appLocale.getLanguage());

		Locale.setDefault(appLocale);
		Configuration appConfig = getResources().getConfiguration();
		appConfig.locale = appLocale;
		getResources().updateConfiguration(appConfig, getResources().getDisplayMetrics());

		customContentView = View.inflate(this, R.layout.lateral_menu, null);
		setContentView(customContentView);

		setBehindContentView(R.layout.menu);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		actionBar = (ActionBar) customContentView.findViewById(R.id.actionbar);
		actionBar.setTitleSize(18f);

		int normal = Color.parseColor(BaseFragment.getPriFontColor());
	    this.sel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  new int[] {Color.parseColor(BaseFragment.getPriBgColor()),normal});
		this.sel.setAlpha(128);
		this.sel.setCornerRadius(10);

		findViewById(R.id.realtabcontent).setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		ArrayList<PaasModule> tmp = PaasModule.getAll();

		modules = new ArrayList<PaasModule>();
		if (tmp != null)
			for (PaasModule mod : tmp) {
				if (mod.getType().equalsIgnoreCase("splashscreen"))
					continue;
				if (mod.getAllParams().size() > 0 && BaseFragment.newInstance(mod) != null) {
					modules.add(mod);
				}
			}

		Collections.sort(modules, new Comparator<PaasModule>() {
				@Override
				public int compare(PaasModule lhs, PaasModule rhs) {
					return lhs.getOrder() - rhs.getOrder();
				}
			});

		if (BaseFragment.getApplication() != null) {

			Integer appId = Integer.valueOf(BaseFragment.getApplication().getId());
			if(appId!=null) {

				// Parking module order for specific applications
				if(BaseFragment.getApplication().getId()==2233 || BaseFragment.getApplication().getId()==2232 || BaseFragment.getApplication().getId()==2230) {
					for (PaasModule mod : tmp) {
						if (mod.getType().equalsIgnoreCase("parking")){
							mod.setOrder(1);
						Log.e("orderparking",""+mod.getOrder());
						}
					}
				}
			}
		}

		actionBarBG = new ColorDrawable(Color.parseColor(BaseFragment.getSecBgColor()));

		actionBar.setBackgroundDrawable(actionBarBG);
		actionBar.setSeparatorColor(Color.TRANSPARENT);
		actionBar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		actionBar.setMenuAction(new ActionBar.Action() {
				@Override
				public void performAction(View view) {
					slidingMenu.toggle();
				}

				@Override
				public Drawable getDrawable() {
					Bitmap bm = BitmapFactory.decodeResource(Utils.getResources(),
							R.drawable.boutton_lateral);
					return new BitmapDrawable(Utils.getResources(), Utils.changeColor(bm, Color.parseColor(BaseFragment.getPriFontColor())));
				}

				@Override
				public int getColor() {
					return Color.parseColor(BaseFragment.getPriFontColor());
				}
			});
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					actionBar.defaultActionBarHeight();
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
					if (f != null) {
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
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(actionBar.getWindowToken(), 0);
					}
				}
			});
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
					actionBar.defaultActionBarHeight();
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
					if (f != null) {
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
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(actionBar.getWindowToken(), 0);
					}
				}
			});
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

				@Override
				public void onBackStackChanged() {
					actionBar.defaultActionBarHeight();
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
					if (f != null) {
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
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(actionBar.getWindowToken(), 0);
					}
				}
			});
		addSlidingMenu();
		slidingMenu.toggle();
		actionBar.setTitle(modules.get(0).getParam("menu_text").getValue().toString());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		newFrag = BaseFragment.newInstance(modules.get(0));
		typeFagment = newFrag.getModule().getType();
		ft.replace(R.id.realtabcontent, newFrag, "");
		actionBar.setBackgroundDrawable(actionBarBG);
		actionBar.disableSearchBox();
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
	public SlidingMenu getSlidMenu() {
		return slidingMenu;
	}
	public void startTransactionAuthorizeNet(final String payerId,
		final String paid, final String paydatetime) {
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (payerId != null && !payerId.equals("")) {
				Utils.setSuccessPaymentDelegate(paymentSuccessDelegate);
				Utils.setPaymentFailedDelegate(paymentErrorDelegate);
				Utils.authorizePayment(this, payerId, paid, paydatetime);
				Intent intent = new Intent(this, AuthorizePaymentActivity.class);
				startActivityForResult(intent, 0);
			} else {
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
	public void startTransactionPayPal(final String payerId,
		final String paid, final String paydatetime) {
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (payerId != null && !payerId.equals("")) {

				Utils.createPayment(payerId, paid, paydatetime);
				// ---set the amount and description---
				PayPalPayment thingToBuy = new PayPalPayment(
					new BigDecimal("" + Utils.getTotalCart()), "EUR", "");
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
                intent.putExtra("com.paypal.android.sdk.payerId",
                    payerId);

				intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
				startActivityForResult(intent, 0);

			} else {
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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

	public void startTransaction(final String payerId, final String paid,
		final String paydatetime) {
		if (!getString(R.string.appviewer).equalsIgnoreCase("true")) {
			if (payerId != null && !payerId.equals("")) {
				Utils.setSuccessPaymentDelegate(new Delegate() {

						@Override
						public void onSuccess(String method, Object data) {
							if (adapter.getCartTabIndex() > -1) {
								updateLateralMenu();

								adapter.getBadge().setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								adapter.visibilityBadge();
							}
							AlertHelper builder = new AlertHelper(
								FragMenuActivity.this);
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
								FragMenuActivity.this);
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
					.createPayment(payerId, paid, paydatetime);
				Intent checkoutIntent = PayPal.getInstance().checkout(payment,
					this, new PaymentDelegate());
				startActivityForResult(checkoutIntent, PAYMENT_REQUESTCODE);

			} else {
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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

	protected void onActivityResult(int requestCode, int resultCode,
		Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		/*
		 * ACTIVIDAD RESULT DE AUHTORIZENET
		 */

		if (getString(R.string.payment_getway).equalsIgnoreCase("authorize.net")) {
			if (resultCode == 1) {
				String transactionIdStr = intent.getStringExtra("TRANSACTION_ID");

				// INTENT DATA
				String[] arr = intent.toString().split(",");
				for (int i = 0; i < arr.length; i++) {
					Log.d("", "data[" + i + "] = " + arr[i].trim());
				}

				updatePaymentWithTransactionID(transactionIdStr);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode == 3) {
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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

			} else if (resultCode == 4) {
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
			} else if (resultCode == 2) {
				Log.i("paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
				Log.i(
					"paymentExample",
					"An invalid payment was submitted. Please see the docs.");
				AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
			if (requestCode == PAYMENT_REQUESTCODE) {
				switch (resultCode) {
					case Activity.RESULT_OK: {
							String keyPayPal = intent
								.getStringExtra("com.paypal.android.PAY_KEY");
							updatePaymentWithTransactionID(keyPayPal);
							break;
						}
					case Activity.RESULT_CANCELED: {
							break;
						}
					case 2: {
							String errorMessage = intent
								.getStringExtra("com.paypal.android.ERROR_MESSAGE");
							AlertHelper builder = new AlertHelper(
								FragMenuActivity.this);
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

		isShowPayView = false;
	}

	public void updateLateralMenu() {
		adapter.notifyDataSetChanged();
		listViewMenu.invalidate();
		listViewMenu.invalidateViews();

	}

	private void addSlidingMenu() {

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidth(5);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindWidth((int) (getWidth()));
		slidingMenu.setMenu(R.layout.menu);
		slidingMenu.findViewById(R.id.root_view_menu).setBackgroundColor(
			Color.parseColor(BaseFragment.getPriBgColor()));
		listViewMenu = (ListView) slidingMenu.findViewById(R.id.menuList);
		adapter = new LateralMenuAdapter(modules);
		adapter.setTextColor(BaseFragment.getPriFontColor());
		listViewMenu.setAdapter(adapter);
		listViewMenu.setBackgroundColor(Color.parseColor(BaseFragment
				.getPriBgColor()));
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					BaseFragment f = BaseFragment.newInstance(modules.get(arg2));// CargarFragmentos

					getSupportFragmentManager().popBackStackImmediate();
					FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
					if (f.getModule().getType()
						.equalsIgnoreCase(typeFagment)
						&& !f.getModule().getType()
							.equalsIgnoreCase("webview")
						&& !f.getModule().getType()
							.equalsIgnoreCase("about")) {
						slidingMenu.toggle();

						Log.e("name ",""+f.getModule().getType());
					} else {
						ft.replace(R.id.realtabcontent, f, "newFrag");
						typeFagment = f.getModule().getType();

						actionBar.removeAllActions();
						if (f.getActions() != null) {
							for (ActionBar.Action action : f.getActions()) {
								actionBar.addAction(action);
							}
						}
						if (f instanceof BaseFragment && f.getActionsButton() != null) {
							for (ActionBar.ActionButton action : f.getActionsButton()) {
								actionBar.addActionButton(action);
							}
						}
						actionBar.setBackgroundDrawable(actionBarBG);
						actionBar.disableSearchBox();
						actionBar.setTitle(modules.get(arg2)
							.getParam("menu_text").getValue().toString());
						actionBarBG = new ColorDrawable(
							Color.parseColor(BaseFragment.getSecBgColor()));
						actionBar.setBackgroundDrawable(actionBarBG);
						ft.commit();

						getSupportFragmentManager()
							.executePendingTransactions();
						slidingMenu.toggle();
						FragmentManager fm = getSupportFragmentManager();
						if (fm.getBackStackEntryCount() > 3) {
							fm.popBackStack();
						}
					}
				}
			});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menus, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue;

		switch (item.getItemId()) {

			case R.id.settings_menu_item:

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
		SharedPreferences prefs = this.getSharedPreferences("locale", MODE_PRIVATE);
		String language = prefs.getString("device_language", "en");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		this.getResources().updateConfiguration(config,
			this.getResources().getDisplayMetrics());
	}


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
				o.put("category", product.getName());
				o.put("price", product.getPrice());
				o.put("quantity", product.getQuantity());
				fields = new StringBuilder();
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
		CloudClient.post("/shipping/order", pairs, ret, paymentSuccessDelegate);

	}

	private Delegate paymentSuccessDelegate = new Delegate() {
		public void onSuccess(String method, Object data) {
			Log.d("message", "" + data);

			// SPLIT
			final String[] arr = data.toString().split(",");
			for (int i = 0; i < arr.length; i++) {
				Log.d("", "arr[" + i + "] = " + arr[i].trim());
			}

			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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

			if (android.os.Build.VERSION.SDK_INT > 10) {
				getFragmentManager().popBackStackImmediate();
			}

			Utils.clearCart();
			updateLateralMenu();
		}

		public void onError(String method, Exception ex) {
			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
	private Delegate paymentErrorDelegate = new Delegate() {
		public void onSuccess(String method, Object data) {
			Bundle b = (Bundle) data;

			AlertHelper builder = new AlertHelper(FragMenuActivity.this);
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
		if (backDelegate == null || !backDelegate.shouldOverrideBackButton()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public boolean isShowPayView = false;
	public View getCustomContentView() {
		return customContentView;
	}

	public int getWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int deviceWidth;
		if (android.os.Build.VERSION.SDK_INT > 12) {
			Point size = new Point();
			display.getSize(size);
			deviceWidth = (int) (size.x / 1.3);
		} else {
			deviceWidth = (int) (display.getWidth() / 1.3); // deprecated
		}
		return deviceWidth;
	}
}
