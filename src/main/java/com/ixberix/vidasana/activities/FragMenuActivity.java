/*
 * Hosts the app's module screens behind a left sliding menu. onCreate loads the modules, styles
 * the custom action bar from BaseFragment's colour settings and shows the first module's fragment
 * in realtabcontent. The menu list uses LateralMenuAdapter over the same modules list, so a tapped
 * position maps straight to a module. That module's fragment replaces the content and supplies the
 * action bar's actions and title. Opening or closing the menu and any back stack change all call
 * refreshActionBar with the static action bar and background.
 */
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
public class FragMenuActivity extends PaasActivity {

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	private ListView listViewMenu;
	// Static, so it refers to the action bar of the most recently created instance and is
	// reachable without an activity reference.
	public static ActionBar actionBar;
	private ArrayList<PaasModule> modules;

	private SlidingMenu slidingMenu;
	// Replaced with a new ColorDrawable on every module switch. The refresh listeners read this
	// field, so they always get the latest one.
	private static ColorDrawable actionBarBG;
	private static Typeface typeface;
	private BaseFragment newFrag;
	private LateralMenuAdapter adapter;
	private FragmentActivity mActivity;

	// Type of the module currently shown. The menu click handler compares it with the tapped
	// module to decide whether to reload.
	private String typeFagment = "";
	private int cartTabIndex = -1;
	// Built in onCreate as a vertical gradient from the primary background colour to the primary
	// font colour. Alpha 128 of 255 makes it about half transparent, with 10 px corners.
	private static GradientDrawable sel;
	private View customContentView;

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

		// The inflated view is kept in customContentView so getCustomContentView can hand it out
		// later.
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

		// The parking override below changes the order of the returned modules in place, before
		// they are filtered for display.
		ArrayList<PaasModule> tmp = PaasModule.getAll();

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

		// Assigned before addSlidingMenu runs, because the adapter and the click handler both
		// index this list.
		modules = displayableModules(tmp);

		actionBarBG = new ColorDrawable(Color.parseColor(BaseFragment.getSecBgColor()));

		actionBar.setBackgroundDrawable(actionBarBG);
		actionBar.setSeparatorColor(Color.TRANSPARENT);
		actionBar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		// The menu button is the only way to open the menu, since addSlidingMenu sets
		// above-content touch mode to none. Its icon is the lateral button bitmap recoloured to
		// the primary font colour.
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
					refreshActionBar(actionBar, actionBarBG);
				}
			});
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
					refreshActionBar(actionBar, actionBarBG);
				}
			});
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

				@Override
				public void onBackStackChanged() {
					refreshActionBar(actionBar, actionBarBG);
				}
			});
		addSlidingMenu();
		// Flips the menu state. On a fresh activity this shows the lateral menu over the first
		// module.
		slidingMenu.toggle();
		// With no displayable modules the activity keeps only the menu, with no title and no
		// content fragment.
		if (modules.isEmpty())
			return;
		actionBar.setTitle(modules.get(0).getParam("menu_text").getValue().toString());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		newFrag = BaseFragment.newInstance(modules.get(0));
		typeFagment = newFrag.getModule().getType();
		// replace is not added to the back stack, so the first screen cannot be popped away with
		// Back.
		ft.replace(R.id.realtabcontent, newFrag, "");
		actionBar.setBackgroundDrawable(actionBarBG);
		actionBar.disableSearchBox();
		ft.commit();
		// Runs the replace now, so the fragment is attached before onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
	public SlidingMenu getSlidMenu() {
		return slidingMenu;
	}

	// notifyDataSetChanged alone may leave existing rows drawn as they were. The invalidate calls
	// force visible rows, such as the badge row, to redraw.
	public void updateLateralMenu() {
		adapter.notifyDataSetChanged();
		listViewMenu.invalidate();
		listViewMenu.invalidateViews();

	}

	@Override
	protected void hideCartBadge() {
		// A cart index of -1 means the adapter has no cart entry, so there is no badge to hide.
		if (adapter.getCartTabIndex() > -1) {
			updateLateralMenu();

			adapter.getBadge().setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			adapter.visibilityBadge();
		}
	}

	@Override
	protected void popCartScreen() {
		// Only pops on API 12 and later. The framework fragment manager used here does not exist
		// before API 11.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	private void addSlidingMenu() {

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidth(5);
		slidingMenu.setFadeDegree(0.35f);
		// Sets the menu width to the value from getWidth, about 77% of the screen width.
		slidingMenu.setBehindWidth(getWidth());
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
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The position matches modules because the adapter was built from the same
					// list.
					BaseFragment f = BaseFragment.newInstance(modules.get(position));// CargarFragmentos

					// Drops the top back stack entry synchronously before switching, so a screen
					// pushed inside the current module does not survive the switch.
					getSupportFragmentManager().popBackStackImmediate();
					FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
					// Tapping a module whose type equals the current one just closes the menu. For
					// example, a second "news" entry while news is shown does nothing else. Only
					// types are compared, so any module of that type is treated this way. The
					// webview and about types are always reloaded.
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

						// The action bar is rebuilt from scratch so no actions from the previous
						// fragment remain. Null action lists simply add nothing.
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
						actionBar.setTitle(modules.get(position)
							.getParam("menu_text").getValue().toString());
						actionBarBG = new ColorDrawable(
							Color.parseColor(BaseFragment.getSecBgColor()));
						actionBar.setBackgroundDrawable(actionBarBG);
						// Commit comes after the action bar setup, and executePendingTransactions
						// applies the replace before the menu closes.
						ft.commit();

						getSupportFragmentManager()
							.executePendingTransactions();
						slidingMenu.toggle();
						FragmentManager fm = getSupportFragmentManager();
						// popBackStack is asynchronous and removes only the most recent entry. It
						// trims the stack once it grows past 3 entries.
						if (fm.getBackStackEntryCount() > 3) {
							fm.popBackStack();
						}
					}
				}
			});

	}

	public View getCustomContentView() {
		return customContentView;
	}

	// Returns the display width divided by 1.3 and truncated. For example, 1080 px becomes 830 and
	// 720 px becomes 553. Display.getSize exists from API 13, which is why the check is for
	// versions above HONEYCOMB_MR1 (12). Older devices fall back to getWidth.
	public int getWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int deviceWidth;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			deviceWidth = (int) (size.x / 1.3);
		} else {
			deviceWidth = (int) (display.getWidth() / 1.3); // deprecated
		}
		return deviceWidth;
	}
}
