/*
 * Shows a pull-to-refresh list of product categories taken from a playlist whose id comes from the
 * module's "source" parameter, and opens a detail fragment when a category is tapped. init stores
 * an id-only playlist. onStart shows a progress dialog and starts RefreshAsyncTask while nothing
 * is loaded, and the task rebuilds the playlist in the background, pruning empty playlists and
 * sorting by name. When the task ends, categories that hold nested playlists fill the list;
 * otherwise this fragment is replaced by a detail fragment for the whole playlist. The saved title
 * and hasSubCategories are static, so every instance shares them, and onResume reads them.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshListView;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.ui.adapters.PlaylistAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductsFragment extends BaseFragment {

	private PullToRefreshListView productListV;
	/**
	 * Root playlist: an id-only shell from init that doInBackground replaces; it stays null when
	 * the source parameter could not be parsed.
	 */
	private PaasPlaylist productsList;
	private PlaylistAdapter adapter;
	/**
	 * Category rows given to the adapter; it is kept across view recreation, so onCreateView
	 * reuses it when it is not empty.
	 */
	protected ArrayList<PaasPlaylist> list;
	private Dialog progressDialog;
	/**
	 * Static, shared by all instances: the action bar title read before each refresh and put back
	 * in onResume.
	 */
	private static String titleActionBar;
	/**
	 * Static: true when the first root entry is a playlist whose first entry is itself a non-empty
	 * playlist.
	 */
	private static boolean hasSubCategories = false;

	/**
	 * Given to the search action; each keystroke filters the current adapter, and keystrokes
	 * before an adapter exists are ignored.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (adapter != null)
				adapter.getFilter().filter(s);
		}
	};

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		try {
			// Strips the "@playlist/" prefix, so "@playlist/42" gives 42; any failure (missing
			// parameter, non-numeric text) is swallowed and leaves productsList null, so the
			// refresh task finds nothing to load.
			int id = Integer.parseInt(module.getParam("source").getValue().replace("@playlist/", ""));
			// Only the id matters here; doInBackground later rebuilds the playlist from its
			// getServerid().
			productsList = new PaasPlaylist(id, null, null);
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup ret = (ViewGroup) inflater
				.inflate(R.layout.frag_product, null);

		productListV = (PullToRefreshListView) ret
				.findViewById(R.id.product_list);

		// Theme colors are color strings from BaseFragment, parsed on each use; the header views
		// may be absent from the layout, so each one is null-checked.
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		productListV.setBackgroundColor(Color.parseColor(getPriBgColor()));

		TextView t = (TextView) ret.findViewById(R.id.pull_to_refresh_text);
		if (t != null)
			t.setTextColor(Color.parseColor(getPriFontColor()));

		TextView t1 = (TextView) ret
				.findViewById(R.id.pull_to_refresh_sub_text);
		if (t1 != null)
			t1.setTextColor(Color.parseColor(getPriFontColor()));

		View r = ret.findViewById(R.id.pull_to_refresh_header);
		if (r != null)
			r.setBackgroundColor(Color.parseColor(getPriBgColor()));

		r = ret.findViewById(R.id.pull_header);
		if (r != null)
			r.setBackgroundColor(Color.parseColor(getPriBgColor()));

		// A pull starts another RefreshAsyncTask; doInBackground reloads only when the playlist
		// has no contents, otherwise the task just re-applies the current data.
		productListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				new RefreshAsyncTask().execute();
			}
		});

		productListV.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Rows are PaasPlaylist categories; the detail fragment goes on the back
						// stack so Back returns to this list, and executePendingTransactions
						// applies it at once.
						PaasPlaylist plist = (PaasPlaylist) parent
								.getItemAtPosition(position);
						FragmentTransaction ft = (getActivity())
								.getSupportFragmentManager().beginTransaction();
						ProductCatDetailsFragment newFrag = new ProductCatDetailsFragment(plist);
						
						ft.addToBackStack(null);
						ft.replace(R.id.realtabcontent, newFrag,
								"categoryDetailsFragment");
						ft.commit();
						getActivity().getSupportFragmentManager()
								.executePendingTransactions();
					}
				});

		// The search icon is tinted to the primary font color and wired to filterTextWatcher.
		ArrayList<ActionBar.Action> actlist = new ArrayList<ActionBar.Action>();
		actlist.add(new ActionBar.SearchAction(
				new BitmapDrawable(Utils.getResources(), Utils
						.changeColor(
								BitmapFactory.decodeResource(
										Utils.getResources(),
										R.drawable.ico_search), Color
										.parseColor(getPriFontColor()))),
				Color.parseColor(getPriFontColor()), filterTextWatcher));

		setActions(actlist);
		// When the view is recreated after data is already loaded, the data is shown at once
		// without a fetch; the rows are rebuilt only when the list is empty.
		if (productsList != null && productsList.getContents() != null) {

			if (list == null || list.size() == 0) {
				list = new ArrayList<PaasPlaylist>();
				for (AbsContent content : productsList.getContents()) {
					// Same filter as onPostExecute: only playlists with contents, skipping any
					// named "unclassified" (case ignored).
					if (content instanceof PaasPlaylist &&
							((PaasPlaylist)content).getContents().size() > 0&&
							!(content.getName().equalsIgnoreCase("unclassified")))
						list.add((PaasPlaylist) content);
				}
			}

			adapter = new PlaylistAdapter(list);
			productListV.getRefreshableView().setAdapter(adapter);
			productListV.onRefreshComplete();
		}
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		// On first start, or while the playlist is still empty, shows a non-cancelable progress
		// dialog, created once and then reused, and starts loading.
		if (productsList == null || productsList.getContents().size() == 0) {
			if (progressDialog == null)
				progressDialog = new AlertHelper(getActivity())
						.setCancelable(false).setTitle(R.string.new_loading)
						.setMessage(R.string.pleasewait).createProgress();

			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();

			new RefreshAsyncTask().execute();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts back the title saved before the last refresh unless subcategories are shown; the
		// action bar is a static field of whichever activity matches the app layout.
		if (getApplication().getLayout().equals("tabbar")) {
			if (FragTabActivity.actionBar != null && !hasSubCategories) {
				FragTabActivity.actionBar.setTitle(titleActionBar);
			}
		} else {
			if (FragMenuActivity.actionBar != null && !hasSubCategories)
				FragMenuActivity.actionBar.setTitle(titleActionBar);
		}
	}

	private class RefreshAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Saves the current title before loading so onResume can restore it.
			if (BaseFragment.getApplication().getLayout().equals("tabbar")) {
				if (FragTabActivity.actionBar != null) {
					titleActionBar = FragTabActivity.actionBar.getTitle();
				}
			} else {
				if (FragMenuActivity.actionBar != null)
					titleActionBar = FragMenuActivity.actionBar.getTitle();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.e("POST", "EXECUTE");
			if (productsList != null && productsList.getContents() != null && productsList.getContents().size() > 0) {
				// Only the first root entry decides the layout: root → "Fruits" → "Citrus" → items
				// means subcategories, while root → "Fruits" → items does not.
				AbsContent mCategory = productsList.getContents().get(0);

				hasSubCategories = mCategory != null
						&& mCategory instanceof PaasPlaylist
						&& ((PaasPlaylist) mCategory).getContents() != null
						&& ((PaasPlaylist) mCategory).getContents().size() > 0
						&& ((PaasPlaylist) mCategory).getContents().get(0) instanceof PaasPlaylist
						&& ((PaasPlaylist) ((PaasPlaylist) mCategory)
								.getContents().get(0)).getContents() != null
						&& ((PaasPlaylist) ((PaasPlaylist) mCategory)
								.getContents().get(0)).getContents().size() > 0;
				
				if (hasSubCategories) {
					list = new ArrayList<PaasPlaylist>();
					for (AbsContent content : productsList.getContents()) {
						if (content instanceof PaasPlaylist &&
								((PaasPlaylist)content).getContents().size() > 0 &&
								!(content.getName().equalsIgnoreCase("unclassified")))
							list.add((PaasPlaylist) content);
					}
					
					// Names equal to "others" (case ignored) sort last and the rest use
					// case-sensitive compareTo, e.g. [others, Zinc, apple] becomes [Zinc, apple,
					// others].
					Collections.sort(list,new Comparator<AbsContent>() {

						@Override
						public int compare(AbsContent lhs, AbsContent rhs) {
							return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0:
								lhs.getName().equalsIgnoreCase("others") ? 1:
							rhs.getName().equalsIgnoreCase("others") ? -1:lhs.getName().compareTo(rhs.getName());
						}
						
					});
					
					adapter = new PlaylistAdapter(list);
					productListV.getRefreshableView()
							.setAdapter(adapter);
					productListV.onRefreshComplete();
				} else if (isAdded()) {
					// With no sub-categories, the whole product list goes straight into the detail
					// fragment, replacing this one without a back-stack entry; not once the user has
					// left this screen.
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// The root's contents are sorted in place by the same rule before they are
					// handed over.
					Collections.sort(productsList.getContents(), new Comparator<AbsContent>() {

						@Override
						public int compare(AbsContent lhs, AbsContent rhs) {
							return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0:
								lhs.getName().equalsIgnoreCase("others") ? 1:
								rhs.getName().equalsIgnoreCase("others") ? -1:lhs.getName().compareTo(rhs.getName());
						}
					});
					ProductCatDetailsFragment newFrag = new ProductCatDetailsFragment(productsList);
					ft.replace(R.id.realtabcontent, newFrag,
							"categoryDetailsFragment");
					
					Log.e("thread", "refresh");

					// The load may end after the activity saved its state (e.g. in the background).
					ft.commitAllowingStateLoss();
					// In the tab layout the activity is told which fragment now fills the current
					// tab.
					if (getApplication().getLayout().equals("tabbar")) {
						((FragTabActivity) getActivity())
								.setCurrentTabFragment(newFrag);
					}
					// Applies the replacement right away instead of on a later pass of the main
					// loop.
					getFragmentManager().executePendingTransactions();
				}
			}

			// The loading dialog and a pull's spinner end on every path, including when nothing was
			// loaded.
			productListV.onRefreshComplete();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread; it reloads only when the current playlist is empty, then
			// drops empty playlists at every depth.
			if (productsList != null && productsList.getContents().size() == 0) {
				productsList = new PaasPlaylist(productsList.getServerid());
				productsList.setContents(removeEmptyPlaylists(productsList
						.getContents()));

			}
			return null;
		}

		/**
		 * Recursively keeps PaasContent items, and playlists that still have contents after their
		 * own children were pruned, so a playlist holding only empty playlists is dropped; items
		 * of neither type are dropped too.
		 */
		private ArrayList<AbsContent> removeEmptyPlaylists(
				ArrayList<AbsContent> list) {
			ArrayList<AbsContent> ret = new ArrayList<AbsContent>();
			for (AbsContent item : list) {
				if (item instanceof PaasContent)
					ret.add(item);
				else if (item instanceof PaasPlaylist) {
					if(((PaasPlaylist)item).getContents().size()>0){
						((PaasPlaylist)item).setContents(removeEmptyPlaylists(((PaasPlaylist)item).getContents()));
					}else if(((PaasPlaylist)item).getContents().size()>0){
						((PaasPlaylist)item).setContents(removeEmptyPlaylists(((PaasPlaylist)item).getContents()));
					}
					if (((PaasPlaylist) item).getContents().size() > 0)
						ret.add(item);
				}
			}
			
			// Each level is sorted with "others" last before it is returned.
			Collections.sort(ret, new Comparator<AbsContent>() {

				@Override
				public int compare(AbsContent lhs, AbsContent rhs) {
					return lhs.getName().equalsIgnoreCase("others") && rhs.getName().equalsIgnoreCase("others") ? 0:
						lhs.getName().equalsIgnoreCase("others") ? 1:
					rhs.getName().equalsIgnoreCase("others") ? -1:lhs.getName().compareTo(rhs.getName());
				}
				
			});
			return ret;
		}

	}
}
