/*
 * Stand-in for com.aramobile.lib.ActionBar, the app's action-bar widget library (no published
 * artifact). Written from the app's calls: a title bar with a menu button on the left, icon actions
 * and text buttons on the right and a search box opened by a SearchAction. Child views are built in
 * code; no app resource is read.
 */
package com.aramobile.lib;

import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

	/** The host app's id for the action item view (id.actionbar_item, 0x7f0b0051 in the app's
	 * Constants and public.xml): callers look the tapped ImageButton up by it. */
	static final int ACTIONBAR_ITEM_ID = 0x7f0b0051;

	public interface Action {
		Drawable getDrawable();
		int getColor();
		void performAction(View view);
	}

	public interface ActionButton extends Action {
		String getText();
		int getTextColor();
	}

	public static class ActionList extends LinkedList<Action> {
	}

	/** An action that opens the bar's search box; typed text goes to the given watcher. */
	public static class SearchAction implements Action {
		private final Drawable mIcon;
		private final int mColor;
		private final TextWatcher mWatcher;

		public SearchAction(Drawable icon, int color, TextWatcher watcher) {
			mIcon = icon;
			mColor = color;
			mWatcher = watcher;
		}

		@Override
		public Drawable getDrawable() {
			return mIcon;
		}

		@Override
		public int getColor() {
			return mColor;
		}

		public TextWatcher getTextWatcher() {
			return mWatcher;
		}

		@Override
		public void performAction(View view) {
			for (ViewParent p = view.getParent(); p != null; p = p.getParent())
				if (p instanceof ActionBar) {
					((ActionBar) p).openSearchBox(this);
					return;
				}
		}
	}

	private final ImageButton mMenuButton;
	private final TextView mTitle;
	private final LinearLayout mSearchBox;
	private final EditText mSearchInput;
	private final LinearLayout mActionsView;
	private final LinearLayout mButtonsView;
	private final ArrayList<Action> mActions = new ArrayList<Action>();
	private final ArrayList<View> mSeparators = new ArrayList<View>();
	private SearchAction mOpenSearch;
	private int mSeparatorColor = Color.DKGRAY;
	private final int mDefaultHeight;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mDefaultHeight = dp(48);
		setMinimumHeight(mDefaultHeight);

		mMenuButton = new ImageButton(context);
		mMenuButton.setBackgroundColor(Color.TRANSPARENT);
		mMenuButton.setVisibility(GONE);
		addView(mMenuButton, new LayoutParams(mDefaultHeight, mDefaultHeight));

		mTitle = new TextView(context);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setPadding(dp(8), 0, dp(8), 0);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mSearchBox = new LinearLayout(context);
		mSearchBox.setGravity(Gravity.CENTER_VERTICAL);
		mSearchBox.setVisibility(GONE);
		mSearchInput = new EditText(context);
		mSearchInput.setSingleLine(true);
		mSearchBox.addView(mSearchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		Button cancel = new Button(context);
		cancel.setText("\u2715");
		cancel.setBackgroundColor(Color.TRANSPARENT);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// the user's cancel empties the filter, then closes the box
				if (mSearchInput.getText().length() > 0)
					mSearchInput.setText("");
				disableSearchBox();
			}
		});
		mSearchBox.addView(cancel, new LayoutParams(mDefaultHeight, mDefaultHeight));
		addView(mSearchBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mActionsView = new LinearLayout(context);
		mActionsView.setGravity(Gravity.CENTER_VERTICAL);
		addView(mActionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mButtonsView = new LinearLayout(context);
		mButtonsView.setGravity(Gravity.CENTER_VERTICAL);
		addView(mButtonsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(String title) {
		mTitle.setText(title == null ? "" : title);
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setTitleSize(float size) {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setSeparatorColor(int color) {
		mSeparatorColor = color;
		for (View s : mSeparators)
			s.setBackgroundColor(color);
	}

	/** Puts the bar back to its default (minimum) height. */
	public void defaultActionBarHeight() {
		setMinimumHeight(mDefaultHeight);
		requestLayout();
	}

	public void setMenuAction(final Action action) {
		mMenuButton.setImageDrawable(action.getDrawable());
		mMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		mMenuButton.setVisibility(VISIBLE);
	}

	private View newSeparator() {
		View s = new View(getContext());
		s.setBackgroundColor(mSeparatorColor);
		mSeparators.add(s);
		return s;
	}

	public void addAction(final Action action) {
		LinearLayout item = new LinearLayout(getContext());
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.addView(newSeparator(), new LayoutParams(1, LayoutParams.MATCH_PARENT));
		ImageButton b = new ImageButton(getContext());
		b.setId(ACTIONBAR_ITEM_ID);
		b.setImageDrawable(action.getDrawable());
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		item.addView(b, new LayoutParams(mDefaultHeight, mDefaultHeight));
		mActionsView.addView(item);
		mActions.add(action);
	}

	public void addActions(ActionList actions) {
		for (Action a : actions)
			addAction(a);
	}

	public void addActionButton(final ActionButton action) {
		LinearLayout item = new LinearLayout(getContext());
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.addView(newSeparator(), new LayoutParams(1, LayoutParams.MATCH_PARENT));
		Button b = new Button(getContext());
		b.setText(action.getText());
		b.setTextColor(action.getTextColor());
		b.setBackgroundDrawable(action.getDrawable());
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(6), 0, dp(6), 0);
		item.addView(b, lp);
		mButtonsView.addView(item);
	}

	public void removeActionAt(int index) {
		Action a = mActions.remove(index);
		View item = mActionsView.getChildAt(index);
		mSeparators.remove(((ViewGroup) item).getChildAt(0));
		mActionsView.removeViewAt(index);
		if (a == mOpenSearch)
			disableSearchBox();
	}

	/** Removes every action and every action button. */
	public void removeAllActions() {
		disableSearchBox();
		mActions.clear();
		mSeparators.clear();
		mActionsView.removeAllViews();
		mButtonsView.removeAllViews();
	}

	void openSearchBox(SearchAction action) {
		disableSearchBox();
		mOpenSearch = action;
		if (action.getTextWatcher() != null)
			mSearchInput.addTextChangedListener(action.getTextWatcher());
		mSearchInput.setTextColor(action.getColor());
		mTitle.setVisibility(GONE);
		mSearchBox.setVisibility(VISIBLE);
		mSearchInput.requestFocus();
	}

	/** Closes an open search box (its text goes without telling the watcher) and shows the title. */
	public void disableSearchBox() {
		if (mOpenSearch != null && mOpenSearch.getTextWatcher() != null)
			mSearchInput.removeTextChangedListener(mOpenSearch.getTextWatcher());
		mOpenSearch = null;
		if (mSearchInput.getText().length() > 0)
			mSearchInput.setText("");
		mSearchBox.setVisibility(GONE);
		mTitle.setVisibility(VISIBLE);
	}
}
