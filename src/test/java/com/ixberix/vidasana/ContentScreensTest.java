/*
 * Drives the app under Robolectric against the local cloud on Launcher.PORT, opening each content
 * screen from the sliding menu and checking what it shows and which intents or screens its actions
 * lead to. Every test starts with startApp. Tests that need other cloud data rewrite a copy of it
 * and serve it before startApp, through serveConfig or through cloudData and serveCloud. The
 * helpers page and share read the story page's WebView and drive its share popup through the
 * static FragMenuActivity.actionBar, which holds whichever bar the current screen has set up.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aramobile.lib.PullToRefreshListView;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.fragment.ContactFragment;
import com.ixberix.vidasana.fragment.WebViewFragment;
import com.ixberix.vidasana.fragment.WvFragment;
import com.ixberix.vidasana.utils.Utils;

/** Home, News, Help, the web page modules and Contact, each reached from the sliding menu. */
public class ContentScreensTest extends AppTest {

	/**
	 * Host and port of the cloud that Launcher.startCloud listens on. The URLs the assertions
	 * expect are built from it, so they follow Launcher.PORT.
	 */
	private static final String CLOUD = "127.0.0.1:" + Launcher.PORT;
	/**
	 * The news feed's URL. Its md5 names the feed's cache file, so it must be exactly the URL the
	 * app fetches, or the stale copy below would land in a file the app never reads.
	 */
	private static final String FEED = "http://" + CLOUD + "/feeds/news.xml";

