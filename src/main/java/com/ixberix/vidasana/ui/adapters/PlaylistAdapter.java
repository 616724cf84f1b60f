/*
 * Lists playlists by name in newslist_item rows, with the thumbnail hidden and an arrow icon
 * tinted with the primary font color. Names can be filtered with a case-insensitive,
 * accent-stripped substring match. allItems holds the full list, and subItems holds what is shown,
 * which the filter swaps for its results. At construction, any playlist named "unclassified" is
 * renamed "Others" in the caller's objects, and such rows show the localized R.string.others text.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Adapter that lists playlists and filters them by name
 * 
 */
public class PlaylistAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows currently shown; getCount and getItem read only this list.
     */
    private List<PaasPlaylist> subItems;
    /**
     * Full list that filtering searches; at first it is the same list object as subItems.
     */
    private List<PaasPlaylist> allItems;
    private int priFCol;
    private int priBCol;
    private BitmapDrawable dr;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            List of elements it will paint
	 */
	public PlaylistAdapter(List<PaasPlaylist> items) {
		
		// items must not be null; the renaming changes the caller's PaasPlaylist objects
		// themselves.
		for (PaasPlaylist list:items){
			if (list.getName().equalsIgnoreCase("unclassified")){
				list.setName("Others");				
			}
		}

		subItems = items;
		allItems = items;
		priBCol = Color.parseColor(BaseFragment.getPriBgColor());
		priFCol = Color.parseColor(BaseFragment.getPriFontColor());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = View.inflate(parent.getContext(), R.layout.newslist_item, null);
			// The parent background is set only when a row is inflated.
			parent.setBackgroundColor(priBCol);
		}

		PaasPlaylist item = (PaasPlaylist) getItem(position);
		TextView tmp = (TextView) vi.findViewById(R.id.news_title_label);
		// The case-insensitive check also catches names that were already "Others" in any casing.
		if (item.getName().equalsIgnoreCase("others")){
		 tmp.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4("	"+vi.getContext().getString(R.string.others))));
		}else{			
			  tmp.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4("	"+item.getName())));				
		}
		tmp.setTextColor(priFCol);
		// Built once from the asset icon_arrow.png and shared by all rows; if loading fails, dr
		// stays null, rows show no arrow, and loading is tried again on the next bind.
		if (dr == null) {
			try {
				InputStream is = Utils.getResources().getAssets().open("icon_arrow.png");
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				Bitmap bmpChanged = Utils.changeColor(bmp, priFCol);
				dr = new BitmapDrawable(Utils.getResources(), bmpChanged);
			} catch (Throwable t) {
			}
		}
		tmp.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
		vi.findViewById(R.id.news_thumb).setVisibility(View.GONE);
		// The thumbnail is hidden, so padding sets the row height around the title.
		vi.setPadding(10, 20, 10, 20);
		return vi;
	}

	@Override
	public int getCount() {
		return subItems == null ? 0 : subItems.size();
	}

	@Override
	public Object getItem(int position) {
		return subItems == null ? null : subItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Filter mFilter = new Filter() {

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread, so subItems is only replaced there, while performFiltering
			// runs on a worker thread.
			subItems = (List<PaasPlaylist>) results.values;
			notifyDataSetChanged();
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// A null or empty prefix restores the full list.
			if (prefix != null && prefix.toString().length() > 0) {
				List<PaasPlaylist> ret = new ArrayList<PaasPlaylist>();
				for (PaasPlaylist entry : allItems) {
					// Matches anywhere in the name, not only at the start: "rock" matches "Classic
					// Rock".
					if (Utils.removeAccents(entry.getName()).toLowerCase(Locale.US).contains(Utils.removeAccents(prefix.toString()).toLowerCase(Locale.US))) {
						ret.add(entry);
					}
				}
				results.values = ret;
				results.count = ret.size();
			} else {
				synchronized (allItems) {
					results.values = allItems;
					results.count = allItems.size();
				}
			}
			return results;
		}
	};

	@Override
	public Filter getFilter() {
		return mFilter;
	}
}
