/*
 * Checks how BaseFragment picks a screen for a module and how the tab bar app lays out its
 * modules. The first test parses an inline configuration with XMLHelper and asks newInstance for
 * each module. The second writes an edited app configuration into a copy of the cloud data, serves
 * it through AppTest and starts the app.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.support.v4.app.FragmentActivity;

import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.fragment.LocatorFragment;
import com.ixberix.vidasana.fragment.WebViewFragment;
import com.ixberix.vidasana.utils.xml.XMLHelper;

public class BaseFragmentTest extends AppTest {

	@Test
	public void moduleTypesMapIgnoringCaseAndInactiveOrUnknownModulesGetNoScreen() {
		// None of these modules has an order, so they keep their document order, indexes 0 to 4.
		List<PaasModule> mods = XMLHelper.parseConfig("<application id=\"1\" layout=\"tabbar\">"
				+ "<module type=\"LOCATOR\"><param name=\"is_active\">1</param><param name=\"source\">@playlist/200</param></module>"
				+ "<module type=\"About\"><param name=\"is_active\">1</param></module>"
				+ "<module type=\"help\"><param name=\"is_active\">0</param></module>"
				+ "<module type=\"news\"><param name=\"menu_text\">News</param></module>"
				+ "<module type=\"parking\"><param name=\"is_active\">1</param></module></application>").getModules();
		BaseFragment locator = BaseFragment.newInstance(mods.get(0));
		assertTrue(locator instanceof LocatorFragment);
		// The fragment keeps the very module object it was created from.
		assertSame(mods.get(0), locator.getModule());
		// The mixed-case About type still maps to a web view screen.
		assertTrue(BaseFragment.newInstance(mods.get(1)) instanceof WebViewFragment);
		// Index 2 has is_active 0, index 3 has no is_active param at all and index 4 has the
		// unknown type parking; each gets no fragment.
		assertNull(BaseFragment.newInstance(mods.get(2)));
		assertNull(BaseFragment.newInstance(mods.get(3)));
		assertNull(BaseFragment.newInstance(mods.get(4)));
	}

	@Test
	public void tabBarWithFiveActiveModulesShowsThemAllWithoutMoreTab() throws IOException {
		// app 1001 served as the tab bar app cut after its sixth module, which is inactive
		Path data = cloudData();
		// Builds app 1001 from the text of app 1002: every module before loyaltycard, then that
		// module with is_active switched to 0, then closing tags.
		String app = Files.readString(data.resolve("apps/1002.xml"));
		int sixth = app.indexOf("<module type=\"loyaltycard\"");
		String inactive = app.substring(sixth, app.indexOf("</module>", sixth)).replace("\"is_active\">1", "\"is_active\">0");
		Files.writeString(data.resolve("apps/1001.xml"), app.substring(0, sixth) + inactive + "</module></application>");
		serveCloud(data);
		FragmentActivity main = startApp();
		assertTrue(main instanceof FragTabActivity);
		// Exactly the five active modules become tabs, with no extra tab.
		assertEquals(Arrays.asList("Inicio", "Noticias", "Productos", "Carrito", "Tiendas"), TabBarTest.labels(main));

		// a later start without the splash screen's setting finds the stored application
		BaseFragment.setApplication(null);
		// After clearing, getApplication still returns an application whose layout is the served
		// tab bar one.
		assertNotNull(BaseFragment.getApplication());
		assertEquals("tabbar", BaseFragment.getApplication().getLayout());
	}
}
