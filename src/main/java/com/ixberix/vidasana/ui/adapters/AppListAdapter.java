/*
 * Parses the "applications" array of a JSON object into rows that show an icon and a name, keeping
 * only entries whose status is above zero. When that filtered list is empty, getCount reports one
 * row and getView returns a centered, bold, white message TextView instead of an applist_item row.
 * Each item row first shows a shared default icon, then hands the entry's icon value to
 * Utils.fetchRoundedImage with a radius argument of 15.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListAdapter extends BaseAdapter {
	/**
	 * Default preview icon, decoded once per adapter and set on every item row before
	 * fetchRoundedImage is called for that row.
	 */
	private BitmapDrawable dr = new BitmapDrawable(Utils.getResources(), BitmapFactory.decodeResource(Utils.getResources(), R.drawable.icon_default_apppreview));
	ArrayList<Apps> list = new ArrayList<Apps>();

	public AppListAdapter(final JSONObject obj) {
		try {
			JSONArray appList = obj.getJSONArray("applications");
			for(int i=0; i<appList.length(); i++) {
				Apps temp = new Apps(appList.getJSONObject(i));
				// optInt yields 0 for a missing or non-numeric status, so such entries are dropped
				// together with any status of zero or below.
				if(temp.status>0)list.add(temp);
			}
		} catch (JSONException e) {e.printStackTrace();}
	}

	/**
	 * Leaves the list empty, so only the message row is shown.
	 */
	public AppListAdapter(){}
	
	@Override
	public int getCount() {
		// Reports one row for an empty list so getView can show the message.
		return list.size()==0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position).id;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Builds a new TextView on every call in the empty case and ignores convertView.
		if(list!=null&&list.size()==0) {
			TextView view1 = new TextView(parent.getContext());
			view = view1;
			SpannableStringBuilder lst = new SpannableStringBuilder().append(parent.getContext().getString(2131165355));
			lst.setSpan(new StyleSpan(Typeface.BOLD), 0, lst.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			view1.setText(lst);
			view1.setTextColor(Color.WHITE);
			view1.setTextSize(16);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			view1.setLayoutParams(params);
			view1.setGravity(Gravity.CENTER);
		} else {
			// Reuses a recycled row when given one; otherwise inflates applist_item.
			if(view==null) 
				view = View.inflate(parent.getContext(), R.layout.applist_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
			icon.setImageDrawable(dr);
			// position indexes the filtered list, not the original JSON array.
			Apps item = list.get(position);
			Utils.fetchRoundedImage(item.icon, 15, icon);
			TextView text = (TextView) view.findViewById(R.id.app_name_label);
			text.setText(item.name);
		}
		return view;
	}

	private static class Apps{
		private String name;
		private String icon;
		private int id;
		private int status;
		
		/**
		 * The opt getters return defaults instead of throwing when a key is absent.
		 */
		public Apps(final JSONObject app) {
			name = app.optString("name");
			icon = app.optString("icon");
			id = app.optInt("id");
			status = app.optInt("status");
		}
		
	}
	
}
