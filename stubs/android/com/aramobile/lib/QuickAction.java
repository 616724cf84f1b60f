/*
 * Stand-in for com.aramobile.lib.QuickAction (the app's quick-action popup library, no published
 * artifact): a popup window under an anchor view listing ActionItems (icon and title); a tap on an
 * item reports (source, position, action id) and closes the popup. Views are built in code.
 */
package com.aramobile.lib;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/** Animation style 3 of the library: grow from the centre. */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private final ArrayList<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(Color.DKGRAY);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null)
					mDismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final ActionItem item) {
		final int pos = mItems.size();
		mItems.add(item);
		TextView row = new TextView(mContext);
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(pad);
		row.setTextColor(Color.WHITE);
		row.setText(item.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setClickable(true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void setAnimStyle(int style) {
		mWindow.setAnimationStyle(style == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
