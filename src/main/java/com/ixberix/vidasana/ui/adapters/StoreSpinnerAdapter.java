/*
 * Shows stores in a spinner. The closed spinner uses the newslist item layout in the primary
 * colors, and the drop-down uses the platform spinner drop-down layout through ArrayAdapter.
 */
package com.ixberix.vidasana.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.fragment.BaseFragment;

public class StoreSpinnerAdapter extends ArrayAdapter<Store> {

	private int priBCol;
	
	private int priFCol;

	public StoreSpinnerAdapter(Context context, Store[] stores) {
		super(context, android.R.layout.simple_spinner_item, stores);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The colors are read from BaseFragment only once, here, so later changes there do not
		// reach this adapter.
		priBCol = Color.parseColor(BaseFragment.getPriBgColor());
		priFCol = Color.parseColor(BaseFragment.getPriFontColor());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.newslist_item, null);
			// The parent's background is set only when a new row is inflated, not when a row is
			// recycled.
			parent.setBackgroundColor(priBCol);
		}
		Store current = getItem(position);
		TextView title = (TextView)convertView.findViewById(R.id.news_title_label);
		title.setText("\t\t\t" + current.getTitle());
		title.setTextColor(priFCol);
		convertView.findViewById(R.id.news_thumb).setVisibility(View.GONE);
		convertView.setPadding(10, 20, 10, 20);
		return convertView;
	}

}
