/*
 * Shows a splash screen, then opens an application whose configuration is fetched from the cloud.
 * When the appviewer string resource is "true", it shows the viewer artwork and after four seconds
 * replaces itself with AppListActivity. Otherwise it initialises CloudClient and runs AppLoader on
 * the built-in app_id. AppLoader requests the config, writes the raw XML to conf.xml in the cache
 * directory, replaces the stored application, modules and parameters with the parsed ones, and
 * publishes the stored application through BaseFragment.setApplication. It then starts the tab or
 * menu activity according to the layout, or shows an error dialog that finishes the activity when
 * no application is stored.
 */
package com.ixberix.vidasana.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;
import com.ixberix.vidasana.utils.xml.XMLHelper;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenFragment extends BaseFragment {

	/**
	 * Title for the splash label; stays null unless init runs while an application is current, and
	 * then holds the app_name string resource.
	 */
	private String splashText;
	
	/**
	 * Kept from onCreateView so onStart can swap backgrounds and images on the same views.
	 */
	private ViewGroup rootView;
	
	@Override
	protected void init(PaasModule module) {
		super.init(module);
		// Only the presence of an application is checked; the text itself comes from app_name, not
		// from the application.
		if (getApplication() != null) {
			splashText = Utils.getContext().getString(R.string.app_name);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_splash, null);
		// Applied only when the colour is set and non-empty, because Color.parseColor throws
		// IllegalArgumentException on an unparseable string.
		if (getPriBgColor() != null && !getPriBgColor().equals("")) {
			rootView.setBackgroundColor(Color.parseColor(getPriBgColor()));
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The branch is fixed by a string resource compared case-insensitively, so "TRUE" also
		// selects viewer mode.
		if (getString(R.string.appviewer).equalsIgnoreCase("true")) {
			rootView.setBackgroundResource(R.drawable.splashbg);
			((TextView)rootView.findViewById(R.id.splash_text_label)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.neosono_logo, 0);
			rootView.findViewById(R.id.viewer_splash_img).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.splash_img).setVisibility(View.GONE);
			// Runs 4000 ms with 1000 ms ticks; the ticks do nothing and only onFinish acts.
			CountDownTimer timer = new CountDownTimer(4000, 1000){
				@Override
				public void onTick(long millisUntilFinished) { }
				@Override
				public void onFinish() {
					Activity activity = getActivity();
					// The fragment may be detached by the time the timer ends, in which case
					// getActivity() is null and nothing is started.
					if(activity != null){
						Intent i = new Intent(getActivity(), AppListActivity.class);
						startActivity(i);
						activity.finish();
					}
				}
			};
			timer.start();
		}else{
			rootView.findViewById(R.id.viewer_splash_img).setVisibility(View.GONE);
			rootView.findViewById(R.id.splash_img).setVisibility(View.VISIBLE);
			if (splashText != null) {
				((TextView) rootView.findViewById(R.id.splash_text_label)).setText(splashText);
			}
			// The label is hidden right after being filled, so splashText is not visible in this
			// branch.
			rootView.findViewById(R.id.splash_text_label).setVisibility(View.GONE);
			// CloudClient must be initialised with the credentials from string resources before
			// AppLoader issues its request.
			CloudClient.init(getString(R.string.cloud_username), getString(R.string.cloud_password));
			// finish is true so the splash activity closes once the application opens; app_id must
			// be a decimal integer string or parseInt throws NumberFormatException.
			new AppLoader(this, true).load(Integer.parseInt(Utils.getContext().getString(R.string.app_id)));
		}
	}

	/**
	 * Loads an application's configuration from the cloud, stores it and opens the application
	 * with its layout. The splash screen loads the built-in application with it, AppListFragment
	 * the one picked in the app viewer.
	 */
	public static class AppLoader {

		private final Fragment fragment;

		private final boolean finish;

		/**
		 * @param fragment the fragment whose activity opens the application and shows the dialogs
		 * @param finish whether that activity finishes once the application is opened
		 */
		public AppLoader(Fragment fragment, boolean finish) {
			this.fragment = fragment;
			this.finish = finish;
		}

		/**
		 * Resolved on each call rather than cached, since the callbacks run after the request and
		 * the fragment may have been detached by then.
		 */
		private Activity getActivity() {
			return fragment.getActivity();
		}

		/**
		 * Recreates conf.xml, opens a writer on it, then issues an asynchronous GET whose Delegate
		 * callbacks do all further work; for appId 42 the path is "/applications/42/config".
		 */
		public void load(int appId) {
			final File f = new File(Utils.getContext().getCacheDir().toString(), "conf.xml");
			// Removing the old file first means no earlier configuration remains in it if the new
			// one is never written.
			if (f.exists()) f.delete();
			try {
				f.createNewFile();
				CharArrayWriter writer = new CharArrayWriter();
				// Opened before the request and closed in both callbacks: in onSuccess by the
				// finally block, in onError explicitly.
				final FileWriter fw = new FileWriter(f);
				CloudClient.get("/applications/" +
						appId
						+ "/config", null, writer, new Delegate() {
					@Override
					public void onSuccess(String url, Object result) {
						try {
							JSONObject res = new JSONObject(result.toString());
							// Any status other than "ok" shows the server's "error" text in a
							// dialog that cannot be cancelled and whose button finishes the
							// activity; the return skips persisting and navigation.
							if (!res.getString("status").equals("ok")) {
								Activity activity = getActivity();
								// The cart is cleared on every outcome, before any dialog or
								// navigation.
								Utils.clearCart();
								final AlertHelper builder = new AlertHelper(activity);
								builder.setTitle(R.string.error)
								.enableAppViewerMode(true)
								.setCancelable(false)
								.setMessage(res.getString("error"))
								.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										getActivity().finish();
									}
								});
								Dialog dial = builder.create();
								// The dialog is shown only when create() returns one.
								if (dial != null) {
									dial.show();
								}
								return;
							}

							//check C2DM enabled
							final SharedPreferences preferences = Utils.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
							
							// Push registration runs only when push is not enabled and this is a
							// first launch; with no saved preferences the defaults make both true.
							boolean isPushEnabled = preferences.getBoolean("isPushEnabled", false);
					    	boolean isFirstLaunch = preferences.getBoolean("isFirstLaunch", true);
					    	
							if (!isPushEnabled && isFirstLaunch) {
								Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
								// The "app" extra carries a broadcast PendingIntent identifying
								// this package to the C2DM registration service, and "sender" the
								// sender id from resources.
								registrationIntent.putExtra("app", PendingIntent.getBroadcast(Utils.getContext(), 0, new Intent(), 0));
								registrationIntent.putExtra("sender", Utils.getContext().getString(R.string.c2dm_sender_id));
								Utils.getContext().startService(registrationIntent);
							}

							// The raw XML is written before parsing, so conf.xml holds it even if
							// parsing yields nothing usable.
							fw.write(res.getString("config"));
							fw.close();
							
							PaasApplication tmpApp = XMLHelper.parseConfig(res.getString("config"));

							// Stored data is replaced only when the parsed application has at
							// least one module; otherwise the previous application, modules and
							// parameters stay and are used below.
							if (tmpApp != null && tmpApp.getModules() != null && tmpApp.getModules().size() > 0) {
								// All three stores are flushed before any persist, so modules or
								// parameters from an earlier config cannot mix with the new ones.
								PaasApplication.flush();
								PaasModule.flush();
								ModuleParam.flush();

								final ArrayList<PaasModule> tmpMods = tmpApp.getModules();
								final ArrayList<ModuleParam> tmpParams = new ArrayList<ModuleParam>();
								// persist returns the new id, which links each module to the
								// application; each module's id in turn links its parameters.
								int appid = PaasApplication.persist(tmpApp);
								int moduleId;
								for (PaasModule mod : tmpMods) {
									mod.setAppId(appid);
									moduleId = PaasModule.persist(mod);
									for (ModuleParam param : mod.getAllParams()) {
										param.setModuleId(moduleId);
										tmpParams.add(param);
									}
								}

								// Parameters from all modules are written in one bulk call, after
								// every module has received its id.
								ModuleParam.bulkPersist(tmpParams);

							}

							// Reads back from storage rather than using tmpApp, so what is
							// published is whatever is stored, including an earlier application
							// when the new config had no modules.
							BaseFragment.setApplication(PaasApplication.get());


						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							// A missing "status", "error" or "config" key lands here; it is only
							// logged and control still falls through to navigation.
							e.printStackTrace();
						} finally {
							// Closing a writer that was already closed in the try has no further
							// effect.
							try { fw.close(); } catch (IOException e) { }
						}
						Activity activity = getActivity();
						Utils.clearCart();
						// Navigation needs both a live activity and a stored application; a
						// "tabbar" layout selects FragTabActivity and any other layout
						// FragMenuActivity.
						if (activity != null && PaasApplication.get() != null) {
							if(BaseFragment.getApplication().getLayout().equals("tabbar")){
								activity.startActivity(new Intent(activity, FragTabActivity.class));
								Log.d(" splash layout", "" + BaseFragment.getApplication().getLayout());
							}else{
								activity.startActivity(new Intent(activity, FragMenuActivity.class));
							}
							if (finish) activity.finish();
						} else if (activity != null) {
							final AlertHelper builder = new AlertHelper(activity);
							builder.setTitle(R.string.error)
							.setCancelable(false)
							.setMessage(R.string.unabletosync)
							.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									getActivity().finish();
								}
							});
							Dialog dial = builder.create();
							if (dial != null) {
								dial.show();
							}
						}
					}

					@Override
					public void onError(String url, Exception e) {
						// A failed request still opens an application stored by an earlier load;
						// the exception message is shown only when none exists.
						e.printStackTrace();
						Log.e("Error", "url=" + url + " Error=" + e);
						try { fw.close(); } catch (IOException e2) { }
						Activity activity = getActivity();
						Utils.clearCart();
						if (activity != null && PaasApplication.get() != null) {
							if(BaseFragment.getApplication().getLayout().equals("tabbar")){
								activity.startActivity(new Intent(activity, FragTabActivity.class));
								Log.d(" splash layout", "" + BaseFragment.getApplication().getLayout());
							}else{
								activity.startActivity(new Intent(activity, FragMenuActivity.class));
							}
							if (finish) activity.finish();
						} else if (activity != null) {
							final AlertHelper builder = new AlertHelper(activity);
							builder.setTitle(R.string.error)
							.setCancelable(false)
							.setMessage(e.getMessage())
							.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									getActivity().finish();
								}
							});
							Dialog dial = builder.create();
							if (dial != null) {
								dial.show();
							}
						}
					}
				});
			} catch (IOException e) {
				// An IOException creating or opening conf.xml is only logged; no request is made
				// and no navigation follows.
				e.printStackTrace();
			}
		}
		
	}
}
