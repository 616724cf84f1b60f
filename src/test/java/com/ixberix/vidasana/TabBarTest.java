/*
 * Logs in to the app viewer, opens the Demo Market app and walks its tab bar. The bar must show
 * four module tabs and then a More tab. The cart tab adds an order button to the shared static
 * action bar, and that button starts AuthorizePaymentActivity for a result. More lists five
 * further rows; one of them opens a LocatorFragment, and Back leaves it for the same MoreFragment
 * instance. Logging in and opening an app use AppViewerTest's static helpers, and labels() reads
 * the tab texts from the bar's views.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.vidasana.activities.AppListActivity;
import com.ixberix.vidasana.activities.AuthorizePaymentActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.fragment.AppListFragment;
import com.ixberix.vidasana.fragment.CartFragment;
import com.ixberix.vidasana.fragment.HomeFragment;
import com.ixberix.vidasana.fragment.LocatorFragment;
import com.ixberix.vidasana.fragment.MoreFragment;

public class TabBarTest extends AppTest {

	@Test
	public void firstFourModulesAreTabsAndTheRestOpenFromTheMoreTab() {
		AppListActivity viewer = start(AppListActivity.class, new Intent());
		AppViewerTest.logIn(viewer, "viewer@example.com", "viewer123");
		// Waits for both the list fragment and the Demo Market entry, because open() needs that
		// entry to be present in the grid.
		await(() -> AppViewerTest.screen(viewer) instanceof AppListFragment
				&& find(AppViewerTest.grid(viewer), "Demo Market") != null);
		FragTabActivity main = (FragTabActivity) AppViewerTest.open(viewer, "Demo Market");
		String more = main.getString(R.string.more);
		// Only the last label comes from the app's own string resources, so it is read from them
		// rather than written out like the module names.
		assertEquals(Arrays.asList("Inicio", "Noticias", "Productos", "Carrito", more), labels(main));
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals("Inicio", FragTabActivity.actionBar.getTitle());

		View tabs = main.findViewById(R.id.tabbar);
		tap(tabs, "Carrito");
		assertTrue(shown(main) instanceof CartFragment);
		assertEquals("Carrito", FragTabActivity.actionBar.getTitle());
		((EditText) shown(main).getView().findViewById(R.id.cart_email)).setText("ana@example.com");
		((Button) find(FragTabActivity.actionBar, main.getString(R.string.order))).performClick();
		// The order button must start AuthorizePaymentActivity for a result.
		// getNextStartedActivityForResult returns that intent, which is checked by class name.
		assertEquals(AuthorizePaymentActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		tap(tabs, more);
		Fragment moreList = shown(main);
		assertTrue(moreList instanceof MoreFragment);
		// Leaving the cart tab must take its order button off the shared action bar, so find()
		// must return null here.
		assertNull(find(FragTabActivity.actionBar, main.getString(R.string.order)));
		ListView rows = (ListView) moreList.getView().findViewById(R.id.more_list);
		assertEquals(5, rows.getCount());
		assertNotNull(find(rows, "Quiénes somos"));
		tap(rows, "Tiendas");
		assertTrue(shown(main) instanceof LocatorFragment);
		assertEquals("Tiendas", FragTabActivity.actionBar.getTitle());
		// Waits until a row reading Madrid appears in the locator's view rather than checking for
		// it at once.
		await(() -> find(shown(main).getView(), "Madrid") != null);
		main.onBackPressed();
		idle();
		// assertSame rather than instanceof: Back must return to the very MoreFragment shown
		// before, not to a new one.
		assertSame(moreList, shown(main));
	}

	/** The labels of the tabs, in order. */
	static List<String> labels(Activity main) {
		// Walks the tab bar's children in order and takes the text of each child's tabbar_label
		// view. A child without that view makes the call throw.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabbar);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			labels.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tabbar_label)).getText().toString());
		return labels;
	}
}
