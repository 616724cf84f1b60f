package com.ixberix.vidasana.fragment;

import android.support.v4.app.Fragment;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasModule;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

	private static PaasApplication application;

	protected PaasModule module;
	private ArrayList<ActionBar.Action> actions;
	private ArrayList<ActionBar.ActionButton> actionsButton;

	/**
	 * Builds the fragment of the module's type (compared ignoring case) and initialises it with the
	 * module. Returns null for an unknown type or when the module's is_active param is not "1".
	 */
	public static BaseFragment newInstance(PaasModule module) {
		ModuleParam isActive = module.getParam("is_active");
		if (isActive == null || !"1".equals(isActive.getValue()))
			return null;

		String type = module.getType();
		BaseFragment ret;
		if (type.equalsIgnoreCase("splashscreen"))
			ret = new SplashScreenFragment();
		else if (type.equalsIgnoreCase("home"))
			ret = new HomeFragment();
		else if (type.equalsIgnoreCase("news"))
			ret = new NewsFragment();
		else if (type.equalsIgnoreCase("products"))
			ret = new ProductsFragment();
		else if (type.equalsIgnoreCase("cart"))
			ret = new CartFragment();
		else if (type.equalsIgnoreCase("locator"))
			ret = new LocatorFragment();
		else if (type.equalsIgnoreCase("loyaltycard"))
			ret = new LoyaltyCardFragment();
		else if (type.equalsIgnoreCase("contact"))
			ret = new ContactFragment();
		else if (type.equalsIgnoreCase("help"))
			ret = new HelpFragment();
		else if (type.equalsIgnoreCase("webview") || type.equalsIgnoreCase("about"))
			ret = new WebViewFragment();
		else if (type.equalsIgnoreCase("more"))
			ret = new MoreFragment();
		else
			return null;

		ret.init(module);
		return ret;
	}

	/**
	 * The application set last, or else the one stored in the database (null when none is).
	 */
	public static PaasApplication getApplication() {
		if (application == null)
			application = PaasApplication.get();
		return application;
	}

	public static void setApplication(PaasApplication app) {
		application = app;
	}

	public static String getPriFontColor() {
		return getApplication() == null ? null : getApplication().getPriFontColor();
	}

	public static String getSecFontColor() {
		return getApplication() == null ? null : getApplication().getSecFontColor();
	}

	public static String getPriBgColor() {
		return getApplication() == null ? null : getApplication().getPriBgColor();
	}

	public static String getSecBgColor() {
		return getApplication() == null ? null : getApplication().getSecBgColor();
	}

	protected void init(PaasModule module) {
		this.module = module;
	}

	public PaasModule getModule() {
		return module;
	}

	public void setActions(ArrayList<ActionBar.Action> actions) {
		this.actions = actions;
	}

	public ArrayList<ActionBar.Action> getActions() {
		return actions;
	}

	public void setActionsButton(ArrayList<ActionBar.ActionButton> actionsButton) {
		this.actionsButton = actionsButton;
	}

	public ArrayList<ActionBar.ActionButton> getActionsButton() {
		return actionsButton;
	}
}
