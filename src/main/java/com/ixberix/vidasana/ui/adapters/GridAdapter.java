package com.ixberix.vidasana.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.utils.Utils;

import java.util.List;

/**
 * Class Adapter used to paint a grid view of products
 * 
 */
public class GridAdapter extends BaseAdapter {
	/**
	 * Each row of the grid shows up to nine products as a 3x3 table.
	 */
	private List<Product>products;
	private int size;
	private ProductSubCatAdapter.ProductClickListener mListener;
	
	/**
	 * Constructor, Creates the calculus for get the number of elements required (size).
	 * (if items == 0, size==0, if items <10, size==1, if items < 19, size==2... so on) 
	 * @param list
	 * 		The products list to show
	 */
	public GridAdapter(List<Product>list) {
		products = list;
		if(products==null) {
			size=0;		
		} else {
			// Rounds up to whole pages of nine, for example 10 products give 2 rows and 9 give 1.
			size = products.size()%9==0 ? products.size()/9 : (products.size()/9)+1;
		}
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First product index of this page; row 2 starts at 9.
		final int i = position*9;
		ViewGroup par = (ViewGroup) View.inflate(parent.getContext(), R.layout.grid_adapter_item, null);
		TableLayout ret = (TableLayout) par.findViewById(R.id.grid_adapter_table);
		TableRow l1, l2, l3;
		l1 = new TableRow(parent.getContext());
		l2 = new TableRow(parent.getContext());
		l3 = new TableRow(parent.getContext());
		
		// Cells past the end of the list are skipped, so the last page may have short or empty
		// table rows.
		for(int j=0; j<3; j++) {
			if(i+j<products.size()) l1.addView(getGridItem(i+j, parent.getContext()));
			if(i+3+j<products.size()) l2.addView(getGridItem(i+3+j, parent.getContext()));
			if(i+6+j<products.size()) l3.addView(getGridItem(i+6+j, parent.getContext()));
			// Columns stretch and shrink so however many cells a row has, the three columns share
			// the width.
			ret.setColumnStretchable(j, true);
			ret.setColumnShrinkable(j, true);
		}
		
		ret.addView(l1);
		ret.addView(l2);
		ret.addView(l3);
		return par;
	}
	
	/**
	 * Generates the needed items to paint for each position of the table
	 * @param position
	 * 		Position of the element on the products list to load
	 * @param ctx
	 * 		Context to use to load the products
	 * @return Returns a view with the product loaded
	 */
	private View getGridItem(int position, Context ctx) {
		View item = View.inflate(ctx, R.layout.product_grid_item, null);
		final TextView itemLabel = (TextView) item.findViewById(R.id.product_grid_label);
		final ImageView itemImg = (ImageView) item.findViewById(R.id.product_grid_image);
		
		ColorDrawable d = new ColorDrawable(Color.DKGRAY);
		d.setAlpha(128);
		itemLabel.setTextColor(Color.WHITE);
		itemLabel.setBackgroundDrawable(d);
		
		final Product prod = products.get(position);
		itemLabel.setText(prod.getName());
		Utils.fetchImage(prod.getImageUrl(), itemImg, true);
		final int i = position;
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					// Grid items have no subcategory, so -1 is passed in that slot, with the
					// absolute product index.
					mListener.onClick(v, -1, i, prod);
				}
			}
		});
		return item;
	}

	/**
	 * Retrieves the actual set ProductClickListener
	 * @return
	 */
	public ProductSubCatAdapter.ProductClickListener getClickListener() {
		return mListener;
	}

	/**
	 * Sets a ProductClickListener
	 * @param mListener
	 */
	public void setClickListener(ProductSubCatAdapter.ProductClickListener mListener) {
		this.mListener = mListener;
	}
}
