/*
 * Shows a web page or an HTML string in a WebView with a progress bar, forward/back/refresh menu
 * items and custom link handling. The URL comes from the module's "url" parameter in init or from
 * setUrl, and onStart loads the HTML from setData when set, otherwise the URL. Links starting with
 * myapp are rewritten to http or https and loaded in place, myvideo__ links open through a
 * chooser, and other non-web schemes go to an ACTION_VIEW intent. In the tabbar layout the action
 * bar is hidden while the fragment is resumed and shown again when its view is destroyed.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.PaasModule;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

@SuppressWarnings("deprecation")
public class WebViewFragment extends BaseFragment {

	private WebView mWebView;
	private ProgressBar mProgress;

	/**
	 * True from onCreateView until onDestroyView; getWebView returns null outside that window.
	 */
	private boolean mIsWebViewAvailable;
	private String url;
	/**
	 * Unescaped HTML from setData; when non-null it takes priority over url in onStart.
	 */
	private String data;

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		// A module without a "url" parameter leaves url null unless setUrl is called.
		ModuleParam urlParam = module.getParam("url");
		if(urlParam != null){
			url = urlParam.getValue();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A WebView from an earlier view creation is destroyed before the new one replaces it.
		if (mWebView != null) {
			mWebView.destroy();
		}

		View ret = inflater.inflate(R.layout.frag_webview, null);

		mWebView = (WebView) ret.findViewById(R.id.web_webview);
		mProgress = (ProgressBar) ret.findViewById(R.id.web_loading_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);
		mProgress.setSecondaryProgress(0);
		// getPriBgColor() must return a parseable colour string here, since Color.parseColor
		// throws on malformed input.
		mWebView.setBackgroundColor(Color.parseColor(getPriBgColor()));
		mIsWebViewAvailable = true;
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgress.setProgress(progress);
				super.onProgressChanged(view, progress);
			};
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.toLowerCase(Locale.US).startsWith("myapp")) {
					// map myapp/myapps links back to http/https
					Intent i = new Intent(Intent.ACTION_VIEW);
					String uri = url.replace("myapp:", "http:")
							.replace("myapps:", "https:")
							.replace("myApp:", "http:")
							.replace("myApps:", "https:");
					i.setData(Uri.parse(uri));
					view.loadUrl(uri);
					return true;
				}
				else if(url.toLowerCase(Locale.US).startsWith("myvideo__")) {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				    i.setData(Uri.parse(url.substring("myvideo__".length())));
				    view.getContext().startActivity(Intent.createChooser(i, null));
					return true;
				}
				else {
					try{
						Uri _url = Uri.parse(url);
						String scheme = _url.getScheme();
						// Schemes starting with http, ftp or file load in this WebView; any other
						// scheme, such as tel or mailto, is handed to the system.
						if (scheme != null) {
							if (!scheme.toLowerCase(Locale.US).startsWith("http") &&
									!scheme.toLowerCase(Locale.US).startsWith("ftp") &&
									!scheme.toLowerCase(Locale.US).startsWith("file")) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(_url);
								view.getContext().startActivity(i);
								return true;
							} else {
								view.loadUrl(url);
							}
						}
						return false;
					}catch(Exception e){}
				}
				// Reached only when parsing or starting an activity throws; the URL then counts as
				// handled and is not loaded.
				return true;
			}
		});

		// Before Froyo only the boolean plugin switch exists; later API levels take
		// PluginState.ON.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			mWebView.getSettings().setPluginsEnabled(true);
		} else {
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (data != null) {
			mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onPause() {
		// Any host other than FragTabActivity is cast to FragMenuActivity, so the fragment must be
		// hosted by one of these two.
		if (getActivity() instanceof FragTabActivity) {
			((FragTabActivity)getActivity()).setBackDelegate(null);
		} else {
			((FragMenuActivity)getActivity()).setBackDelegate(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.requestFocus(View.FOCUS_DOWN);
		super.onResume();
		// The tabbar layout's static action bar is hidden while the page is visible; onDestroyView
		// shows it again.
		if(getApplication().getLayout().equals("tabbar")){
			FragTabActivity.actionBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		mIsWebViewAvailable = false;
		if(getApplication().getLayout().equals("tabbar")){
			FragTabActivity.actionBar.setVisibility(View.VISIBLE);
		}else{
			FragMenuActivity.actionBar.setVisibility(View.VISIBLE);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		// HTML entities are decoded before storing, so "&lt;p&gt;" is stored as "<p>".
		this.data = StringEscapeUtils.unescapeHtml4(data);

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		if (url == null) {
			// A null URL is stored as the literal string "null", which onStart then passes to
			// loadUrl.
			this.url = "null";
		} else {
			if (url.toLowerCase(Locale.US).startsWith("www")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.browsermenu, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to run and the browser menu to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here report true; others take the superclass's result.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.next_menu_item:
			if (mWebView.canGoForward())
				mWebView.goForward();
			break;

		case R.id.previous_menu_item:
			if (mWebView.canGoBack())
				mWebView.goBack();
			break;

		case R.id.refresh_menu_item:
			mWebView.reload();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
