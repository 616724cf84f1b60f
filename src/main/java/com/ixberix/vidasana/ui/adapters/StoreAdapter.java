/*
 * Lists stores sorted by title, one row per store with a right-hand arrow tinted in the primary
 * font color, and filters them by title. allEntries holds the constructor's list and is the source
 * for every filter pass. subEntries is what getCount, getItem and getView show, and it is replaced
 * by publishResults or setEntries. Each replacement is sorted by title before
 * notifyDataSetChanged.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StoreAdapter extends BaseAdapter implements Filterable {

	/**
	 * Tinted arrow shared by all rows, created by the first getView that finds it null; a failure
	 * leaves it null and it is tried again on the next row.
	 */
	private BitmapDrawable dr;
	private List<Store> allEntries;
	private List<Store> subEntries;
	private String priFCol;
	private String priBCol;

	/**
	 * Sorts the caller's list in place and keeps it as both lists, so allEntries and subEntries
	 * start as the same object. The colors are parsed only in getView, so a string
	 * Color.parseColor rejects fails there.
	 */
	public StoreAdapter(List<Store> entries, String priFCol, String secFCol, String priBCol, String secBCol){
		Collections.sort(entries, new Comparator<Store>() {
			@Override
			public int compare(Store lhs, Store rhs) {
				return lhs.getTitle().compareTo(rhs.getTitle());
			}
		});
		this.allEntries = entries;
		this.subEntries = entries;
		this.priFCol = priFCol;
		this.priBCol = priBCol;
	}
	
	@Override
	public int getCount() {
		return subEntries == null ? 0 : subEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return subEntries == null ? null : subEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent's background is set only when a new row is inflated, not when a row is
		// recycled.
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.newslist_item, null);
			parent.setBackgroundColor(Color.parseColor(priBCol));
		}
		Store current = subEntries.get(position);
		TextView title = (TextView)convertView.findViewById(R.id.news_title_label);
		title.setText("\t" + current.getTitle());
		title.setTextColor(Color.parseColor(priFCol));
		title.setTextAppearance(convertView.getContext(), android.R.attr.textAppearanceMedium);
		if(dr == null){
			try {
				InputStream is = Utils.getResources().getAssets().open("icon_arrow.png");
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				bmp = Utils.changeColor(bmp, Color.parseColor(priFCol));
				dr = new BitmapDrawable(Utils.getResources(), bmp);
			} catch (Throwable e){}
		}
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
		convertView.findViewById(R.id.news_thumb).setVisibility(View.GONE);
		convertView.setPadding(10, 20, 10, 20);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return mfilter;
	}
	
	private Filter mfilter = new Filter() {
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// After an empty constraint this is allEntries itself, so the sort below reorders that
			// list too; after a non-empty one it is the fresh list from performFiltering.
			subEntries = (List<Store>) results.values;
			Collections.sort(subEntries, new Comparator<Store>() {
				@Override
				public int compare(Store lhs, Store rhs) {
					return lhs.getTitle().compareTo(rhs.getTitle());
				}
			});
			notifyDataSetChanged();
		}
		
		// Accent- and case-insensitive substring match on the store title
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults res = new FilterResults();
			ArrayList<Store> values = new ArrayList<Store>();
			// Title and constraint both pass through Utils.removeAccents and Locale.US lowercasing
			// before contains; a null or empty constraint goes to the else branch and yields every
			// store.
			if(constraint != null && constraint.toString().length() > 0){
				for(int i = 0; i < allEntries.size(); i++){
					Store si = allEntries.get(i);
					if(Utils.removeAccents(si.getTitle()).toLowerCase(Locale.US).contains(Utils.removeAccents(constraint.toString()).toLowerCase(Locale.US)))
						values.add(si);
				}
				res.values = values;
				res.count = values.size();
			}else{
				synchronized (allEntries) {
					res.values = allEntries;
					res.count = allEntries.size();
				}
			}
			return res;
		}
	};
	
	/**
	 * Replaces only the shown list and sorts the passed list in place; allEntries stays the
	 * constructor's list, so the next filter pass searches that list, not these stores.
	 */
	public void setEntries(List<Store> stores) {
		this.subEntries = stores;
		Collections.sort(subEntries, new Comparator<Store>() {
			@Override
			public int compare(Store lhs, Store rhs) {
				return lhs.getTitle().compareTo(rhs.getTitle());
			}
		});
		notifyDataSetChanged();		
	}
}
