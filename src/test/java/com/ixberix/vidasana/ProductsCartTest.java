/*
 * Drives the app's Products and Cart screens under Robolectric: each test starts the app, opens a
 * module from the sliding menu, clicks lists, grids, pager pages and choice dialogs, and asserts
 * on the views and on the cart that Utils holds. The private finders look in two places: list,
 * grid, page, row and value search the view of the fragment that shown returns, while tapButton,
 * tapAction and searchBox search the action bar kept in the static FragMenuActivity.actionBar.
 * tapProduct, openCart and order chain these finders into the longer paths of browsing to a
 * product and ordering. serveEdited rewrites one served file, and each test that uses it calls it
 * before startApp so the app loads the edited data.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aramobile.lib.PullToRefreshGridView;
import com.aramobile.lib.PullToRefreshListView;
import com.ixberix.vidasana.activities.AuthorizePaymentActivity;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.fragment.CartFragment;
import com.ixberix.vidasana.fragment.HomeFragment;
import com.ixberix.vidasana.fragment.ProductCatDetailsFragment;
import com.ixberix.vidasana.fragment.ProductPagerFragment;
import com.ixberix.vidasana.fragment.ProductsFragment;
import com.ixberix.vidasana.fragment.WvFragment;
import com.ixberix.vidasana.utils.Utils;

/** Jobs 8 (products) and 9 (cart), through the sliding menu of the stand-in's app. */
public class ProductsCartTest extends AppTest {

	/** Job 8: categories, search, sub-categories, the product pager with its choice dialog, Buy, description page. */
	@Test
	public void productsBrowseSearchChoosePropertiesAndBuy() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Products");
		// Products loads its categories in the background, so the test waits for both the fragment
		// and a non-empty list before reading it.
		await(() -> shown(main) instanceof ProductsFragment && list(main).getCount() > 0);
		ListView categories = list(main);
		// names adds a ';' after every name, so three categories give three separators, the last
		// one trailing.
		assertEquals("Supplements;Teas;Vouchers;", names(categories.getAdapter()));

		// tapAction adds one to its index, so this presses the action bar's second ImageButton,
		// after which the bar holds the search box typed into next.
		tapAction(0);
		searchBox().setText("tea");
		// Of the three categories only Teas matches "tea", and the ListView held in categories is
		// filtered in place, so the old reference sees the new count.
		await(() -> categories.getCount() == 1);
		// The click carries no row view, only position 0 and id 0, which after filtering is Teas.
		categories.performItemClick(null, 0, 0);
		await(() -> shown(main) instanceof ProductCatDetailsFragment);
		// The category screen reuses the product_list id, so list now finds its sub-category list.
		assertEquals("Green tea;Herbal tea;", names(list(main).getAdapter()));

		// Index 1 is the second product in Green tea's row; tapProduct also checks that the pager
		// opened on that same index.
		View page = tapProduct(main, 1, "Sencha green tea");
		assertEquals("4.50 USD", ((TextView) page.findViewById(R.id.product_price)).getText().toString());
		// With its Size still unchosen, Buy shows the properties-not-set alert and adds nothing to
		// the cart.
		tapButton(main.getString(R.string.buy));
		assertEquals(main.getString(R.string.product_properties_not_set), alert());
		assertTrue(Utils.getCart().isEmpty());

		row(page, "Size").performClick();
		// The Size row opens an AlertDialog listing the property's values, and item 1 is 250g.
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[100g, 250g]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(1);
		// value reads the row's second TextView, so the row now shows the value chosen in the
		// dialog.
		assertEquals("250g", value(row(page, "Size")));
		tapButton(main.getString(R.string.buy));
		// The second Buy succeeds and stores the product together with the choice made in the
		// dialog.
		assertEquals(1, Utils.getCart().size());
		assertEquals("250g", Utils.getCart().get(0).getProperties().get(0).getSelectedValue());

