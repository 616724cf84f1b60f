/*
 * Builds one detail page per product: a header with name, price and a 4:3 image, then one row per
 * entry of a ProductsDetailsAdapter for that product. getView delegates to createView, which
 * creates a fresh page every time and attaches a click listener to each row. Clicking the
 * description row swaps in a WvFragment showing the product description merged into an HTML asset
 * template. Clicking a property row with several values opens a single-choice dialog; choosing a
 * value stores it on the property and rebuilds just that row in place. The size and adapterSize
 * fields are written by createView and only read in log output.
 */
package com.ixberix.vidasana.ui.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.fragment.WvFragment;
import com.ixberix.vidasana.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class ProductDetailsPageAdapter extends BaseAdapter {
	/**
	 * Copied from the constructor's list, in list order; getItem and getView index straight into
	 * it.
	 */
	private Product[] mProducts;
	private FragmentManager fragmentManager;
	/**
	 * Shared by every page's image, so all product images are screen-wide with a 3:4 height, e.g.
	 * 1080 px wide gives 1080 * 3 / 4 = 810 px high.
	 */
	private LinearLayout.LayoutParams imgLp;
	/**
	 * Property count of the product most recently passed to createView.
	 */
	private int size;
	/**
	 * Row count of the ProductsDetailsAdapter most recently built by createView.
	 */
	private int adapterSize;

	@SuppressLint("NewApi")
	public ProductDetailsPageAdapter(FragmentManager fm, List<Product> products) {
		this.fragmentManager = fm;
		if (products != null) {
			mProducts = new Product[products.size()];
			int i = 0;
			for (Product p : products) {
				mProducts[i] = p;
				i++;
			}
		}

		imgLp = new LinearLayout.LayoutParams(Utils.getScreenWidth(),
				(Utils.getScreenWidth() * 3) / 4);
	}

	/**
	 * Text and background colors come from BaseFragment's theme strings. Rows are not recycled:
	 * every row is inflated by ProductsDetailsAdapter.getView and added to the scroll container.
	 */
	public View createView(Context ctx, Product mProduct) {
		try {
			View view = View.inflate(ctx, R.layout.product_details, null);

			LinearLayout scrollContainer = (LinearLayout) view
					.findViewById(R.id.product_scrollcontainer);

			TextView desc = (TextView) view.findViewById(R.id.product_desc);
			desc.setText(mProduct.getName());
			desc.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
			desc.setTextSize(18f);
			desc.setBackgroundColor(Color.parseColor(BaseFragment
					.getSecBgColor()));

			TextView txtPrice = (TextView) view.findViewById(R.id.product_price);

			// A single space marks a product with no price, so the price view is hidden instead of
			// showing " " plus the currency.
			if (!mProduct.getPrice().equals(" ")) {
				txtPrice.setText(mProduct.getPrice() + " "
						+ BaseFragment.getApplication().getCurrency());
				txtPrice.setVisibility(View.VISIBLE);
			} else {
				txtPrice.setVisibility(View.GONE);
			}

			txtPrice.setGravity(Gravity.LEFT);
			txtPrice.setTextColor(Color.parseColor(BaseFragment
					.getSecFontColor()));
			txtPrice.setBackgroundColor(Color.parseColor(BaseFragment
					.getSecBgColor()));

			ImageView imgIcon = (ImageView) view
					.findViewById(R.id.product_logo);
			imgIcon.setLayoutParams(imgLp);

			Utils.fetchImage(mProduct.getImageUrl(), imgIcon, false);

			ProductsDetailsAdapter productAdapter = new ProductsDetailsAdapter(
					mProduct);

			size = mProduct.getProperties().size();

			adapterSize = productAdapter.getCount();

			Log.e("size propreties", "" + size);

			Log.e("adapter size", "" + adapterSize);

			// Rows are added in adapter order, so row i becomes child i of the container. The
			// click listener later relies on this index to put a rebuilt row back in the same
			// place.
			for (int i = 0; i < productAdapter.getCount(); i++) {
				View tmpView = productAdapter.getView(i, null, scrollContainer);

				tmpView.setOnClickListener(createListener(mProduct, i,
						productAdapter));

				scrollContainer.addView(tmpView);
			}
			return view;
		} catch (OutOfMemoryError e) {
			Log.e("OutOfMemory", "OnCreateProductDetail");
			e.printStackTrace();
			System.gc();

			return createView(ctx, mProduct);
		}
	}

	/**
	 * Reads the template.html asset line by line, then replaces its placeholders. The three color
	 * tokens get the theme colors, the title, description and media tokens are emptied, and the
	 * story token gets the product description. If opening or reading the asset throws
	 * IOException, the empty string is returned.
	 */
	private static String getDesc(Product mProduct) {
		String s = "";
		try {
			InputStream is = Utils.getContext().getAssets()
					.open("template.html");
			CharArrayWriter w = new CharArrayWriter();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			String tmp;
			while ((tmp = r.readLine()) != null) {
				w.write(tmp);
			}

			r.close();
			s = w.toString();
			s = s.replace("__PRIBGCOLOR__", BaseFragment.getPriBgColor());
			s = s.replace("__FONTPRIMARY__", BaseFragment.getPriFontColor());
			s = s.replace("__FONTSECONDARY__", BaseFragment.getSecFontColor());
			s = s.replace("__DESCRIPTION_PLACEHOLDER__", "");
			s = s.replace("__TITLE_PLACEHOLDER__", "");
			s = s.replace("__MEDIA_PLACEHOLDER__", "");
			s = s.replace("__STORY_PLACEHOLDER__", mProduct.getDescription());

			w.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public int getCount() {
		return mProducts.length;
	}

	@Override
	public Object getItem(int position) {
		return mProducts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(parent.getContext(), mProducts[position]);
	}

	/**
	 * Row p is the index of the clicked row in productAdapter. Properties with one value or none
	 * open no dialog.
	 */
	private View.OnClickListener createListener(final Product mProduct,
			final int p, final ProductsDetailsAdapter productAdapter) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// With a description row (see ProductsDetailsAdapter), row 0 opens the description
				// and row p maps to property p - 1; otherwise row p maps straight to property p.
				if (ProductsDetailsAdapter.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(mProduct.getDescription())) {
					Log.e("", "adapterSize == size + 1 : adapterSize:"
							+ adapterSize + " / size" + (size + 1));
					// The description page replaces the content of realtabcontent and is added to
					// the back stack, so Back returns to this page. executePendingTransactions
					// applies the swap immediately instead of on a later pass.
					if (p == 0) {
						FragmentTransaction ft = fragmentManager
								.beginTransaction();
						WvFragment newFrag = new WvFragment();

						newFrag.setData(getDesc(mProduct));
						ft.addToBackStack(null);
						ft.replace(R.id.realtabcontent, newFrag,
								"webDescriptionFragment");
						ft.commit();
						fragmentManager.executePendingTransactions();
					} else {
						final int p3 = p - 1;

						if (mProduct.getProperties().get(p3).getValues().length > 1) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									v.getContext());
							// Gives the title one leading capital, e.g. "SIZE" becomes "Size".
							String title = mProduct.getProperties().get(p3)
									.getName().toLowerCase(Locale.US);
							title = title.substring(0, 1).toUpperCase(
									Locale.US)
									+ title.substring(1);
							int selIndex = -1;
							if (mProduct.getProperties().get(p3)
									.getSelectedValue() != null) {

								// If the selected value appears more than once, the last match is
								// checked.
								int i = 0;
								for (String value : mProduct.getProperties()
										.get(p3).getValues()) {
									if (value
											.equals(mProduct.getProperties()
													.get(p3)
													.getSelectedValue())) {
										selIndex = i;
									}
									i++;
								}

							}

							builder.setTitle(title)
									.setSingleChoiceItems(
											mProduct.getProperties().get(p3)
													.getValues(),
											selIndex,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Product.ProductProperty property = mProduct
															.getProperties()
															.get(p3);
													// Stores the chosen value and rebuilds row p from
													// productAdapter, which reads the new selection. The
													// new row gets a fresh listener and goes back at
													// child index p, where the old one was removed.
													property.setSelectedValue(property
															.getValues()[which]);
													ViewGroup parent = (ViewGroup) v
															.getParent();
													parent.removeView(v);
													View newView = productAdapter
															.getView(p, null,
																	parent);
													newView.setOnClickListener(createListener(
															mProduct, p,
															productAdapter));
													parent.addView(newView, p);
													dialog.dismiss();
												}
											})
									.setNeutralButton(R.string.cancel,
											new AlertDialog.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancelling closes the dialog and leaves the
													// property's selected value unchanged.
													dialog.cancel();
												}
											}).create().show();
						}
					}
				} else {

					Log.e("", "adapterSize == size");
					Log.e("", "adapterSize == size  : adapterSize:"
							+ adapterSize + " / size" + size);

					// Here there is no description row, so row p is property p directly.
					if (mProduct.getProperties().get(p).getValues().length > 1) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								v.getContext());
						String title = mProduct.getProperties().get(p)
								.getName().toLowerCase(Locale.US);
						title = title.substring(0, 1).toUpperCase(Locale.US)
								+ title.substring(1);
						// As in the description branch, -1 leaves nothing checked when no value is
						// selected.
						int selIndex = -1;
						if (mProduct.getProperties().get(p).getSelectedValue() != null) {

							int i = 0;
							for (String value : mProduct.getProperties()
									.get(p).getValues()) {
								if (value.equals(mProduct.getProperties()
										.get(p).getSelectedValue())) {
									selIndex = i;
								}
								i++;
							}

						}
						builder.setTitle(title)
								.setSingleChoiceItems(
										mProduct.getProperties().get(p)
												.getValues(), selIndex,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Product.ProductProperty property = mProduct
														.getProperties().get(p);
												// Same in-place rebuild as the description branch,
												// but property p and row p share the index.
												property.setSelectedValue(property.getValues()[which]);
												ViewGroup parent = (ViewGroup) v
														.getParent();
												parent.removeView(v);
												View newView = productAdapter
														.getView(p, null,
																parent);
												newView.setOnClickListener(createListener(
														mProduct, p,
														productAdapter));
												parent.addView(newView, p);
												dialog.dismiss();
											}
										})
								.setNeutralButton(R.string.cancel,
										new AlertDialog.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).create().show();
					}

				}
			}
		};
	}

}
