/*
 * Checks the sliding menu: its rows in order, the menu button toggling it, each row opening its
 * module with a title and its own actions, the row of the module already shown only closing the
 * menu, and Back going from a story to its list and then out of the app. A second test checks that
 * the Cart row's badge shows the count of the cart after a product is bought.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.CartFragment;
import com.ixberix.vidasana.fragment.NewsFragment;
import com.ixberix.vidasana.fragment.ProductPagerFragment;
import com.ixberix.vidasana.fragment.WvFragment;

public class MenuTest extends AppTest {

	@Test
	public void menuButtonTogglesTheModulesAndARowOpensItsScreenWithTitleAndActions() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		ListView rows = (ListView) main.findViewById(R.id.menuList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			names.add(((PaasModule) rows.getItemAtPosition(i)).getParam("menu_text").getValue());
		assertEquals(Arrays.asList("Home", "News", "Products", "Cart", "Stores", "Loyalty card", "Contact",
				"Help", "Web page", "About us"), names);
		assertTrue(menuShown(main));
		// The cart starts empty, so its badge is hidden.
		assertEquals(View.INVISIBLE, badge(main).getVisibility());
		menuButton().performClick();
		assertFalse(menuShown(main));
		menuButton().performClick();
		assertTrue(menuShown(main));

		open(main, "Cart");
		assertTrue(shown(main) instanceof CartFragment);
		assertFalse(menuShown(main));
		assertEquals("Cart", FragMenuActivity.actionBar.getTitle());
		// The Cart screen puts its Order action in the bar.
		assertNotNull(find(FragMenuActivity.actionBar, main.getString(R.string.order)));

		open(main, "News");
		Fragment news = shown(main);
		assertTrue(news instanceof NewsFragment);
		assertEquals("News", FragMenuActivity.actionBar.getTitle());
		// Opening News takes away the Cart's Order action.
		assertEquals(null, find(FragMenuActivity.actionBar, main.getString(R.string.order)));
		// the row of the module on screen only closes the menu
		open(main, "News");
		assertSame(news, shown(main));
		assertFalse(menuShown(main));

		// a story opens over the list with its share action; Back comes back to the list without it
		await(() -> find(main.findViewById(R.id.news_list), "Summer sale starts Monday") != null);
		tap(main.findViewById(R.id.news_list), "Summer sale starts Monday");
		assertTrue(shown(main) instanceof WvFragment);
		assertNotNull(FragMenuActivity.actionBar.findViewById(R.id.actionbar_item));
		main.onBackPressed();
		idle();
		assertSame(news, shown(main));
		// Back from the story removes its share action from the bar.
		assertEquals(null, FragMenuActivity.actionBar.findViewById(R.id.actionbar_item));
		main.onBackPressed();
		// Back from the first module's list finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void cartRowShowsTheCountOfTheCartAfterBuy() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Products");
		await(() -> find(shown(main).getView(), "Teas") != null);
		tap(shown(main).getView(), "Teas");
		await(() -> find(shown(main).getView(), "Rooibos") != null);
		tap(shown(main).getView(), "Rooibos");
		assertTrue(shown(main) instanceof ProductPagerFragment);
		// Buy is tapped by its text in the action bar.
		tap(FragMenuActivity.actionBar, main.getString(R.string.buy));
		menuButton().performClick();
		// Opening the menu and letting the looper run lets the Cart row's badge update to the
		// count before it is read.
		idle();
		assertEquals(View.VISIBLE, badge(main).getVisibility());
		assertEquals("1", badge(main).getText().toString());
	}

	/** The badge of the cart's row in the sliding menu. */
	private static TextView badge(FragMenuActivity main) {
		ListView rows = (ListView) main.findViewById(R.id.menuList);
		// find returns the view that holds the text, not the row. The loop climbs up until it
		// reaches the ListView's direct child, the row that holds the badge.
		View row = find(rows, "Cart");
		while (row.getParent() != rows)
			row = (View) row.getParent();
		return (TextView) row.findViewById(R.id.menu_badge);
	}
}
