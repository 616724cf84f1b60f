/*
 * Shows the cart's products, each with its name, its price followed by the application's currency,
 * an editable quantity and a delete button that is hidden unless delete mode is on. Products come
 * from Utils.getCart() at construction, or from setItems later. When the list is null or empty,
 * one transparent placeholder row is returned and the cart_bg view in the list's parent is shown;
 * otherwise it is hidden. Quantity edits are passed with the row position to the MyTextWatcher set
 * by the caller. A delete removes the product, calls CartFragment.refreshCart, then updates either
 * the tab badge or the lateral menu depending on the application layout.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.fragment.CartFragment;
import com.ixberix.vidasana.utils.Utils;

import java.util.List;

public class CartItemAdapter extends BaseAdapter {
	private List<Product>productCart;
	private int priFontCol, secFontCol;
	/**
	 * Set only by the FragTabActivity constructor and used only when the layout is "tabbar";
	 * mactivity is the counterpart for other layouts, so the layout must match the constructor
	 * that was used.
	 */
	private FragTabActivity activity;
	private FragMenuActivity mactivity;
	private MyTextWatcher textWatcher;
	/**
	 * Read in getView; setDeleteMode redraws the rows so the buttons show or hide at once.
	 */
	private boolean isInDeleteMode = false; 

	/**
	 * Constructor, initialize some attributes
	 */
	public CartItemAdapter(FragMenuActivity activity) {
		this.mactivity = activity;
		productCart = Utils.getCart();
		priFontCol = Color.parseColor(BaseFragment.getPriFontColor());
		secFontCol = Color.parseColor(BaseFragment.getSecFontColor());
	}
	
	public CartItemAdapter(FragTabActivity activity) {
		this.activity = activity;
		productCart = Utils.getCart();
		priFontCol = Color.parseColor(BaseFragment.getPriFontColor());
		secFontCol = Color.parseColor(BaseFragment.getSecFontColor());
	}

	public MyTextWatcher getTextWatcher() {
		return textWatcher;
	}
	
	/**
	 * Updates the list of the products
	 * @param prods
	 * 		New list of products
	 */
	public void setItems(List<Product> prods) {
		// A null list is ignored and the current list stays.
		if (prods!=null) {
			productCart = prods;
			notifyDataSetChanged();
		}
	}

	/**
	 * Setter for the TextWatcher in the items
	 * @param textWatcher
	 * 		The new textWatcher
	 */
	public void setTextWatcher(MyTextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}
	
	@Override
	public int getCount() {
		// One placeholder row when there are no products, matching the null that getItem returns.
		return productCart == null || productCart.size() == 0 ? 1 : productCart.size();
	}

	@Override
	public Object getItem(int position) {
		return productCart == null || productCart.size() == 0 ? null : productCart.get(position);
	}
	
	/**
	 * Sets the DeleteMode, enable/disable the display of the delete button for each item
	 * @param enable
	 */
	public void setDeleteMode(boolean enable) {
		this.isInDeleteMode = enable;
		notifyDataSetChanged();
	}
	
	/**
	 * @return The actual DeleteMode status
	 */
	public boolean isInDeleteMode() {
		return isInDeleteMode;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A null item means the placeholder case.
		Product item = (Product) getItem(position);
		// The list's own parent must contain a view with id cart_bg, because both branches look it
		// up there.
		ViewGroup padre = (ViewGroup)parent.getParent();		
		if (item == null) {
			vi = new View(parent.getContext());
			vi.setBackgroundColor(Color.TRANSPARENT);
			padre.findViewById(R.id.cart_bg).setVisibility(View.VISIBLE);
			
		}else {			
			padre.findViewById(R.id.cart_bg).setVisibility(View.GONE);
		
			// Always inflates a fresh row and ignores convertView, so an EditText never gathers
			// the listeners of earlier bindings.
			vi = View.inflate(parent.getContext(), R.layout.cart_item_layout, null);
			TextView title = (TextView) vi.findViewById(R.id.cart_item_title);
			TextView desc = (TextView) vi.findViewById(R.id.cart_item_desc);
			EditText qty = (EditText) vi.findViewById(R.id.cart_item_amount);
			ImageView delBtn = (ImageView) vi.findViewById(R.id.cart_item_delete);
	
			title.setText(item.getName());
			String tmp = parent.getContext().getString(R.string.cart_item_desc_label)+" ";
			// The bold span covers the label and its trailing space: for a five-character label,
			// tmp has six characters and characters 0 to 5 are bold, while the price and currency
			// stay normal.
			SpannableStringBuilder lst = new SpannableStringBuilder(tmp + item.getPrice() + " " + BaseFragment.getApplication().getCurrency());
			lst.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			desc.setText(lst);
			
			title.setTextColor(priFontCol);
			desc.setTextColor(secFontCol);
			qty.setText(item.getQuantity() + "");
			final int pos=position; 
				
			
			// Added after setText, so filling in the current quantity does not reach the caller's
			// watcher.
			qty.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}				
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The captured position lets the caller tell which product's quantity changed.
					if(textWatcher!=null) textWatcher.afterTextChanged(s, pos);
				}

			});
			delBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					// pos is the position at binding time; notifyDataSetChanged below rebinds
					// every row, so later clicks see updated positions.
					productCart.remove(pos);
					CartFragment.refreshCart();
					// "tabbar" uses the tab activity's badge; any other layout refreshes the
					// lateral menu of mactivity.
					if (BaseFragment.getApplication().getLayout().equals("tabbar")){
						Utils.updateBadge(activity);
					}else{						
					   mactivity.updateLateralMenu();
					}
					notifyDataSetChanged();
				}
			});
			delBtn.setColorFilter(priFontCol);
			delBtn.setVisibility(isInDeleteMode ? View.VISIBLE : View.GONE);
		}
		return vi;
	}

	/**
	 * @return 
	 * 			returns the list of products
	 */
	public List<Product>getList() {
		return productCart;
	}

	/**
	 * This allow the "encapsulation" of the textWatcher into the adapter
	 */
	public interface MyTextWatcher {
		public void afterTextChanged(Editable s, int position);
	}
}
