/*
 * Feeds a product grid and filters it by name. allProducts keeps the list given to the
 * constructor, while subProducts holds what is shown. The filter's background step builds a new
 * matching list, or returns the full list for an empty query. publishResults then swaps that list
 * into subProducts and refreshes the grid.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductGridAdapter extends BaseAdapter implements Filterable {
	/**
	 * Starts as the same list object as allProducts and is replaced wholesale by each filter
	 * result. It is never changed in place.
	 */
	private List<Product> subProducts;
	private List<Product> allProducts;
	private Filter mFilter = new Filter() {

		@Override
		protected void publishResults(CharSequence constraint,
				Filter.FilterResults results) {
			// Runs on the UI thread after performFiltering, so getCount and getView only see the
			// new list after this assignment.
			subProducts = (List<Product>) results.values;
			notifyDataSetChanged();
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence prefix) {
			Filter.FilterResults results = new Filter.FilterResults();
			// A null or empty query restores the unfiltered list itself, not a copy.
			if (prefix == null || prefix.toString().length() <= 0) {
				synchronized (allProducts) {
					results.values = allProducts;
					results.count = allProducts.size();
				}
			} else {
				List<Product> ret = new ArrayList<Product>();
				for (Product i : allProducts) {
					// Matching is accent-insensitive substring search, e.g. "cafe" matches "Café
					// Latte". Query and name are both lower-cased in Locale.US.
					if (Utils.removeAccents(i.getName()).toLowerCase(Locale.US)
							.contains(Utils.removeAccents(prefix.toString())
									.toLowerCase(Locale.US))) {
						ret.add(i);
					}
				}
				results.values = ret;
				results.count = ret.size();
			}
			return results;
		}

	};

	/**
	 * Returns the list currently shown, i.e. the latest filter result.
	 */
	public List<Product> getProducts() {
		return subProducts;
	}

	public ProductGridAdapter(List<Product> products) {
		subProducts = products;
		allProducts = subProducts;
	}

	@Override
	public int getCount() {
		return subProducts == null ? 0 : subProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return subProducts == null ? null : subProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled cell when one is given, so the label style, text and image are set
		// again for every position.
		if (null == convertView) {
			convertView = View.inflate(parent.getContext(),
					R.layout.product_grid_item, null);
		}

		TextView itemLabel = (TextView) convertView
				.findViewById(R.id.product_grid_label);
		ImageView itemImg = (ImageView) convertView
				.findViewById(R.id.product_grid_image);

		// Gives the label a dark gray background at alpha 128 of 255, about half transparent,
		// behind white text.
		ColorDrawable d = new ColorDrawable(Color.DKGRAY);
		d.setAlpha(128);
		itemLabel.setTextColor(Color.WHITE);
		itemLabel.setBackgroundDrawable(d);
		Product prod = subProducts.get(position);
		itemLabel.setText(prod.getName());
		Utils.fetchImage(prod.getImageUrl(), itemImg, true);

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

}
