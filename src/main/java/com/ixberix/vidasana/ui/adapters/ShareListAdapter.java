/*
 * Supplies a fixed four-row share menu for Facebook, Twitter, email and more, each row a white
 * medium-size label with its icon on the left. On every call, getView also paints the list's own
 * background with the rounded, bordered drawable built in the constructor.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberix.vidasana.R;

public class ShareListAdapter extends BaseAdapter {

	/**
	 * Two rounded rectangles are stacked: a white one and, inset 3 pixels on every side, a black
	 * one, so a 3-pixel white rim surrounds a black body.
	 */
	private LayerDrawable parentBG;
	
	public ShareListAdapter(){
		parentBG = new LayerDrawable(new Drawable[]{
				new PaintDrawable(Color.WHITE){{setCornerRadius(10);}},
				new PaintDrawable(Color.BLACK){{setCornerRadius(10);}}
		});
		
		// Inset the inner layer so the outer one shows as a border
		parentBG.setLayerInset(1, 3, 3, 3, 3);
				
	}
	
	@Override
	public int getCount() {
		// This count must match the four cases in getView's switch.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, since the rows carry no data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		parent.setBackgroundDrawable(parentBG);
		
		// A recycled TextView is reused, so every attribute below is set on each call to overwrite
		// what the previous row left.
		if(convertView == null)
			convertView = new TextView(parent.getContext());
		// Each row is full width and 80 pixels tall.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
		((TextView) convertView).setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Medium);
		((TextView) convertView).setTextColor(Color.WHITE);
		((TextView) convertView).setGravity(Gravity.LEFT);
		convertView.setPadding(20, 20, 20, 20);
		switch (position) {
			case 0:
				((TextView) convertView).setText(R.string.facebook);
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_share_facebook, 0, 0, 0);
				((TextView) convertView).setCompoundDrawablePadding(15);
				break;
			case 1:
				((TextView) convertView).setText(R.string.twitter);
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_share_twitter, 0, 0, 0);
				((TextView) convertView).setCompoundDrawablePadding(15);
				break;
			case 2:
				((TextView) convertView).setText(R.string.email);
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_share_email, 0, 0, 0);
				((TextView) convertView).setCompoundDrawablePadding(15);
				break;
			case 3:
				((TextView) convertView).setText(R.string.more);
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_more_selected, 0, 0, 0);
				((TextView) convertView).setCompoundDrawablePadding(15);
				break;
		}
		return convertView;
	}

}