		// The description row's label comes from the string resource, and tapping it replaces the
		// pager with a WvFragment.
		row(page, main.getString(R.string.description)).performClick();
		assertTrue(shown(main) instanceof WvFragment);
	}

	/** Job 8's other branch: a category that holds products shows them in a grid, and a tap opens the pager there. */
	@Test
	public void categoryOfProductsShowsTheirGrid() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Products");
		await(() -> shown(main) instanceof ProductsFragment && list(main).getCount() > 0);
		// Position 2 is Vouchers, the last of the three categories in the order the first test
		// checks, and its screen lists products rather than sub-categories.
		list(main).performItemClick(null, 2, 2);
		await(() -> shown(main) instanceof ProductCatDetailsFragment && grid(main).getCount() == 2);
		// The category screen holds both a grid and a list and shows only one: the grid for
		// products, with the list gone.
		assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.products_grid).getVisibility());
		assertEquals(View.GONE, shown(main).getView().findViewById(R.id.product_list).getVisibility());
		// Tapping the second of the two products must open the pager on index 1, the tapped
		// product.
		grid(main).performItemClick(null, 1, 1);
		await(() -> shown(main) instanceof ProductPagerFragment
				&& all(shown(main).getView(), ViewPager.class).get(0).getChildCount() > 0);
		assertEquals(1, all(shown(main).getView(), ViewPager.class).get(0).getCurrentItem());
	}

	/** Job 8: a product without a description field still gets its page, without a description row, and its Size choice. */
	@Test
	public void productWithoutDescriptionShowsItsPageAndChoice() throws IOException {
		// Prefixing the description entry with '#' leaves the product with no description field,
		// so no description row is built.
		serveEdited("playlists.txt", "description=&lt;p&gt;Japanese", "# description=&lt;p&gt;Japanese");
		FragMenuActivity main = (FragMenuActivity) startApp();
		View page = tapProduct(main, 1, "Sencha green tea");
		// find gives null when no row has that label, where row would throw.
		assertNull(find(page, main.getString(R.string.description)));
		row(page, "Size").performClick();
		assertEquals("[100g, 250g]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	/** Job 8: the system rebuilds the screen over a product's page; Back then shows its category's products. */
	@Test
	public void rebuiltScreenOverAProductKeepsItsCategory() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		tapProduct(main, 1, "Sencha green tea");
		// recreate builds a new activity, and idle lets the looper finish that before the new
		// instance is fetched.
		main.recreate();
		idle();
		// actionBar is static, so after recreate its context is the new activity, the only handle
		// the test has on it.
		FragMenuActivity again = (FragMenuActivity) FragMenuActivity.actionBar.getContext();
		again.onBackPressed();
		// Back from the restored pager must land on a category screen whose grid holds four
		// products.
		await(() -> shown(again) instanceof ProductCatDetailsFragment && grid(again).getCount() == 4);
	}

	/** Job 8: a swipe from a product on sale to one that is not takes the Buy button away for good. */
	@Test
	public void productNotOnSaleKeepsNoBuyButton() throws IOException {
		// Emptying the 12,90 price, which the cart test totals as Matcha powder's 12.90, leaves
		// the product at pager index 0 with no price.
		serveEdited("playlists.txt", "price=12,90", "price=");
		FragMenuActivity main = (FragMenuActivity) startApp();
		tapProduct(main, 1, "Sencha green tea");
		// The pager opens on Sencha at index 1; moving it to index 0 is the swipe onto the product
		// with no price.
		all(shown(main).getView(), ViewPager.class).get(0).setCurrentItem(0);
		// The menu button is pressed twice with the looper run after each press, and only then is
		// the action bar searched for a Buy button.
		menuButton().performClick();
		idle();
		menuButton().performClick();
		idle();
		for (Button b : all(FragMenuActivity.actionBar, Button.class))
			assertNotEquals(main.getString(R.string.buy), b.getText().toString());
	}

	/** Job 8: leaving Products while it still loads, its first category holding products. */
	@Test
	public void leavingProductsWhileTheyLoad() throws IOException {
		serveEdited("playlists.txt", "P 130 Vouchers", "P 130 A vouchers");
		FragMenuActivity main = (FragMenuActivity) startApp();
		// The paused executor is installed after startApp, so the loads made at start run normally
		// and only the Products load started next is held.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		open(main, "Products");
		open(main, "Home");
		// The held Products load completes only after Home is shown, and it must not bring
		// Products back on screen.
		loads.runAll();
		idle();
		assertTrue(shown(main) instanceof HomeFragment);
	}

	/** Job 8: the search of a Products module whose source names no playlist. */
	@Test
	public void searchInProductsWithoutAPlaylist() throws IOException {
		// Removing the id after @playlist/ leaves the Products module's source naming no playlist.
		serveEdited("apps/1001.xml", "@playlist/100", "@playlist/");
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Products");
		tapAction(0);
		searchBox().setText("tea");
		// The count is read straight after typing, and zero is expected because there is no
		// playlist to search.
		assertEquals(0, list(main).getCount());
	}

	/** Serves the stand-in's data with that text of the file replaced. */
	private void serveEdited(String file, String text, String by) throws IOException {
		// cloudData gives the data directory; the file is edited in place under it before
		// serveCloud serves the whole directory.
		Path data = cloudData(), edited = data.resolve(file);
		// String.replace changes every occurrence, and text that is absent leaves the file
		// unchanged without any error.
		Files.writeString(edited, Files.readString(edited).replace(text, by));
		serveCloud(data);
	}

	private static GridView grid(FragmentActivity main) {
		// The products grid is a pull-to-refresh wrapper, and its inner GridView is the one
		// holding the adapter and items.
		return ((PullToRefreshGridView) shown(main).getView().findViewById(R.id.products_grid)).getRefreshableView();
	}

	/** Job 9: items, comma prices and total, quantity, delete mode, stores, Order after the empty e-mail (issue 5). */
	@Test
	public void cartListsItemsWithTotalEditsDeletesAndOrders() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		// Matcha powder, index 0, needs no property choice, so Buy adds it directly.
		tapProduct(main, 0, "Matcha powder");
		tapButton(main.getString(R.string.buy));
		ViewPager pager = all(shown(main).getView(), ViewPager.class).get(0);
		// Sencha is at index 1, and its Size is set to item 0 before it goes into the cart.
		pager.setCurrentItem(1);
		View sencha = page(pager, "Sencha green tea");
		row(sencha, "Size").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The cart then holds two lines, so this action button adds the Sencha with its chosen
		// size.
		tapAction(0);

		ListView cart = openCart(main);
		Spinner stores = (Spinner) shown(main).getView().findViewById(R.id.cart_store);
		// openCart already waited for the stores, so the count read here is settled.
		assertEquals(5, stores.getCount());
		assertEquals("Shop Madrid Centro", stores.getItemAtPosition(0));
		assertEquals(2, cart.getCount());
		// 12.90 for Matcha plus 4.50 for Sencha gives 17.40, printed with a dot though the served
		// Matcha price uses a comma.
		assertEquals("Total: 17.40 USD", total(main));

		// getView builds a fresh row for position 0, yet editing its amount field still changes
		// the total, so the field writes the item's quantity as it is typed.
		View matcha = cart.getAdapter().getView(0, null, cart);
		assertEquals("Matcha powder", ((TextView) matcha.findViewById(R.id.cart_item_title)).getText().toString());
		((EditText) matcha.findViewById(R.id.cart_item_amount)).setText("3");
		// 3 × 12.90 = 38.70, plus 4.50, gives 43.20.
		assertEquals("Total: 43.20 USD", total(main));

		View delete = cart.getAdapter().getView(1, null, cart).findViewById(R.id.cart_item_delete);
		assertEquals(View.GONE, delete.getVisibility());
		shown(main).getView().findViewById(R.id.button_edit).performClick();
		// The row is built again after button_edit because each getView call reflects the mode in
		// force at that moment.
		delete = cart.getAdapter().getView(1, null, cart).findViewById(R.id.cart_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting row 1 removes Sencha, leaving 3 × 12.90 = 38.70.
		delete.performClick();
		assertEquals(1, cart.getCount());
		assertEquals("Total: 38.70 USD", total(main));

		// With the e-mail field still empty, Order shows the incorrect-e-mail alert and starts no
		// activity.
		tapButton(main.getString(R.string.order));
		assertEquals(main.getString(R.string.emailincorrect), alert());
		assertNull(shadowOf(main).getNextStartedActivity());
		// With an e-mail typed, Order starts AuthorizePaymentActivity.
		order(main, "ana@example.com");
		assertEquals(AuthorizePaymentActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens Products from the menu, then Teas, and taps a product of Green tea; returns its page in the pager. */
	static View tapProduct(FragMenuActivity main, int index, String name) {
		// When a category screen is already shown, the menu and category tap are skipped and its
		// current list is used as it stands; otherwise Products is opened and category 1, Teas, is
		// tapped.
		if (!(shown(main) instanceof ProductCatDetailsFragment)) {
			open(main, "Products");
			await(() -> shown(main) instanceof ProductsFragment && list(main).getCount() > 0);
			list(main).performItemClick(null, 1, 1);
		}
		ListView subCategories = list(main);
		// Row 0 of the sub-category list is Green tea; getView builds it fresh, and its scroll
		// container holds one child view per product.
		ViewGroup greenTea = (ViewGroup) subCategories.getAdapter().getView(0, null, subCategories);
		ViewGroup items = (ViewGroup) greenTea.findViewById(R.id.product_subcategory_scroll_container);
		items.getChildAt(index).performClick();
		await(() -> shown(main) instanceof ProductPagerFragment
				&& all(shown(main).getView(), ViewPager.class).get(0).getChildCount() > 0);
		ViewPager pager = all(shown(main).getView(), ViewPager.class).get(0);
		// The pager must open on the same index as the tapped child, so row order and pager order
		// agree.
		assertEquals(index, pager.getCurrentItem());
		// page searches only the pages the pager has attached as children.
		return page(pager, name);
	}

	/** Opens the cart from the menu and waits for its store list. */
	static ListView openCart(FragMenuActivity main) {
		open(main, "Cart");
		// The store spinner is filled after the fragment appears, so waiting for at least one
		// store means the cart screen has loaded.
		await(() -> shown(main) instanceof CartFragment
				&& ((Spinner) shown(main).getView().findViewById(R.id.cart_store)).getCount() > 0);
		return (ListView) shown(main).getView().findViewById(R.id.cart_list);
	}

	/** Types the buyer's e-mail in the cart and taps Order. */
	static void order(FragMenuActivity main, String email) {
		((EditText) shown(main).getView().findViewById(R.id.cart_email)).setText(email);
		// The e-mail field is looked up in the fragment currently shown, so the cart must be on
		// screen before order is called.
		tapButton(main.getString(R.string.order));
	}

	/** Taps the action bar's text button with that label. */
	static void tapButton(String text) {
		// Only the first Button whose text equals the label is clicked; a missing label fails the
		// test with an AssertionError.
		for (Button b : all(FragMenuActivity.actionBar, Button.class)) {
			if (b.getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void tapAction(int index) {
		// Index 0 is skipped, so tapAction(0) presses the second ImageButton found in the action
		// bar.
		all(FragMenuActivity.actionBar, ImageButton.class).get(index + 1).performClick();
	}

	private static EditText searchBox() {
		// The first EditText found in the action bar is taken as the search box.
		return all(FragMenuActivity.actionBar, EditText.class).get(0);
	}

	private static ListView list(FragmentActivity main) {
		// product_list is a pull-to-refresh wrapper on both the categories and the category
		// screens, and its inner ListView holds the adapter.
		return ((PullToRefreshListView) shown(main).getView().findViewById(R.id.product_list)).getRefreshableView();
	}

	private static String names(Adapter a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			b.append(((AbsContent) a.getItem(i)).getName()).append(';');
		return b.toString();
	}

	private static String total(FragmentActivity main) {
		return ((TextView) shown(main).getView().findViewById(R.id.cart_total_label)).getText().toString();
	}

	/** The pager's page of that product. */
	private static View page(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is matched by the text of its product_desc view, which holds the product's
			// name.
			if (((TextView) page.findViewById(R.id.product_desc)).getText().toString().equals(name))
				return page;
		}
		throw new AssertionError("no page " + name);
	}

	/** The tappable row of a product page whose title is that label. */
	private static View row(View page, String label) {
		// The first TextView whose text equals the label is taken, and the walk climbs its parents
		// up to the child directly under product_scrollcontainer, the whole tappable row.
		for (TextView t : all(page.findViewById(R.id.product_scrollcontainer), TextView.class)) {
			if (t.getText().toString().equals(label)) {
				View row = t;
				while (((View) row.getParent()).getId() != R.id.product_scrollcontainer)
					row = (View) row.getParent();
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static String value(View row) {
		List<TextView> texts = all(row, TextView.class);
		// Index 1 is the row's second TextView in the order all returns them, and trimming drops
		// any spaces around the shown value.
		return texts.get(1).getText().toString().trim();
	}
}
