/*
 * Checks the push checkbox of SettingsActivity, opened from the main activity's menu: ticking it
 * registers with C2DM through a started service, the choice survives reopening the screen, and
 * unticking unregisters.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.ixberix.vidasana.activities.SettingsActivity;

public class SettingsTest extends AppTest {

	@Test
	public void pushCheckboxKeepsTheChoiceAndRegistersOrUnregistersWithC2dm() {
		Activity main = startApp();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The empty loop drains every service started at launch, so the next one read is the one
		// the settings screen starts.
		while (app.getNextStartedService() != null)
			; // the splash screen's first registration
		shadowOf(main).clickMenuItem(R.id.settings_menu_item);
		Activity settings = follow(main);
		assertTrue(settings instanceof SettingsActivity);
		CheckedTextView push = (CheckedTextView) settings.findViewById(R.id.checkedText_push);
		assertFalse(push.isChecked());

		push.performClick();
		assertTrue(push.isChecked());
		Intent register = app.getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// The sender extra comes from the c2dm_sender_id string, and app must hold a parcelable.
		assertEquals(settings.getString(R.string.c2dm_sender_id), register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") != null);
		settings.finish();
		shadowOf(main).clickMenuItem(R.id.settings_menu_item);
		// A new SettingsActivity reads the saved choice, so the box is still ticked.
		push = (CheckedTextView) follow(main).findViewById(R.id.checkedText_push);
		assertTrue(push.isChecked());

		push.performClick();
		assertFalse(push.isChecked());
		Intent unregister = app.getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", unregister.getAction());
		assertNull(unregister.getStringExtra("sender"));
		// Unregistering starts one service and nothing else.
		assertNull(app.getNextStartedService());
	}
}
