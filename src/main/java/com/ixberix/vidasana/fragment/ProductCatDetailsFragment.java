/*
 * Shows one product category as a pull-to-refresh list of subcategories or as a pull-to-refresh
 * grid of products. The constructor makes that choice once, from the shape of the category's
 * contents. Both views sort contents with any "others" entry last, reload the category by server
 * id on pull, and swap in a new adapter on the UI thread. The adapter on screen is also kept in
 * filterable, which the search action's text watcher filters on each keystroke. Tapping a product
 * in either view pushes a paged product view onto the back stack, opened at the tapped product.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshGridView;
import com.aramobile.lib.PullToRefreshListView;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.ui.adapters.ProductGridAdapter;
import com.ixberix.vidasana.ui.adapters.ProductSubCatAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProductCatDetailsFragment extends BaseFragment implements ProductSubCatAdapter.ProductClickListener {

	/**
	 * Subcategory list adapter; set only when hasSubCategories is true, and read by onClick to
	 * find the tapped subcategory.
	 */
	private ProductSubCatAdapter adapter;
	/**
	 * Category on screen; replaced by a freshly loaded playlist on each pull with a positive
	 * server id, or loaded from the arguments when null in the grid path.
	 */
	private PaasPlaylist mCategory;
	private PullToRefreshListView productListV;
	private PullToRefreshGridView mGrid;
	/**
	 * Fixed in the constructor; a fragment made with the no-argument constructor keeps false and
	 * so takes the grid path.
	 */
	private boolean hasSubCategories;
	private ProductGridAdapter adapt;
	/**
	 * Adapter currently on screen, list or grid; the search text watcher filters it and does
	 * nothing while it is still null.
	 */
	private Filterable filterable;
	/**
	 * Loading dialog for the first grid fill; created on first use and reused afterwards.
	 */
	private Dialog progressDialog;

	/**
	 * Given to the search action in onCreateView; only onTextChanged acts, passing the whole query
	 * to the current adapter's filter.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(filterable!=null)
				filterable.getFilter().filter(s);
		}
	};

	/**
	 * Used when the system recreates the fragment; mCategory stays null, so the grid path reloads
	 * it from the id stored in the arguments.
	 */
	public ProductCatDetailsFragment() {
	}

	
	/**
	 * Stores the category id, puts "others" last and decides between list and grid, all before any
	 * view exists.
	 */
	public ProductCatDetailsFragment(PaasPlaylist category) {
		Log.e("construcor", "start");
		mCategory = category;
		// The category's id outlives the fragment being rebuilt by the system.
		Bundle args = new Bundle();
		args.putInt("category", category == null ? 0 : category.getServerid());
		setArguments(args);
		
		if(
				mCategory != null && 
				mCategory.getContents() != null
		){
			// Example: names "Others", "Zinc", "apple" end as "Zinc", "apple", "Others", since
			// "others" matches ignoring case and goes last while the rest use case-sensitive
			// compareTo, where uppercase sorts before lowercase.
			Collections.sort(mCategory.getContents(),
					new Comparator<AbsContent>() {
						@Override
						public int compare(AbsContent lhs, AbsContent rhs) {
							if(
									lhs.getName().equalsIgnoreCase("others") &&
									rhs.getName().equalsIgnoreCase("others")
							){
								return 0;
							}
							
							if(lhs.getName().equalsIgnoreCase("others")){
								return 1;
							}
							
							if(rhs.getName().equalsIgnoreCase("others")){
								return -1;
							}
							
							return lhs.getName().compareTo(rhs.getName());
						}
			});
		}	
		// sub categories only when there is more than one element and the first one is a playlist
		hasSubCategories = (
				(mCategory == null)
				|| (mCategory.getContents()==null || mCategory.getContents().size()<=1)
				|| (!(mCategory.getContents().get(0)instanceof PaasPlaylist))
				)? false : true;
				
		Log.e("construcor", "finish");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ViewGroup ret = (ViewGroup) inflater.inflate(
				R.layout.frag_product, null);
		
		// The subcategory list is hidden by default and shown only in the subcategory path below.
		ret.findViewById(R.id.product_list).setVisibility(View.GONE);
		
		mGrid = (PullToRefreshGridView) ret.findViewById(R.id.products_grid);
		
		// The grid gets the background colour in both paths, even when the list is the visible
		// view.
		mGrid.setBackgroundColor(Color.parseColor(getPriBgColor()));
		
		if (hasSubCategories) {
			productListV = (PullToRefreshListView) ret
					.findViewById(R.id.product_list);
			productListV.setVisibility(View.VISIBLE);
			TextView t = (TextView) ret.findViewById(R.id.pull_to_refresh_text);
			if (t != null) {
				t.setTextColor(Color.parseColor(getPriFontColor()));
			}
			t = (TextView) ret.findViewById(R.id.pull_to_refresh_sub_text);
			if (t != null) {
				t.setTextColor(Color.parseColor(getPriFontColor()));
			}
			View r = ret.findViewById(R.id.pull_to_refresh_header);
			if (r != null) {
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			}
			r = ret.findViewById(R.id.pull_header);
			if (r != null) {
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			}

			productListV.setTextColor(Color.parseColor(getPriFontColor()));
			productListV.setBackgroundColor(Color.parseColor(getPriBgColor()));

			// A transparent cache hint and divider let the background colour show between rows and
			// while scrolling.
			productListV.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
			ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT);
			productListV.getRefreshableView().setDivider(divider);

			productListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Reload runs off the UI thread; the adapter is only rebuilt in onPostExecute,
					// which runs on the UI thread after the reload ends.
					new AsyncTask<Object, Object, Object>(){
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							// With no category the list keeps its old adapter, but the refresh
							// spinner is still stopped.
							if (mCategory != null) {
								adapter = new ProductSubCatAdapter(mCategory);
								adapter.setListener(ProductCatDetailsFragment.this);
								productListV.getRefreshableView()
										.setAdapter(adapter);
								filterable = adapter;
							}
							// Call onRefreshComplete when the list has been
							// refreshed.
							productListV.onRefreshComplete();
						}

						@Override
						protected Object doInBackground(Object... params) {
							// Only a positive server id triggers a reload; otherwise the contents
							// already held are re-sorted in place.
							if (mCategory != null && mCategory.getServerid() > 0) {
								mCategory = new PaasPlaylist(mCategory.getServerid());
							}
							Log.e("thread cat", "start");
							Collections.sort(mCategory.getContents(),
									new Comparator<AbsContent>() {
										@Override
										public int compare(AbsContent lhs, AbsContent rhs) {
											if(
													lhs.getName().equalsIgnoreCase("others") &&
													rhs.getName().equalsIgnoreCase("others")
											){
												return 0;
											}
											
											if(lhs.getName().equalsIgnoreCase("others")){
												return 1;
											}
											
											if(rhs.getName().equalsIgnoreCase("others")){
												return -1;
											}
											
											return lhs.getName().compareTo(rhs.getName());
										}
							});
							return null;
						}
					}.execute();
				}
			});
			// First fill uses the category as sorted in the constructor, with no background load.
			adapter = new ProductSubCatAdapter(mCategory);
			adapter.setListener(this);
			productListV.getRefreshableView().setAdapter(adapter);
			filterable = adapter;
		} else {
			// Filled on the background thread and read in onPostExecute, which AsyncTask runs only
			// after doInBackground returns.
			ArrayList<Product> list = new ArrayList<Product>();
			
			new AsyncTask<Object, Object, Object>(){
				// Runs on the UI thread before the load starts, so the dialog is up while the flat
				// list is built.
				protected void onPreExecute() {
					if(progressDialog==null)
						progressDialog = new AlertHelper(getActivity())
								.setCancelable(false)
								.setTitle(R.string.new_loading)
								.setMessage(R.string.pleasewait)
								.createProgress();
			    	if(progressDialog!=null && !progressDialog.isShowing())
			    		progressDialog.show();
				}
				protected Object doInBackground(Object... params) {
					// Contents become a flat product list: direct PaasContent entries are added,
					// and a PaasPlaylist entry adds its own PaasContent children one level deep;
					// other types and deeper playlists are skipped. A fragment rebuilt by the system
					// loads its category again from the id in its arguments.
					if (mCategory == null)
						mCategory = new PaasPlaylist(getArguments().getInt("category"));
					for(AbsContent content : mCategory.getContents()){
						if(content instanceof PaasContent){
							list.add(new Product((PaasContent) content));
							continue;
						}
						if(content instanceof PaasPlaylist){
							for(AbsContent item : ((PaasPlaylist)content).getContents()){
								if(item instanceof PaasContent){
									list.add(new Product((PaasContent) item));
								}
							}
						}
					}
					return null;
				}
				protected void onPostExecute(Object result){
					// A new grid adapter replaces the field and becomes the filter target once
					// loading ends.
					adapt = new ProductGridAdapter(list);
					mGrid.getRefreshableView().setAdapter(adapt);
					filterable = adapt;
					progressDialog.dismiss();
				}
			}.execute();
			// Header views inside the grid's pull-to-refresh wrapper may be absent, so each lookup
			// is null-checked before colouring.
			TextView t = (TextView) mGrid.findViewById(R.id.pull_to_refresh_text);
			if (t != null) {
				t.setTextColor(Color.parseColor(getPriFontColor()));
			}
			t = (TextView) mGrid
					.findViewById(R.id.pull_to_refresh_sub_text);
			if (t != null) {
				t.setTextColor(Color.parseColor(getPriFontColor()));
			}
			View r = mGrid
					.findViewById(R.id.pull_to_refresh_header);
			if (r != null) {
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			}
			r = mGrid.findViewById(R.id.pull_header);
			if (r != null) {
				r.setBackgroundColor(Color.parseColor(getPriBgColor()));
			}

			mGrid.setTextColor(Color.parseColor(getPriFontColor()));
			mGrid.setBackgroundColor(Color.parseColor(getPriBgColor()));

			
			DisplayMetrics metrics = inflater.getContext().getResources()
					.getDisplayMetrics();

			int columnWidth = 0;

			// DENSITY_MEDIUM is 160 dpi; a 240 dpi screen gets 150-pixel columns, while a 160 dpi
			// screen is not greater and gets 100.
			if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
				columnWidth = 150;
				mGrid.getRefreshableView().setColumnWidth(columnWidth);
			} else {
				columnWidth = 100;
				mGrid.getRefreshableView().setColumnWidth(columnWidth);
			}

			mGrid.getRefreshableView().setVerticalSpacing(5);
			mGrid.getRefreshableView().setHorizontalSpacing(5);
			mGrid.getRefreshableView().setGravity(Gravity.CENTER);
			mGrid.getRefreshableView().setStretchMode(
					GridView.STRETCH_COLUMN_WIDTH);
			// With AUTO_FIT and STRETCH_COLUMN_WIDTH the grid fits as many columns of the
			// requested width plus 5-pixel spacing as it can, then widens them to fill the row.
			mGrid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);

			ViewGroup.LayoutParams lp = mGrid.getRefreshableView().getLayoutParams();
			if (lp != null) {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mGrid.getRefreshableView().setLayoutParams(lp);
			}

			mGrid.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long itemId) {
							// The pager receives the adapter's own product list, so positions
							// match what the grid shows.
							Product p = (Product) adapterView.getItemAtPosition(position);
							List<Product> l = ((ProductGridAdapter)adapterView.getAdapter()).getProducts();
							
							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							ProductPagerFragment newFrag = new ProductPagerFragment(l);
							// If indexOf finds no match, setPosition is skipped and the pager
							// keeps its default position.
							int index = l.indexOf(p);
							if(index != -1){
								newFrag.setPosition(index);
							}
							// Adding to the back stack lets Back return to this category instead
							// of leaving the tab.
							ft.addToBackStack(null);
							ft.replace(com.ixberix.vidasana.R.id.realtabcontent,
									newFrag, "productDetailsFragment");

							ft.commit();
						}
			});
			mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Same reload as the list refresh, but the flat product list is rebuilt in
					// onPostExecute using the first load's rules.
					new AsyncTask<Object, Object, Object>(){
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (mCategory != null) {
								ArrayList<Product> list = new ArrayList<Product>();
								for(AbsContent content : mCategory.getContents()){
									if(content instanceof PaasContent){
										list.add(new Product((PaasContent) content));
										continue;
									}
									if(content instanceof PaasPlaylist){
										for(AbsContent item : ((PaasPlaylist)content).getContents()){
											if(item instanceof PaasContent){
												list.add(new Product((PaasContent) item));
											}
										}
									}
								}
								// This local adapter shadows the field adapt, which still holds
								// the first load's adapter; filterable is pointed at the new one.
								ProductGridAdapter adapt = new ProductGridAdapter(list);
								mGrid.getRefreshableView().setAdapter(adapt);
								filterable = adapt;
							}
							// Call onRefreshComplete when the list has been
							// refreshed.
							mGrid.onRefreshComplete();
						}

						@Override
						protected Object doInBackground(Object... params) {
							if (mCategory != null && mCategory.getServerid() > 0) {
								mCategory = new PaasPlaylist(mCategory.getServerid());
							}
							Collections.sort(mCategory.getContents(),
									new Comparator<AbsContent>() {
										@Override
										public int compare(AbsContent lhs, AbsContent rhs) {
											if(
													lhs.getName().equalsIgnoreCase("others") &&
													rhs.getName().equalsIgnoreCase("others")
											){
												return 0;
											}
											
											if(lhs.getName().equalsIgnoreCase("others")){
												return 1;
											}
											
											if(rhs.getName().equalsIgnoreCase("others")){
												return -1;
											}
											
											return lhs.getName().compareTo(rhs.getName());
										}
							});
							return null;
						}
					}.execute();
				}
			});
			mGrid.setVisibility(View.VISIBLE);
			// adapt is set in the loader's onPostExecute, which also sets filterable to it once
			// loading ends.
			filterable = adapt;
		}

		// One search action, its icon recoloured to the font colour, wired to filterTextWatcher so
		// typing filters the current adapter.
		ArrayList<ActionBar.Action> list = new ArrayList<ActionBar.Action>();
		list.add(new ActionBar.SearchAction(new BitmapDrawable(Utils.getResources(),
				Utils.changeColor(BitmapFactory.decodeResource(
						Utils.getResources(), R.drawable.ico_search),
						Color.parseColor(getPriFontColor()))), Color
				.parseColor(getPriFontColor()), filterTextWatcher));

		setActions(list);

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Called by ProductSubCatAdapter when a product in a subcategory row is tapped; pPos becomes
	 * the pager position within the list built here.
	 */
	@Override
	public void onClick(View v, int subCatPosition, int pPos, Product product) {
		ArrayList<Product> list = new ArrayList<Product>();
		// In the subcategory path only direct PaasContent children of the tapped subcategory are
		// taken; nested playlists are skipped.
		if(hasSubCategories){
			PaasPlaylist sub = adapter.getItem(subCatPosition);
			for(AbsContent content : sub.getContents()){
				if(content instanceof PaasContent){
					list.add(new Product((PaasContent) content));
				}
			}
		} else {
			// Otherwise only the category's direct PaasContent entries are used, without the
			// one-level flattening of the grid.
			for(AbsContent content : mCategory.getContents()){
				if(content instanceof PaasContent){
					list.add(new Product((PaasContent) content));
				}
			}
		}
		// Replaces the tab's content with the pager under the same tag as the grid's click path,
		// and adds it to the back stack.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ProductPagerFragment newFrag = new ProductPagerFragment(list);
		newFrag.setPosition(pPos);
		ft.addToBackStack(null);
		ft.replace(com.ixberix.vidasana.R.id.realtabcontent, newFrag,
				"productDetailsFragment");

		ft.commit();
	}

}
