/*
 * Checks rules of the app's parsing and helper code without any screen: XMLHelper's config and RSS
 * parsing, the cart total in Utils, CloudClient's token handling, a Store built from a partial
 * location, and a content field reading its remote object from the local server. Each test runs
 * after Utils gets the application as its context. product and field build contents from named
 * fields.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.ixberix.vidasana.entities.NewsEntry;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;
import com.ixberix.vidasana.utils.xml.XMLHelper;

public class RulesTest extends AppTest {

	@Before
	public void context() {
		Utils.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void configGivesTheApplicationItsModulesAndParamsWithEmptyValuesAsEmptyText() {
		// The cart module has no order attribute; its order 5 comes from its order param, and both
		// the empty and the self-closing params read as empty text.
		PaasApplication app = XMLHelper.parseConfig("<application id=\"7\" name=\"Shop\" language=\"es\" currency=\"EUR\""
				+ " layout=\"tabbar\" pribgcol=\"#112233\" splash=\"http://h/s.png\">"
				+ "<module type=\"news\" order=\"2\"><param name=\"menu_text\">News</param><param name=\"source\"></param></module>"
				+ "<module type=\"cart\"><param name=\"order\">5</param><param name=\"info\"/></module></application>");
		assertEquals(7, app.getId());
		assertEquals("tabbar", app.getLayout());
		assertEquals("es", app.getLanguage());
		assertEquals("EUR", app.getCurrency());
		assertEquals("#112233", app.getPriBgColor());
		assertEquals("http://h/s.png", app.getSplashImg());
		assertEquals(2, app.getModules().size());
		PaasModule news = app.getModules().get(0), cart = app.getModules().get(1);
		assertEquals("news", news.getType());
		assertEquals(2, news.getOrder());
		assertEquals("News", news.getParam("menu_text").getValue());
		assertEquals("", news.getParam("source").getValue());
		assertEquals(5, cart.getOrder());
		assertEquals("", cart.getParam("info").getValue());
		// Truncated XML parses to null rather than to a partial application.
		assertNull(XMLHelper.parseConfig("<application id=\"7\"><module"));
	}

	@Test
	public void feedGivesItemsWithStoryAndTheirEnclosuresByKind() throws IOException {
		// The item's content:encoded CDATA becomes its story, and its enclosures are sorted by
		// MIME type into image, video and audio URLs.
		String rss = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>"
				+ "<item><title>One</title><link>http://h/1</link><description>Short</description>"
				+ "<content:encoded><![CDATA[<p>Full</p>]]></content:encoded>"
				+ "<enclosure url=\"http://h/1.jpg\" type=\"image/jpeg\"/><enclosure url=\"http://h/1.mp4\" type=\"video/mp4\"/></item>"
				+ "<item><title>Two</title><enclosure url=\"http://h/2.mp3\" type=\"audio/mpeg\"/></item></channel></rss>";
		List<NewsEntry> items = XMLHelper.parseFeed(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, items.size());
		NewsEntry one = items.get(0), two = items.get(1);
		assertEquals("One", one.getTitle());
		assertEquals("http://h/1", one.getUrl());
		assertEquals("Short", one.getDescription());
		assertEquals("<p>Full</p>", one.getStory());
		assertEquals("http://h/1.jpg", one.getImageUrl());
		assertEquals("http://h/1.mp4", one.getVideoUrl());
		// With both an image and a video enclosure, the media type is VIDEO.
		assertEquals(NewsEntry.RSSMedia.VIDEO, one.getMediaType());
		assertNull(one.getAudioUrl());
		assertEquals("Two", two.getTitle());
		assertEquals("http://h/2.mp3", two.getAudioUrl());
		assertNull(two.getImageUrl());
		assertNull(two.getVideoUrl());
	}

	@Test
	public void cartTotalReadsDecimalCommasAndCountsEachBuy() {
		// The cart is kept by Utils across tests, so it is cleared before and after.
		Utils.clearCart();
		Product oil = product("Olive oil", "12,90"), tea = product("Tea", "4.50");
		// oil is bought twice as the same object, and the cart keeps a single line for it.
		for (Product bought : new Product[] { oil, oil, tea }) {
			bought.setQuantity(1); // as the product page's Buy does
			Utils.addToCart(bought);
		}
		assertEquals(2, Utils.getCart().size());
		// 12,90 reads as 12.90, so 2 × 12.90 + 4.50 = 30.30.
		assertEquals(30.30, Utils.getTotalCart(), 1e-9);
		Utils.clearCart();
	}

	@Test
	public void cloudTokenIsFetchedOnceDroppedByInitAndNullForBadCredentials() {
		CloudClient.init("client@example.com", "YOUR_CLOUD_PASSWORD");
		// getAccessToken returns the same token while one is held, init drops it so the next call
		// fetches a new one, and wrong credentials give null.
		String token = CloudClient.getAccessToken();
		assertNotNull(token);
		assertEquals(token, CloudClient.getAccessToken());
		CloudClient.init("client@example.com", "YOUR_CLOUD_PASSWORD");
		assertNotEquals(token, CloudClient.getAccessToken());
		CloudClient.init("client@example.com", "wrong");
		assertNull(CloudClient.getAccessToken());
	}

	@Test
	public void storeWithALocationLackingItsLongitudeIsBuiltWithoutCoordinates() {
		PaasContent content = new PaasContent(1, "Lyon", null);
		content.getFields().add(field("title", "Lyon"));
		// The location holds one number with no longitude, and the store's two coordinates must
		// then sum to zero.
		content.getFields().add(field("location", "45.76"));
		Store store = new Store(content); // as the store locator builds it
		assertEquals("Lyon", store.getTitle());
		assertEquals(0, store.getLatitude() + store.getLongitude(), 0);
	}

	@Test
	public void eachFieldOfAContentCachesItsOwnObjectByteForByte() throws IOException {
		for (String file : new String[] { "pages/about.html", "img/logo.png" }) {
			// The field's name is the path's first directory and its value a URL on the local
			// server under /static/.
			PaasContent.ContentField f = field(file.substring(0, file.indexOf('/')), "http://127.0.0.1:" + Launcher.PORT + "/static/" + file);
			f.setContentId(9);
			try (InputStream in = f.getRemoteObject()) {
				// The stream must match the served file byte for byte.
				assertArrayEquals(file, Files.readAllBytes(Path.of("stubs/server/data/static", file)), in.readAllBytes());
			}
		}
	}

	/** A product as the product screens build it from a playlist content. */
	private static Product product(String title, String price) {
		PaasContent content = new PaasContent(1, title, null);
		content.getFields().add(field("title", title));
		content.getFields().add(field("price", price));
		// No quantity is set here; the cart test sets it before each add.
		return new Product(content);
	}

	private static PaasContent.ContentField field(String name, String value) {
		PaasContent.ContentField f = new PaasContent.ContentField();
		f.setName(name);
		f.setValue(value);
		return f;
	}
}
