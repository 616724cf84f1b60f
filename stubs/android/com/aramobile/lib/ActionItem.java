/*
 * Stand-in for com.aramobile.lib.ActionItem (the app's quick-action popup library, no published
 * artifact): one entry of a QuickAction, an id with a title and an icon.
 */
package com.aramobile.lib;

import android.graphics.drawable.Drawable;

public class ActionItem {
	private final int mActionId;
	private final String mTitle;
	private final Drawable mIcon;

	public ActionItem(int actionId, String title, Drawable icon) {
		mActionId = actionId;
		mTitle = title;
		mIcon = icon;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
