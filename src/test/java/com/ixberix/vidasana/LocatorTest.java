/*
 * Drives the store locator. The test goes from the countries and cities list to a city's stores,
 * then to the action bar's search and map/list toggle, then to a store's details and its phone,
 * e-mail and directions intents, and back up to the top list. A second test rebuilds the activity
 * over a store's details. The action bar buttons are picked by their position among its
 * ImageButtons, so the tests depend on their order.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.fragment.LocatorCityListFragment;
import com.ixberix.vidasana.fragment.LocatorFragment;
import com.ixberix.vidasana.fragment.LocatorShopDetails;

public class LocatorTest extends AppTest {

	@Test
	public void cityOpensItsStoresWithCloudSearchAndMapAndAStoreItsDetails() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Stores");
		// Polls until the locator screen shows and its city list has loaded.
		await(() -> shown(main) instanceof LocatorFragment && find(shown(main).getView(), "Madrid") != null);
		assertNotNull(find(shown(main).getView(), "France"));
		assertNotNull(find(shown(main).getView(), "Paris"));
		tap(shown(main).getView(), "Madrid");
		View city = shown(main).getView();
		assertTrue(shown(main) instanceof LocatorCityListFragment);
		assertEquals("Madrid", FragMenuActivity.actionBar.getTitle());
		assertNotNull(find(city, "Shop Madrid Chamberí"));
		// The city's list shows only stores of that city.
		assertNull(find(city, "Shop Paris Marais"));

		// the city's actions follow the menu button: search, then the map/list toggle
		// search: the city's list filters, the cloud finds the store in another city
		all(FragMenuActivity.actionBar, ImageButton.class).get(1).performClick();
		all(FragMenuActivity.actionBar, EditText.class).get(0).setText("Paris");
		TextView results = (TextView) city.findViewById(R.id.results_textview);
		// The list filtering out the other Madrid store and the results line appearing both come
		// after the cloud search returns.
		await(() -> results.getVisibility() == View.VISIBLE && find(city, "Shop Madrid Centro") == null);
		// The results line starts with the count of stores found in the cloud, here 1.
		assertTrue(results.getText().toString().startsWith("1 "));
		// Tapping the results line adds the cloud's matches to the list, so a store of another
		// city shows up.
		results.performClick();
		idle();
		assertNotNull(find(city, "Shop Paris Marais"));

		// map and back to the list: the search comes back; then the map again
		all(FragMenuActivity.actionBar, ImageButton.class).get(2).performClick();
		all(FragMenuActivity.actionBar, ImageButton.class).get(1).performClick();
		// After going to the map and back to the list, the bar still holds three buttons: the
		// search did not leave any behind or drop any.
		assertEquals(3, all(FragMenuActivity.actionBar, ImageButton.class).size());
		// map: the city's stores as markers; a marker's info window opens that store
		all(FragMenuActivity.actionBar, ImageButton.class).get(2).performClick();
		idle();
		// In map mode the store list is hidden.
		assertEquals(View.GONE, city.findViewById(R.id.locator_list).getVisibility());
		// A marker's info window shows the store's name and street on two lines. Tapping it opens
		// the store's details.
		tap(city.findViewById(R.id.contact_mapview_container), "Shop Madrid Chamberí\nCalle de Fuencarral 120");
		await(() -> shown(main) instanceof LocatorShopDetails);
		View shop = shown(main).getView();
		assertNotNull(find(shop, "Shop Madrid Chamberí"));
		// Trimmed because the label's text may carry surrounding whitespace.
		assertEquals("Calle de Fuencarral 120, 28010 Madrid", ((TextView) shop.findViewById(R.id.adress_label)).getText().toString().trim());

		shop.findViewById(R.id.tel_btn).performClick();
		assertEquals("tel:+34910000002", chosen(main).getData().toString());
		shop.findViewById(R.id.email_btn).performClick();
		assertEquals("madrid.chamberi@example.com", chosen(main).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.0);
		here.setLongitude(-3.5);
		// Sets the last GPS fix to 40.0, -3.5. Directions use it as the start (saddr) and the
		// store's coordinates as the destination (daddr).
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shop.findViewById(R.id.directions_btn).performClick();
		assertEquals("http://maps.google.com/maps?saddr=40.0,-3.5&daddr=40.434,-3.7026", chosen(main).getData().toString());
		List<TextView> map = all(shop.findViewById(R.id.contact_mapview_container), TextView.class);
		// The details map's first text is the camera line, centred on the store at five decimals.
		assertTrue(map.size() > 1 && map.get(0).getText().toString().startsWith("40.43400, -3.70260"));

		main.onBackPressed();
		idle();
		assertTrue(shown(main) instanceof LocatorCityListFragment);
		// A second Back leaves the city and restores the locator's own title.
		main.onBackPressed();
		idle();
		assertTrue(shown(main) instanceof LocatorFragment);
		assertEquals("Stores", FragMenuActivity.actionBar.getTitle());
	}

	/** Job 13: the system rebuilds the screen over a store's details (rotation, back from the background). */
	@Test
	public void rebuiltScreenOverAStore() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Stores");
		await(() -> shown(main) instanceof LocatorFragment && find(shown(main).getView(), "Madrid") != null);
		tap(shown(main).getView(), "Madrid");
		tap(shown(main).getView(), "Shop Madrid Chamberí");
		assertTrue(shown(main) instanceof LocatorShopDetails);
		// After the activity is rebuilt over a store's details, the title shows Home.
		main.recreate();
		idle();
		assertEquals("Home", FragMenuActivity.actionBar.getTitle());
	}
}
