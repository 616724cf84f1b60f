/*
 * Stand-in for com.aramobile.lib.PullToRefreshBase, the app's pull-to-refresh widget library (no
 * published artifact). Written from the app's calls: a vertical layout with a header above a wrapped
 * list; pulling the list down from its top past the header height and releasing calls onRefresh()
 * until onRefreshComplete(). Without an OnRefreshListener a pull does nothing. Views are built in code.
 */
package com.aramobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	// The host app's ids for the header views (Constants.java and public.xml): its fragments look
	// them up to colour the header.
	static final int ID_HEADER = 0x7f0b0120, ID_PULL_HEADER = 0x7f0b0125;
	static final int ID_TEXT = 0x7f0b0123, ID_SUB_TEXT = 0x7f0b0126;

	private static final int RESET = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final T mRefreshableView;
	private final LinearLayout mHeader;
	private final TextView mLabel;
	private final TextView mUpdated;
	private final int mThreshold;
	private final int mTouchSlop;
	private OnRefreshListener mListener;
	private int mState = RESET;
	private float mInitialY;
	private boolean mDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setId(ID_HEADER);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		LinearLayout inner = new LinearLayout(context);
		inner.setId(ID_PULL_HEADER);
		inner.setOrientation(VERTICAL);
		inner.setGravity(Gravity.CENTER);
		mLabel = new TextView(context);
		mLabel.setId(ID_TEXT);
		mUpdated = new TextView(context);
		mUpdated.setId(ID_SUB_TEXT);
		mUpdated.setVisibility(GONE);
		inner.addView(mLabel);
		inner.addView(mUpdated);
		mHeader.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setTextColor(int color) {
		mLabel.setTextColor(color);
		mUpdated.setTextColor(color);
	}

	/** What releasing a full pull does: shows the refreshing header and calls onRefresh(). */
	public void setRefreshing() {
		if (mState == REFRESHING || mListener == null)
			return;
		setState(REFRESHING);
		mListener.onRefresh();
	}

	/** Ends a refresh (harmless when none is running). */
	public void onRefreshComplete() {
		setState(RESET);
	}

	private void setState(int state) {
		mState = state;
		mHeader.setVisibility(state == RESET ? GONE : VISIBLE);
		mLabel.setText(state == PULL ? "Pull to refresh..." : state == RELEASE ? "Release to refresh..."
				: state == REFRESHING ? "Loading..." : "");
	}

	private boolean isAtTop() {
		if (mRefreshableView.getCount() == 0 || mRefreshableView.getChildCount() == 0)
			return true;
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING || mListener == null || !isEnabled())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && ev.getY() - mInitialY > mTouchSlop && isAtTop())
				mDragging = true;
			break;
		default:
			mDragging = false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING || mListener == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			return isAtTop();
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mInitialY > mTouchSlop) {
				mDragging = true;
				setState(ev.getY() - mInitialY >= mThreshold ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean full = mDragging && ev.getY() - mInitialY >= mThreshold;
			mDragging = false;
			if (full)
				setRefreshing();
			else
				setState(RESET);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			setState(RESET);
			return true;
		}
		return false;
	}
}
