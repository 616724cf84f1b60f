package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aramobile.lib.PullToRefreshListView;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.ui.adapters.StoreCitiesAdapter;
import com.ixberix.vidasana.utils.AlertHelper;

import java.util.ArrayList;

/**
 * Entry of the store locator: the countries and cities of the module's store playlist. A city
 * opens its stores in a LocatorCityListFragment.
 */
public class LocatorFragment extends BaseFragment {

	private PullToRefreshListView citiesListV;
	private int playlistId;
	private PaasPlaylist stores;
	private Dialog progressDialog;

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		try {
			playlistId = Integer.parseInt(module.getParam("source").getValue().replace("@playlist/", ""));
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_locator, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

		citiesListV = (PullToRefreshListView) ret.findViewById(R.id.locator_list);
		citiesListV.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				ArrayList<Store> cityStores = (ArrayList<Store>) parent.getItemAtPosition(position);
				// Country headers have no stores
				if (cityStores == null)
					return;

				LocatorCityListFragment newFrag = new LocatorCityListFragment();
				newFrag.setStores(cityStores);
				newFrag.setCityName(cityStores.get(0).getCity());
				newFrag.setSearchPlaylistId(playlistId);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				ft.replace(R.id.realtabcontent, newFrag, "cityListFragment");
				ft.commit();
				getFragmentManager().executePendingTransactions();
			}
		});

		if (stores != null)
			showCities();
		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (stores == null) {
			if (progressDialog == null)
				progressDialog = new AlertHelper(getActivity())
						.setCancelable(false).setTitle(R.string.new_loading)
						.setMessage(R.string.pleasewait).createProgress();

			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();

			new GetDataTask().execute();
		}
	}

	private void showCities() {
		citiesListV.getRefreshableView().setAdapter(new StoreCitiesAdapter(stores, Color.parseColor(getPriBgColor()), Color.parseColor(getPriFontColor())));
	}

	private class GetDataTask extends AsyncTask<Object, Object, PaasPlaylist> {

		@Override
		protected PaasPlaylist doInBackground(Object... params) {
			return new PaasPlaylist(playlistId);
		}

		@Override
		protected void onPostExecute(PaasPlaylist result) {
			super.onPostExecute(result);
			stores = result;
			if (citiesListV != null)
				showCities();

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