	@Test
	public void homeShowsTheLogoAndFourHeadlinesRefreshesOnPullAndOpensAStory() throws Exception {
		FragMenuActivity main = (FragMenuActivity) startApp();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.home_list);
		ImageView logo = (ImageView) main.findViewById(R.id.home_logo);
		// Four rows and a visible logo mean the home feed was fetched and the module chose the
		// logo over the splash image.
		await(() -> list.getRefreshableView().getCount() == 4 && logo.getVisibility() == View.VISIBLE);
		// the logo (wide) rather than the splash image (tall), as the module has headlines
		await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 2
				* ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());

		// pulling fetches the feed again even though the copy in the cache is recent
		try (FileWriter stale = new FileWriter(new File(main.getCacheDir(), Utils.md5(FEED)))) {
			// Writes a one-item feed titled "Old news" under the feed's cache name. If the pull
			// read the cache instead of the network, that title would show in the list.
			stale.write("<rss version=\"2.0\"><channel><item><title>Old news</title></item></channel></rss>");
		}
		list.setRefreshing();
		// The pull header going back to GONE marks the end of the refresh, so the checks below see
		// the refreshed list and not the one shown before.
		await(() -> list.findViewById(R.id.pull_to_refresh_header).getVisibility() == View.GONE);
		assertNull(find(list, "Old news"));
		assertEquals(4, list.getRefreshableView().getCount());

		// Tapping a headline opens the story in a WvFragment with the details title and the share
		// action in the bar.
		tap(list, "Meet our new vitamin range");
		assertTrue(shown(main) instanceof WvFragment);
		assertEquals(main.getString(R.string.details_title), FragMenuActivity.actionBar.getTitle());
		assertTrue(page(main).contains("Ask in any shop for advice on our new vitamin range."));
		assertNotNull(FragMenuActivity.actionBar.findViewById(R.id.actionbar_item));
	}

	@Test
	public void homeWithoutHeadlinesShowsTheSplashImageAlone() throws IOException {
		// Turns the headlines param of the app config from 1 to 0. serveConfig fails at once if
		// the config no longer holds the "from" text.
		serveConfig("<param name=\"headlines\">1</param>", "<param name=\"headlines\">0</param>");
		FragMenuActivity main = (FragMenuActivity) startApp();
		ImageView splash = (ImageView) main.findViewById(R.id.home_logo);
		// The splash is told from the logo by its shape, taller than wide, which is the opposite
		// of the check in the first test.
		await(() -> splash.getVisibility() == View.VISIBLE && splash.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) splash.getDrawable()).getBitmap().getHeight()
						> ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, main.findViewById(R.id.home_list).getVisibility());
	}

	@Test
	public void playlistNewsSourceFeaturesOnlyItsFeaturedEntriesAtHome() throws IOException {
		// Switches the news source from the RSS feed to a playlist. Home then lists only the
		// playlist's featured entries (2 here), while News lists all of them (4).
		serveConfig("@rss/" + FEED, "@playlist/300");
		FragMenuActivity main = (FragMenuActivity) startApp();
		ListView home = ((PullToRefreshListView) main.findViewById(R.id.home_list)).getRefreshableView();
		await(() -> home.getCount() == 2);
		assertNotNull(find(home, "Spring opening hours"));
		assertNotNull(find(home, "New organic range"));

		open(main, "News");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.news_list);
		await(() -> list.getRefreshableView().getCount() == 4);
		tap(list, "Tea tasting workshop");
		assertTrue(page(main).contains("Every Friday at 18:00 in Shop Madrid Chamberí. Free entry."));
	}

	@Test
	public void newsListsTheFeedRefreshesAndSharesAStory() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "News");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.news_list);
		// The default feed has five stories. The count staying at 5 after the refresh shows that a
		// refresh replaces the rows instead of appending them.
		await(() -> list.getRefreshableView().getCount() == 5);
		list.setRefreshing();
		await(() -> list.findViewById(R.id.pull_to_refresh_header).getVisibility() == View.GONE);
		assertEquals(5, list.getRefreshableView().getCount());

		tap(list, "Opening in Lyon");
		assertTrue(shown(main) instanceof WvFragment);
		assertTrue(page(main).contains("Visit us at 5 place Bellecour from next month."));

		share(main, "Facebook");
		// The error toast may be posted after the click returns, so the test polls for it instead
		// of checking once.
		await(() -> main.getString(R.string.facebook_confirmation_dialog_error_msg).equals(ShadowToast.getTextOfLatestToast()));

		share(main, "Twitter");
		Uri tweet = shadowOf(main).getNextStartedActivity().getData();
		assertEquals("twitter.com", tweet.getHost());
		// The tweet text is the story's title, a space, and a short link on the local cloud under
		// /s/ followed by word characters.
		assertTrue(tweet.getQueryParameter("text").matches("Opening in Lyon http://127\\.0\\.0\\.1:" + Launcher.PORT + "/s/\\w+"));

		// E-mail and More both start a chooser. Its EXTRA_INTENT is a SEND of type message/rfc822
		// with the story's title as the subject.
		for (String item : new String[] { main.getString(R.string.email), main.getString(R.string.more) }) {
			share(main, item);
			Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("message/rfc822", send.getType());
			assertEquals("Opening in Lyon", send.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	@Test
	public void helpListsItsFeedAndOpensAnEntry() throws IOException {
		Path data = cloudData(), feed = data.resolve("feeds/help.xml");
		// Splits a sentence of the help feed across two lines, so the assertion below checks that
		// the line break reaches the page unchanged.
		Files.writeString(feed, Files.readString(feed).replace("the cart and", "the cart\nand"));
		serveCloud(data);
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Help");
		// The help list is the first child of the fragment's root view, not a view with its own
		// id.
		ListView list = (ListView) ((ViewGroup) shown(main).getView()).getChildAt(0);
		await(() -> list.getCount() == 3);
		tap(list, "How do I order?");
		assertTrue(shown(main) instanceof WvFragment);
		assertTrue(page(main).contains("Add products to the cart\nand tap Order."));
		// a link of another scheme goes to the app that handles it, not to the page
		WebView web = (WebView) main.findViewById(R.id.web_webview);
		// Returning true means the WebView does not load the link. The app instead starts an
		// activity whose data is the tel: URI.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+34910000000"));
		assertEquals("tel:+34910000000", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void webPageLoadsItsUrlAndTheMenuGoesPreviousNextAndRefreshes() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Web page");
		assertTrue(shown(main) instanceof WebViewFragment);
		WebView web = (WebView) main.findViewById(R.id.web_webview);
		String welcome = "http://" + CLOUD + "/static/pages/welcome.html";
		String about = "http://" + CLOUD + "/static/pages/about.html";
		// The module loads its page URL directly, so getLastLoadedUrl holds it, while story pages
		// go through loadDataWithBaseURL (see page).
		assertEquals(welcome, shadowOf(web).getLastLoadedUrl());
		// a link is followed inside the page, a myapp: link as http (the host's WebView keeps no
		// history of its own, so the visits are recorded as the engine would)
		shadowOf(web).pushEntryToHistory(welcome);
		// A myapp: link is turned into the same host and path over http and loaded inside the
		// page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "myapp://" + CLOUD + "/static/pages/about.html");
		assertEquals(about, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(about);
		// a link of another scheme goes to the app that handles it
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.com"));
		assertEquals("mailto:info@example.com", shadowOf(main).getNextStartedActivity().getDataString());

		RoboMenu menu = new RoboMenu(main);
		// Builds the options menu into a RoboMenu only to check that the next and refresh items
		// exist. The clicks below go through the activity's own menu handling.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(R.id.next_menu_item));
		assertNotNull(menu.findItem(R.id.refresh_menu_item));
		// With the history welcome then about, Previous goes back to welcome and Next goes forward
		// to about again.
		shadowOf(main).clickMenuItem(R.id.previous_menu_item);
		assertEquals(welcome, web.getUrl());
		shadowOf(main).clickMenuItem(R.id.next_menu_item);
		assertEquals(about, web.getUrl());
		shadowOf(main).clickMenuItem(R.id.refresh_menu_item);
		// Refresh reloads the current page once instead of loading a URL again.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void contactShowsItsDetailsOpensThemAndTheTermsAndMapsTheShop() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Contact");
		Fragment contact = shown(main);
		assertTrue(contact instanceof ContactFragment);
		View screen = contact.getView();
		assertNotNull(find(screen, "Calle Mayor 1, 28013 Madrid (Spain)"));
		assertNotNull(find(screen, "Opening hours: Mon-Sat 9:00-20:00"));

		tap(screen, "+34910000000");
		// chosen is the AppTest helper that yields the intent offered for the tap, checked here as
		// ACTION_DIAL with the tel: data.
		Intent dial = chosen(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+34910000000", dial.getDataString());
		tap(screen, main.getString(R.string.email));
		assertArrayEquals(new String[] { "info@example.com" }, chosen(main).getStringArrayExtra(Intent.EXTRA_EMAIL));
		String[][] links = { { main.getString(R.string.web), "http://" + CLOUD + "/static/pages/about.html" },
				{ main.getString(R.string.facebook), "https://www.facebook.com/example" },
				{ main.getString(R.string.twitter), "https://twitter.com/example" } };
		// Web, Facebook and Twitter each start an ACTION_VIEW for their URL directly, unlike the
		// phone and e-mail taps.
		for (String[] link : links) {
			tap(screen, link[0]);
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}

		// the map is centred on the shop's marker; its latitude is written with a decimal comma
		SupportMapFragment map = (SupportMapFragment) contact.getChildFragmentManager().findFragmentById(R.id.map);
		// The camera line gives the position with five decimals and the zoom level.
		assertNotNull(find(map.getView(), "40.41680, -3.70380  zoom 15.0"));
		// Kept to check that the view rebuilt after Back sizes its map box to the same height.
		int mapHeight = screen.findViewById(R.id.contact_mapview_container).getLayoutParams().height;
		// The marker line gives the same position printed with every digit of the stored number.
		assertNotNull(find(map.getView(), "40.41680145263672, -3.7037999629974365"));

		tap(screen, main.getString(R.string.terms_label));
		assertTrue(shown(main) instanceof WvFragment);
		// The terms page takes its title from the page, not from the details title used for
		// stories.
		assertEquals("Terms and Conditions", FragMenuActivity.actionBar.getTitle());
		assertEquals("http://" + CLOUD + "/static/pages/terms.html",
				((WebView) main.findViewById(R.id.web_webview)).getUrl());
		// Back pops the terms page. After idle the same ContactFragment instance is shown again,
		// but with a view built anew.
		main.onBackPressed();
		idle();
		assertSame(contact, shown(main));
		// the view made anew sizes its own map box, and its map shows the camera line and one marker
		assertEquals(mapHeight, contact.getView().findViewById(R.id.contact_mapview_container).getLayoutParams().height);
		map = (SupportMapFragment) contact.getChildFragmentManager().findFragmentById(R.id.map);
		assertNotNull(find(map.getView(), "40.41680145263672, -3.7037999629974365"));
		assertEquals(2, all(map.getView(), TextView.class).size());
	}

	/** Serves a copy of the stand-in's data in which the config of the app has the text replaced. */
	private void serveConfig(String from, String to) throws IOException {
		Path data = cloudData(), app = data.resolve("apps/1001.xml");
		String xml = Files.readString(app);
		// Guards against a replace that finds nothing and leaves the config unchanged, which would
		// make the test pass for the wrong reason.
		assertTrue(xml.contains(from));
		Files.writeString(app, xml.replace(from, to));
		serveCloud(data);
	}

	/** The html that the story page shows. */
	private static String page(FragMenuActivity main) {
		// Reads the html passed to the last loadDataWithBaseURL. Pages opened with loadUrl do not
		// show up here.
		return shadowOf((WebView) main.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps the story page's share action, then the item of its menu. */
	private static void share(FragMenuActivity main, String item) {
		FragMenuActivity.actionBar.findViewById(R.id.actionbar_item).performClick();
		// The share menu is a popup window, reached through the application's latest popup and not
		// through the activity's views.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
	}
}
