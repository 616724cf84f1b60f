/*
 * Stand-in for com.aramobile.lib.PullToRefreshListView (the app's pull-to-refresh library, no
 * published artifact): a PullToRefreshBase wrapping a ListView.
 */
package com.aramobile.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}
}
