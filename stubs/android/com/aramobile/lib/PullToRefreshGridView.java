/*
 * Stand-in for com.aramobile.lib.PullToRefreshGridView (the app's pull-to-refresh library, no
 * published artifact): a PullToRefreshBase wrapping a GridView.
 */
package com.aramobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}
}
