package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import android.support.v4.app.FragmentActivity;

import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.fragment.LocatorFragment;
import com.ixberix.vidasana.fragment.WebViewFragment;
import com.ixberix.vidasana.utils.xml.XMLHelper;

import stubserver.CloudServer;

public class BaseFragmentTest extends AppTest {

	@Test
	public void moduleTypesMapIgnoringCaseAndInactiveOrUnknownModulesGetNoScreen() {
		List<PaasModule> mods = XMLHelper.parseConfig("<application id=\"1\" layout=\"tabbar\">"
				+ "<module type=\"LOCATOR\"><param name=\"is_active\">1</param><param name=\"source\">@playlist/200</param></module>"
				+ "<module type=\"About\"><param name=\"is_active\">1</param></module>"
				+ "<module type=\"help\"><param name=\"is_active\">0</param></module>"
				+ "<module type=\"news\"><param name=\"menu_text\">News</param></module>"
				+ "<module type=\"parking\"><param name=\"is_active\">1</param></module></application>").getModules();
		BaseFragment locator = BaseFragment.newInstance(mods.get(0));
		assertTrue(locator instanceof LocatorFragment);
		assertSame(mods.get(0), locator.getModule());
		assertTrue(BaseFragment.newInstance(mods.get(1)) instanceof WebViewFragment);
		assertNull(BaseFragment.newInstance(mods.get(2)));
		assertNull(BaseFragment.newInstance(mods.get(3)));
		assertNull(BaseFragment.newInstance(mods.get(4)));
	}

	@Test
	public void tabBarWithFiveActiveModulesShowsThemAllWithoutMoreTab() throws IOException {
		// app 1001 served as the tab bar app cut after its sixth module, which is inactive
		String app = new String(Files.readAllBytes(Path.of("stubs/server/data/apps/1002.xml")), StandardCharsets.UTF_8);
		int sixth = app.indexOf("<module type=\"loyaltycard\"");
		String inactive = app.substring(sixth, app.indexOf("</module>", sixth)).replace("\"is_active\">1", "\"is_active\">0");
		serve(app.substring(0, sixth) + inactive + "</module></application>");
		FragmentActivity main = startApp();
		assertTrue(main instanceof FragTabActivity);
		assertEquals(Arrays.asList("Inicio", "Noticias", "Productos", "Carrito", "Tiendas"), TabBarTest.labels(main));

		// a later start without the splash screen's setting finds the stored application
		BaseFragment.setApplication(null);
		assertNotNull(BaseFragment.getApplication());
		assertEquals("tabbar", BaseFragment.getApplication().getLayout());
	}

	private static boolean replaced;

	/**
	 * Serves, on the app's port, the stand-in's data with app 1001's config replaced (when given) and a user
	 * without applications added (empty@example.com / empty123); restore() puts the stand-in's own data back.
	 */
	static void serve(String app1001) throws IOException {
		Path data = Files.createTempDirectory("cloud");
		Path own = Path.of("stubs/server/data");
		Files.createDirectories(data.resolve("apps"));
		for (String f : new String[] { "playlists.txt", "apps/1001.xml", "apps/1002.xml" })
			Files.copy(own.resolve(f), data.resolve(f));
		if (app1001 != null)
			Files.write(data.resolve("apps/1001.xml"), app1001.getBytes(StandardCharsets.UTF_8));
		Files.write(data.resolve("users.txt"), (new String(Files.readAllBytes(own.resolve("users.txt")), StandardCharsets.UTF_8)
				+ "\nempty@example.com|empty123|\n").getBytes(StandardCharsets.UTF_8));
		CloudServer.running(8089).stop();
		replaced = true;
		System.setProperty("stubserver.data", data.toString());
		try {
			CloudServer.start(8089);
		} finally {
			System.clearProperty("stubserver.data");
		}
	}

	@After
	public void restoreCloud() {
		restore();
	}

	static void restore() {
		if (replaced) {
			CloudServer.running(8089).stop();
			Launcher.startCloud();
			replaced = false;
		}
	}
}
