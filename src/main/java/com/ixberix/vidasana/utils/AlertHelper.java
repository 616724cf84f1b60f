package com.ixberix.vidasana.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.ixberix.vidasana.fragment.BaseFragment;

/**
 * Chainable builder of the app's dialogs. create() and createProgress() return a dialog that is not
 * shown yet. In the default mode the button takes the loaded application's primary font colour;
 * the app viewer mode, and the time before any application is loaded, keep the platform look.
 */
public class AlertHelper {

	private final Context context;
	private CharSequence title;
	private CharSequence message;
	private CharSequence neutralText;
	private DialogInterface.OnClickListener neutralListener;
	private boolean cancelable = true;
	private boolean appViewerMode = false;

	public AlertHelper(Context ctx) {
		context = ctx;
	}

	public AlertHelper setTitle(int resId) {
		title = context.getText(resId);
		return this;
	}

	public AlertHelper setMessage(int resId) {
		message = context.getText(resId);
		return this;
	}

	public AlertHelper setMessage(String text) {
		message = text;
		return this;
	}

	public AlertHelper setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertHelper setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
		return setNeutralButton(context.getString(resId), listener);
	}

	public AlertHelper setNeutralButton(String text, DialogInterface.OnClickListener listener) {
		neutralText = text;
		neutralListener = listener;
		return this;
	}

	public AlertHelper enableAppViewerMode(boolean enabled) {
		appViewerMode = enabled;
		return this;
	}

	public Dialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		if (neutralText != null)
			builder.setNeutralButton(neutralText, neutralListener);
		final AlertDialog dialog = builder.create();
		final Integer color = appViewerMode ? null : appColor();
		if (color != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					Button b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
					if (b != null)
						b.setTextColor(color);
				}
			});
		}
		return dialog;
	}

	public Dialog createProgress() {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** The application's primary font colour, or null while none is loaded. */
	private static Integer appColor() {
		String c = BaseFragment.getPriFontColor();
		return c == null ? null : Color.parseColor(c);
	}
}
