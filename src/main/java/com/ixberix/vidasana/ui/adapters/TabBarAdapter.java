package com.ixberix.vidasana.ui.adapters;

import com.ixberix.vidasana.entities.PaasModule;

import java.util.List;

/**
 * List of the modules that do not fit in the tab bar (the More tab): the rows of the lateral menu,
 * each with the module's icon and menu text, the cart with its badge.
 */
public class TabBarAdapter extends LateralMenuAdapter {

	public TabBarAdapter(List<PaasModule> modules) {
		super(modules);
	}
}
