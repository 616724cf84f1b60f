/*
 * Groups stores by country and then by city, and shows a sectioned list in which each country is a
 * disabled header followed by its city rows. The constructor turns playlist contents into Store
 * objects and fills allCountries. subCountries and the flattened subEntries describe what is
 * visible, and a filter on city names rebuilds both in publishResults. Row kinds are told apart
 * only by looking a key up in subCountries. getItem walks back to the nearest header to resolve a
 * city row to its list of stores.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StoreCitiesAdapter extends BaseAdapter implements Filterable {

	private PaasPlaylist stores;
	/**
	 * Maps country to city to stores; TreeMap keeps both levels in String natural order, so
	 * countries and cities come out alphabetical with uppercase letters before lowercase.
	 */
	private TreeMap<String, TreeMap<String, ArrayList<Store>>> allCountries = new TreeMap<String, TreeMap<String,ArrayList<Store>>>();
	/**
	 * The visible subset of allCountries; it starts with the same entries and later holds whatever
	 * the filter published, which may be allCountries itself.
	 */
	private TreeMap<String, TreeMap<String, ArrayList<Store>>> subCountries = new TreeMap<String, TreeMap<String,ArrayList<Store>>>();
	// Flattened list: each country key followed by its city keys
	private ArrayList<String> subEntries = new ArrayList<String>();
	private BitmapDrawable dr;
	/**
	 * The header background uses the font color, and headers draw their text in the background
	 * color, which inverts the entry colors.
	 */
	private Drawable headerBG;
	private int pribg;
	private int prifont;

	public StoreCitiesAdapter(PaasPlaylist stores, int pribg, int prifont) {
		this.stores = stores;
		this.pribg = pribg;
		this.prifont = prifont;
		this.headerBG = new ColorDrawable(prifont);
		if(this.stores != null){
			for(AbsContent item : this.stores.getContents()){
				if(item instanceof PaasContent){
					Store tmpStore = new Store((PaasContent)item);
					// Contents that are not PaasContent, or whose Store lacks a country or city,
					// are left out of every map.
					if(tmpStore.getCountry() == null || tmpStore.getCity() == null) continue;
					TreeMap<String, ArrayList<Store>> tmpCountry = allCountries.get(tmpStore.getCountry());
					if(tmpCountry == null){
						tmpCountry = new TreeMap<String, ArrayList<Store>>();
						allCountries.put(tmpStore.getCountry(), tmpCountry);
					}
					ArrayList<Store> tmpCity = tmpCountry.get(tmpStore.getCity());
					if(tmpCity == null){
						tmpCity = new ArrayList<Store>();
						tmpCountry.put(tmpStore.getCity(), tmpCity);
					}
					tmpCity.add(tmpStore);
				}
			}
			// Example: stores in Lima and Cusco (Peru) and Santiago (Chile) give subEntries
			// [Chile, Santiago, Peru, Cusco, Lima], because both map levels iterate in sorted
			// order.
			for(Map.Entry<String, TreeMap<String, ArrayList<Store>>> entry : allCountries.entrySet()){
				subCountries.put(entry.getKey(), entry.getValue());
				subEntries.add(entry.getKey());
				for(Map.Entry<String, ArrayList<Store>> secEntry : entry.getValue().entrySet()){
					// Each city's stores are sorted by title here; these are the same list objects
					// the filter later hands out.
					Collections.sort(secEntry.getValue(), new Comparator<Store>() {
						@Override
						public int compare(Store lhs, Store rhs) {
							return lhs.getTitle().compareTo(rhs.getTitle());
						}
					});
					subEntries.add(secEntry.getKey());
				}
			}
		}
	}

	@Override
	public int getCount() {
		return subEntries.size();
	}

	@Override
	public Object getItem(int position) {
		// Finds the city with this name in the country whose header row comes last before it, so
		// the same city name under two countries resolves to the row's own country.
		if(!isHeader(position)){
			// The backward scan relies on the first row being a country key, which holds because
			// every flattened list starts with one.
			int header = position;
			while(!isHeader(--header));
			// A match needs both the city name at this row and the country at the header, and it
			// returns that city's store list; header rows fall through and return null.
			for(Map.Entry<String, TreeMap<String, ArrayList<Store>>> entry : subCountries.entrySet())
				for(Map.Entry<String, ArrayList<Store>> secEntry : entry.getValue().entrySet())
					if(secEntry.getKey().equals(subEntries.get(position)) && entry.getKey().equals(subEntries.get(header)))
						return secEntry.getValue();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return isHeader(position) ? getHeaderView(position, convertView, parent) : getEntryView(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}
	
	private Filter mFilter = new Filter() {
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// An empty constraint publishes allCountries itself, so from then on subCountries and
			// allCountries are the same map.
			subCountries = (TreeMap<String, TreeMap<String,ArrayList<Store>>>) results.values;
			// subEntries is rebuilt in place from the published map, in the same
			// country-then-cities order as the constructor.
			subEntries.clear();
			for(Map.Entry<String, TreeMap<String, ArrayList<Store>>> entry : subCountries.entrySet()){
				subEntries.add(entry.getKey());
				for(Map.Entry<String, ArrayList<Store>> secEntry : entry.getValue().entrySet()){
					Collections.sort(secEntry.getValue(), new Comparator<Store>() {
						@Override
						public int compare(Store lhs, Store rhs) {
							return lhs.getTitle().compareTo(rhs.getTitle());
						}
					});
					subEntries.add(secEntry.getKey());
				}
			}
			notifyDataSetChanged();
		}
		
		// Keeps only the cities whose name contains the constraint, grouped by country
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults res = new FilterResults();
			if(constraint != null && constraint.toString().length() > 0){
				TreeMap<String, TreeMap<String,ArrayList<Store>>> ret = new TreeMap<String, TreeMap<String,ArrayList<Store>>>();
				for(Map.Entry<String, TreeMap<String, ArrayList<Store>>> entry : allCountries.entrySet()){
					for(Map.Entry<String, ArrayList<Store>> secEntry : entry.getValue().entrySet()){
						// The city name and the constraint are both lowered with Locale.US.
						if(Utils.removeAccents(secEntry.getKey()).toLowerCase(Locale.US).contains(Utils.removeAccents(constraint.toString()).toLowerCase(Locale.US)))
						{
							TreeMap<String, ArrayList<Store>> tmpCountry = ret.get(entry.getKey());
							if(tmpCountry == null){
								tmpCountry = new TreeMap<String, ArrayList<Store>>();
								ret.put(entry.getKey(), tmpCountry);
							}
							// Filtered results share the store lists from allCountries instead of
							// copying them.
							tmpCountry.put(secEntry.getKey(), secEntry.getValue());
						}
					}
				}
				res.values = ret;
				// count is the number of countries with a matching city, not the number of cities
				// or stores.
				res.count = ret.size();
			}else{
				synchronized (allCountries) {
					res.values = allCountries;
					res.count = allCountries.size();
				}
			}
			return res;
		}
	};
	
	// Country keys are headers; city keys are entries
	private boolean isHeader(int position){
		// A row is a header when its key is a visible country, so a city named exactly like a
		// visible country would also be taken as a header.
		return subCountries.get(subEntries.get(position)) != null;
	}
	
	private View getHeaderView(int position, View convertView, ViewGroup parent){
		// A new TextView is made each time and convertView is ignored, so a recycled entry row is
		// never reused as a header; getEntryView does the same.
		TextView ret = new TextView(parent.getContext());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		ret.setLayoutParams(lp);
		ret.setGravity(Gravity.LEFT);
		ret.setBackgroundDrawable(headerBG);
		ret.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Small);
		ret.setTextColor(pribg);
		ret.setPadding(10, 0, 0, 0);
		ret.setText(subEntries.get(position));
		// The header is neither clickable nor focusable here, and isEnabled also reports headers
		// as disabled.
		ret.setClickable(false);
		ret.setFocusable(false);
		return ret;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because header rows are disabled, which makes ListView ask isEnabled row
		// by row.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}
	
	private View getEntryView(int position, View convertView, ViewGroup parent) {
		ViewGroup ret = (ViewGroup) View.inflate(parent.getContext(), R.layout.newslist_item, null);
		TextView title = (TextView) ret.findViewById(R.id.news_title_label);
		// Entry rows show the city name indented by a tab, with the arrow on the right.
		title.setText("\t" + subEntries.get(position));
		title.setTextColor(prifont);
		// The arrow, tinted with prifont, is decoded from assets once; an exception leaves dr
		// null, and the next entry row tries again.
		if(dr == null){
			try {
				InputStream is = Utils.getResources().getAssets().open("icon_arrow.png");
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				bmp = Utils.changeColor(bmp, prifont);
				dr = new BitmapDrawable(Utils.getResources(), bmp);
			} catch (Throwable e){}
		}
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
		ret.findViewById(R.id.news_thumb).setVisibility(View.GONE);
		ret.setPadding(10, 20, 10, 20);
		return ret;
	}

}
