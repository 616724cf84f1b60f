package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.ui.adapters.AppListAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app viewer's list of the logged-in user's applications; a tap opens one.
 */
public class AppListFragment extends Fragment {

	private GridView appGrid;
	private AppListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.frag_applist, null);
		appGrid = (GridView) main.findViewById(R.id.app_grid);

		main.findViewById(R.id.logout_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppListActivity) getActivity()).logout();
			}
		});

		appGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int appId;
				try {
					appId = (Integer) adapter.getItem(position);
				} catch (IndexOutOfBoundsException e) {
					// Without applications the only row is the adapter's placeholder, which has no item.
					return;
				}
				new SplashScreenFragment.AppLoader(AppListFragment.this, false).load(appId);
			}
		});

		loadApps();
		return main;
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppListActivity) getActivity()).showActionBar(false);
	}

	private void loadApps() {
		final Dialog dialog = new AlertHelper(getActivity())
				.setCancelable(false)
				.enableAppViewerMode(true)
				.setTitle(R.string.loading)
				.setMessage(R.string.pleasewait)
				.createProgress();
		if (dialog != null) {
			dialog.show();
		}

		CloudClient.get("/applications", null, new CharArrayWriter(), new Delegate() {
			@Override
			public void onSuccess(String url, Object result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					adapter = new AppListAdapter(new JSONObject(result.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
					adapter = new AppListAdapter();
				}
				appGrid.setAdapter(adapter);
			}

			@Override
			public void onError(String url, Exception e) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("Error", "url=" + url + " Error=" + e);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.unabletosync, Toast.LENGTH_SHORT).show();
				}
				adapter = new AppListAdapter();
				appGrid.setAdapter(adapter);
			}
		});
	}
}
