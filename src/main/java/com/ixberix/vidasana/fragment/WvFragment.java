/*
 * Shows a page or HTML string in a WebView whose Back button walks web history. onResume loads the
 * HTML from setData, otherwise the URL from setUrl, and registers a BackDelegate with a hosting
 * FragTabActivity or FragMenuActivity; onPause removes it. setData rewrites http links to myApp so
 * shouldOverrideUrlLoading catches them and offers them to other apps through a chooser instead of
 * loading them in place. The WebView is destroyed in onDestroy, not when the view goes away.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.utils.BackDelegate;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class WvFragment extends BaseFragment {

	private WebView mWebView;
	private ProgressBar mProgress;

	private boolean mIsWebViewAvailable;
	private String url;
	private String data;
	/**
	 * When false, the back delegate never consumes Back, even if the page has history.
	 */
	private boolean historyEnabled = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mWebView != null) {
			mWebView.destroy();
		}

		View ret = inflater.inflate(R.layout.frag_webview, null);

		mWebView = (WebView) ret.findViewById(R.id.web_webview);
		mProgress = (ProgressBar) ret.findViewById(R.id.web_loading_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);
		mProgress.setSecondaryProgress(0);
		// Transparent so the layout background shows through the page.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mIsWebViewAvailable = true;
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setLightTouchEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A fixed user-agent string is sent with every request from this WebView.
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Android; Mobile; rv:13.0) Gecko/13.0 Firefox/13.0");
		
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
					// open myapp/myapps links externally as http/https
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					String uri = url.replace("myapp:", "http:")
							.replace("myapps:", "https:")
							.replace("myApp:", "http:")
							.replace("myApps:", "https:");
				    i.setData(Uri.parse(uri));
				    view.getContext().startActivity(Intent.createChooser(i, null));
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
						// Schemes starting with http, ftp or file stay in the WebView; others go
						// to an ACTION_VIEW intent.
						if (scheme != null) {
							if (!scheme.toLowerCase(Locale.US).startsWith("http") &&
									!scheme.toLowerCase(Locale.US).startsWith("ftp") &&
									!scheme.toLowerCase(Locale.US).startsWith("file")) {
								Intent i = new Intent(android.content.Intent.ACTION_VIEW);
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
				// Reached only when an exception was swallowed; the URL then counts as handled and
				// is not loaded.
				return true;
			}
		});
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		// Only the two known host types have their delegate cleared.
		if (getActivity() instanceof FragTabActivity) {
			((FragTabActivity)getActivity()).setBackDelegate(null);
		} else if (getActivity() instanceof FragMenuActivity) {
			((FragMenuActivity)getActivity()).setBackDelegate(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.requestFocus(View.FOCUS_DOWN);
		// Content is loaded on every resume, not only the first, so returning to the fragment
		// loads it again.
		if (data != null) {
			mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl(url);
		}
		if (getActivity() instanceof FragTabActivity) {
			((FragTabActivity)getActivity()).setBackDelegate(new BackDelegate() {
				@Override
				public boolean shouldOverrideBackButton() {
					if (mWebView.canGoBack() && isHistoryEnabled()) {
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});
		} else if (getActivity() instanceof FragMenuActivity) {
			((FragMenuActivity)getActivity()).setBackDelegate(new BackDelegate() {
				@Override
				public boolean shouldOverrideBackButton() {
					if (mWebView.canGoBack() && isHistoryEnabled()) {
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		mIsWebViewAvailable = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Nulled after destroying so a later onCreateView does not destroy it again.
		if(mWebView!=null){ 
		   mWebView.destroy();
		   mWebView=null;
		}
		super.onDestroy();
	}

	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = StringEscapeUtils.unescapeHtml4(data).replaceAll("href='http", "href='myApp").replaceAll("href=\"http", "href=\"myApp");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		if (url == null) {
			// A null URL is stored as the literal string "null", which onResume then loads.
			this.url = "null";
		} else {
			if (url.toLowerCase(Locale.US).startsWith("www")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}
		}
	}

	public boolean isHistoryEnabled() {
		return historyEnabled;
	}

	public void setHistoryEnabled(boolean historyEnabled) {
		this.historyEnabled = historyEnabled;
	}
	
	
}
