/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library, no
 * published artifact): a layout holding a menu view behind the content view. Showing the menu
 * slides the content right by the behind width and uncovers the menu; a tap on the uncovered
 * content closes it. Listeners are told after the change, from the main looper.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mMenuShowing;
	private int mBehindWidth = -1;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false));
	}

	// The menu always sits at the left and opens only through toggle()/showMenu(); scrolling, shadow
	// and fade are looks this stand-in does not draw.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setShadowWidth(int width) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		ViewGroup.LayoutParams lp = mBehind.getLayoutParams();
		lp.width = width > 0 ? width : LayoutParams.MATCH_PARENT;
		mBehind.setLayoutParams(lp);
		if (mMenuShowing)
			mAbove.setTranslationX(behindWidth());
	}

	private int behindWidth() {
		return mBehindWidth > 0 ? mBehindWidth : (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		if (mMenuShowing)
			return;
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		mAbove.setTranslationX(behindWidth());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOpenedListener != null && mMenuShowing)
					mOpenedListener.onOpened();
			}
		});
	}

	public void showContent() {
		if (!mMenuShowing)
			return;
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(INVISIBLE);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mClosedListener != null && !mMenuShowing)
					mClosedListener.onClosed();
			}
		});
	}

	/** While the menu shows, a touch on the uncovered content closes it instead of reaching it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenuShowing && ev.getX() >= behindWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mMenuShowing || ev.getX() < behindWidth())
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_UP)
			showContent();
		return true;
	}
}
