/*
 * Lists in a ListView the displayable modules left after the first four, taken in ascending
 * getOrder, and opens the tapped one in the tab content area. A displayable module is not a splash
 * screen, has parameters and has a fragment.
 */
package com.ixberix.vidasana.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.ui.adapters.TabBarAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreFragment extends BaseFragment {

	private ArrayList<PaasModule> modules;

	@Override
	protected void init(PaasModule module) {
		super.init(module);
		// Sorts the list from getAll in place by ascending getOrder; for orders 3 and 1 the
		// comparator returns 2, so the module with order 1 comes first.
		ArrayList<PaasModule> allModules = PaasModule.getAll();
		ArrayList<PaasModule> displayable = new ArrayList<PaasModule>();
		modules = new ArrayList<PaasModule>();
		if (allModules != null) {
			Collections.sort(allModules, new Comparator<PaasModule>() {
				@Override
				public int compare(PaasModule object1, PaasModule object2) {
					return object1.getOrder() - object2.getOrder();
				}
			});
			for (PaasModule mod : allModules) {
				if (!mod.getType().equalsIgnoreCase("splashscreen") && mod.getAllParams().size() > 0
						&& BaseFragment.newInstance(mod) != null)
					displayable.add(mod);
			}
			// At least four displayable modules are needed; exactly four gives an empty list, and
			// fewer makes subList throw IndexOutOfBoundsException.
			modules.addAll(displayable.subList(4, displayable.size()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_more, null);
		ret.setBackgroundColor(Color.parseColor(getPriBgColor()));
		ListView listView = (ListView) ret.findViewById(R.id.more_list);
		listView.setBackgroundColor(Color.parseColor(getPriBgColor()));
		TabBarAdapter adapter = new TabBarAdapter(modules);
		adapter.setTextColor(getPriFontColor());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// position indexes modules directly, matching the adapter's order.
				BaseFragment newFrag = BaseFragment.newInstance(modules.get(position));
				ft.replace(R.id.realtabcontent, newFrag, "webDetailsFragment");
				// Being on the back stack lets Back return to this list, and
				// executePendingTransactions applies the swap at once rather than later.
				ft.addToBackStack(null);
				ft.commit();
				getFragmentManager().executePendingTransactions();
			}

		});
		return ret;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
