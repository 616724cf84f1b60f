/*
 * Shows a category as a list of subcategory rows, each holding a horizontal strip of product
 * cells. The constructor prunes the category to non-empty subcategory playlists. The filter builds
 * a reduced copy of that tree holding only products whose names match. Clicks on a product cell go
 * to the optional ProductClickListener with the subcategory and product indexes. Once a filter
 * result is published, the optional Delegate is notified.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class ProductSubCatAdapter extends BaseAdapter implements Filterable {
	public interface ProductClickListener {
		/**
		 * cat is the subcategory's row position and product is the cell's index within that row,
		 * both counted in the list currently shown.
		 */
		void onClick(View v, int cat, int product, Product prod);
	}

	/**
	 * The tree currently displayed: initialCat itself, or a filtered copy built by mFilter.
	 */
	private PaasPlaylist usedCat;
	private PaasPlaylist initialCat;
	private Delegate filterDelegate;
	private ProductClickListener mListener;

	/**
	 * Theme colors are parsed from BaseFragment once here, not on every getView call.
	 */
	private int priBgCol;
	private int priFCol;
	private int secBgCol;

	public ProductSubCatAdapter(PaasPlaylist category) {
		initialCat = category;
		usedCat = category;
		priBgCol = Color.parseColor(BaseFragment.getPriBgColor());
		priFCol = Color.parseColor(BaseFragment.getPriFontColor());
		secBgCol = Color.parseColor(BaseFragment.getSecBgColor());

		ArrayList<AbsContent> subcats = new ArrayList<AbsContent>();

		// Keeps only subcategory playlists that have at least one entry. One named "unclassified",
		// in any letter case, is renamed to the localized "others" string.
		for (AbsContent content : initialCat.getContents()) {
			if (content instanceof PaasPlaylist) {
				if (((PaasPlaylist) content).getContents().size() > 0) {
					if (content.getName().equalsIgnoreCase("unclassified")) {
						content.setName(Utils.getContext().getString(
								R.string.others));
					}
					
					subcats.add(content);
				}
			}
		}
		// initialCat and usedCat are the same object at this point, so both calls set the same
		// pruned list.
		initialCat.setContents(subcats);
		usedCat.setContents(subcats);
	}

	private Filter mFilter = new Filter() {

		@Override
		protected void publishResults(CharSequence constraint,
				Filter.FilterResults results) {
			// The unfiltered case hands back initialCat itself, so clearing the query shows the
			// original tree again.
			usedCat = (PaasPlaylist) results.values;
			notifyDataSetChanged();
			// The delegate is told only that filtering finished; both arguments are empty strings.
			if (filterDelegate != null) {
				filterDelegate.onSuccess("", "");
			}
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence prefix) {
			Filter.FilterResults results = new Filter.FilterResults();
			if (prefix == null || prefix.toString().length() <= 0) {
				synchronized (initialCat) {
					results.values = initialCat;
					results.count = initialCat.getContents().size();
				}
			} else {
				// Builds new playlist objects, so the original tree is left untouched. The copies
				// share the product entries with it.
				PaasPlaylist ret = new PaasPlaylist(initialCat.getId(),
						initialCat.getName(), initialCat.getTypeStructure());
				ArrayList<AbsContent> contents = new ArrayList<AbsContent>();
				for (AbsContent subCat : initialCat.getContents()) {
					if (subCat instanceof PaasPlaylist) {
						ArrayList<AbsContent> subcatContent = new ArrayList<AbsContent>();
						PaasPlaylist tmp = new PaasPlaylist(subCat.getId(),
								subCat.getName(), subCat.getTypeStructure());
						for (AbsContent prod : ((PaasPlaylist) subCat)
								.getContents()) {
							// Each entry is wrapped in a Product to read its name. Matching is
							// accent-free, case-insensitive substring search on names lower-cased
							// in Locale.US.
							Product product = new Product((PaasContent) prod);
							if (Utils.removeAccents(product.getName())
									.toLowerCase(Locale.US)
									.contains(
											Utils.removeAccents(
													prefix.toString())
													.toLowerCase(Locale.US))) {
								subcatContent.add(prod);
							}
						}

						// Subcategories with no matching products are left out, so a query like
						// "xyz" that matches nothing yields an empty list.
						if (subcatContent.size() > 0) {
							tmp.setContents(subcatContent);
							contents.add(tmp);
						}
					}
				}
				ret.setContents(contents);
				results.values = ret;
				// The count is the number of subcategories kept, not the number of products.
				results.count = ret.getContents().size();
			}
			return results;
		}

	};

	@Override
	public int getCount() {
		return usedCat.getContents().size();
	}

	@Override
	public PaasPlaylist getItem(int position) {
		// The cast holds because both the constructor and the filter only put playlists at this
		// level.
		return (PaasPlaylist) usedCat.getContents().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ProductClickListener getListener() {
		return mListener;
	}

	public void setListener(ProductClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Ignores convertView and inflates a new row with a new cell per product on every call. Only
	 * PaasContent entries become cells.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaasPlaylist subCat = getItem(position);

		ViewGroup v = (ViewGroup) View.inflate(parent.getContext(),
				R.layout.product_subcategory_item, null);
		v.setBackgroundColor(priBgCol);

		TextView title = (TextView) v
				.findViewById(R.id.product_subcategory_title);
		title.setTextColor(priFCol);
		title.setText(subCat.getName());
		// One drawable is shared as the label background of every cell in this row.
		ColorDrawable d = new ColorDrawable(Color.DKGRAY);

		View separator = v.findViewById(R.id.product_sub_cat_separator);
		separator.setBackgroundColor(secBgCol);

		d.setAlpha(128);
		LinearLayout container = (LinearLayout) v
				.findViewById(R.id.product_subcategory_scroll_container);
		int j = 0;
		for (AbsContent prod : subCat.getContents()) {
			if (prod instanceof PaasContent) {
				final Product product = new Product((PaasContent) prod);

				View item = View.inflate(parent.getContext(),
						R.layout.product_grid_item, null);
				TextView itemLabel = (TextView) item
						.findViewById(R.id.product_grid_label);
				ImageView itemImg = (ImageView) item
						.findViewById(R.id.product_grid_image);

				itemLabel.setTextColor(Color.WHITE);
				itemLabel.setBackgroundDrawable(d);
				itemLabel.setText(product.getName());
				Utils.fetchImage(product.getImageUrl(), itemImg, true);

				// j is copied into a final for the click listener; with a filter active, position
				// and j refer to the filtered lists.
				final int prodPos = j;

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(v, position, prodPos, product);
						}
					}
				});
				// Cells are appended in content order, so prodPos also equals the cell's child
				// index in the container.
				item.setPadding(2, 0, 2, 0);
				container.addView(item);
				j++;
			}
		}

		// Adds 5 px padding on every side of the row.
		v.setPadding(5, 5, 5, 5);
		return v;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public Delegate getFilterDelegate() {
		return filterDelegate;
	}

	public void setFilterDelegate(Delegate filterDelegate) {
		this.filterDelegate = filterDelegate;
	}

}
