package com.ixberix.vidasana.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;

/**
 * Main screen of the "tabbar" layout: the shown module's fragment above a bar of tabs, one per
 * displayable module; with more than five of them, the first four and a More tab that lists the rest.
 */
public class FragTabActivity extends PaasActivity {

	/**
	 * Static, and reassigned by every onCreate, so it holds the bar of the most recently created
	 * FragTabActivity.
	 */
	public static ActionBar actionBar;
	private ArrayList<PaasModule> tabs;
	private ArrayList<View> tabViews;
	private ColorDrawable actionBarBG;
	/**
	 * -1 until the first selectTab, so that first call never takes the early return.
	 */
	private int currentTab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitleSize(18f);
		actionBarBG = new ColorDrawable(Color.parseColor(BaseFragment.getSecBgColor()));
		actionBar.setBackgroundDrawable(actionBarBG);
		actionBar.setSeparatorColor(Color.TRANSPARENT);
		actionBar.setTitleColor(Color.parseColor(BaseFragment.getPriFontColor()));
		findViewById(R.id.realtabcontent).setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

		ArrayList<PaasModule> modules = displayableModules(PaasModule.getAll());

		// MoreFragment lists what follows the first four
		tabs = new ArrayList<PaasModule>();
		// Five modules or fewer each get a tab. From six on, four modules plus More make five
		// tabs; e.g. seven modules give tabs 0-3 and a More tab listing the other three.
		if (modules.size() > 5) {
			tabs.addAll(modules.subList(0, 4));
			tabs.add(moreModule());
		} else {
			tabs.addAll(modules);
		}

		LinearLayout tabBar = (LinearLayout) findViewById(R.id.tabbar);
		tabBar.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));
		int fontColor = Color.parseColor(BaseFragment.getPriFontColor());
		tabViews = new ArrayList<View>();
		for (int i = 0; i < tabs.size(); i++) {
			// A final copy, so each click listener keeps its own tab index.
			final int index = i;
			PaasModule mod = tabs.get(i);
			View tab = getLayoutInflater().inflate(R.layout.tabbar_item, tabBar, false);
			ImageView icon = (ImageView) tab.findViewById(R.id.tabbar_icon);
			if (mod.getType().equalsIgnoreCase("more")) {
				icon.setImageResource(R.drawable.ic_tab_more_selected);
			} else {
				// a missing icon asset leaves the tab without an icon, as in the lateral menu
				try {
					Bitmap bm = BitmapFactory.decodeStream(getAssets().open(
							mod.getParam("menu_icon").getValue().toString() + ".png"));
					icon.setImageBitmap(bm);
				} catch (Throwable t) {
				}
			}
			// Tints every icon, the More drawable included, with the primary font color.
			icon.setColorFilter(fontColor);
			TextView label = (TextView) tab.findViewById(R.id.tabbar_label);
			label.setText(mod.getParam("menu_text").getValue().toString());
			label.setTextColor(fontColor);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabBar.addView(tab);
			tabViews.add(tab);
		}

		// The back button and fragments can change the shown fragment without selectTab, so the
		// action bar is rebuilt on every back-stack change.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				refreshActionBar();
			}
		});

		// With no displayable modules no tab is selected, and currentTab stays -1.
		if (tabs.size() > 0)
			selectTab(0);
		Utils.updateBadge(this);
	}

	/** The module of the More tab, built here as SplashScreen builds its own. */
	private PaasModule moreModule() {
		ModuleParam isActive = new ModuleParam();
		isActive.setName("is_active");
		isActive.setValue("1");
		ModuleParam menuText = new ModuleParam();
		menuText.setName("menu_text");
		menuText.setValue(getString(R.string.more));

		PaasModule module = new PaasModule();
		module.setType("more");
		module.addParam(isActive);
		module.addParam(menuText);
		return module;
	}

	/**
	 * Shows a tab: clears the back stack and puts a new fragment of its module in realtabcontent.
	 * Selecting the shown tab again does nothing, unless it holds a web page or screens were opened
	 * over it.
	 */
	private void selectTab(int index) {
		PaasModule mod = tabs.get(index);
		FragmentManager fm = getSupportFragmentManager();
		// Web pages and the about screen get a fresh fragment on every tap; other tabs are left as
		// they are.
		if (index == currentTab && fm.getBackStackEntryCount() == 0
				&& !mod.getType().equalsIgnoreCase("webview")
				&& !mod.getType().equalsIgnoreCase("about"))
			return;

		// Immediate, so screens opened over the old tab are gone before the replace below is
		// queued.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		currentTab = index;
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == index);
			tabViews.get(i).setAlpha(i == index ? 1f : 0.6f);
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, BaseFragment.newInstance(mod), "newFrag");
		ft.commit();
		// Runs the replace now, so findFragmentById in refreshActionBar returns the new fragment.
		fm.executePendingTransactions();
		actionBar.setTitle(mod.getParam("menu_text").getValue().toString());
		refreshActionBar();
	}

	/**
	 * Called when the fragment of the current tab replaces itself without a back-stack entry: that
	 * fragment becomes the tab's screen in realtabcontent, and the action bar takes its actions once
	 * the caller's transaction has run.
	 */
	public void setCurrentTabFragment(Fragment fragment) {
		// Posted rather than called directly, so findFragmentById does not still return the
		// fragment being replaced.
		actionBar.post(new Runnable() {
			@Override
			public void run() {
				refreshActionBar();
			}
		});
	}

	/**
	 * Puts the actions of the shown fragment in the action bar; a module opened from the More
	 * list gets its own title there, as a tab or a menu row gives it.
	 */
	private void refreshActionBar() {
		refreshActionBar(actionBar, actionBarBG);
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Needs currentTab to be a valid index into tabs.
		if (tabs.get(currentTab).getType().equalsIgnoreCase("more") && f instanceof BaseFragment
				&& ((BaseFragment) f).getModule() != null)
			actionBar.setTitle(((BaseFragment) f).getModule().getParam("menu_text").getValue().toString());
	}

	/** Index of the cart's tab, -1 when the cart is not one of the tabs. */
	public int getCartTabIndex() {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getType().equalsIgnoreCase("cart"))
				return i;
		}
		return -1;
	}

	public TextView getBadge(int tabIndex) {
		// The -1 from getCartTabIndex lands here and gives null, which hideCartBadge checks.
		if (tabIndex < 0 || tabIndex >= tabViews.size())
			return null;
		return (TextView) tabViews.get(tabIndex).findViewById(R.id.menu_badge);
	}

	@Override
	public void updateLateralMenu() {
		Utils.updateBadge(this);
	}

	@Override
	protected void hideCartBadge() {
		TextView badge = getBadge(getCartTabIndex());
		if (badge != null)
			badge.setVisibility(View.GONE);
	}

	@Override
	protected void popCartScreen() {
		// Pops one entry only, so the cart screen has to be the top of the back stack.
		getSupportFragmentManager().popBackStackImmediate();
	}
}
