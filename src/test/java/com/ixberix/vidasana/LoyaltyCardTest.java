/*
 * Fills in the loyalty card sign-up form, checks that a malformed e-mail is rejected with an
 * alert, then submits. The form turns into the card with the code the cloud returns. Going Home
 * and back builds a new view that still shows the same card, so the card outlives the view.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.fragment.HomeFragment;
import com.ixberix.vidasana.fragment.LoyaltyCardFragment;

/** Job 12: the loyalty card's sign-up form, its registration on the cloud and the stored card. */
public class LoyaltyCardTest extends AppTest {

	@Test
	public void signUpRegistersTheCardAndLaterVisitsShowIt() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		open(main, "Loyalty card");
		await(() -> shown(main) instanceof LoyaltyCardFragment);
		View form = shown(main).getView();
		assertEquals(View.VISIBLE, form.findViewById(R.id.email_input).getVisibility());
		// Before sign-up the input fields show and the card's name line is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.name_text).getVisibility());

		type(form, R.id.name_input, "Ana");
		type(form, R.id.surname_input, "Lopez");
		type(form, R.id.phone_input, "600000000");
		// An address without a dot in its domain is rejected with the emailincorrect alert, and no
		// request is made.
		type(form, R.id.email_input, "ana.lopez@example");
		form.findViewById(R.id.ok_button).performClick();
		assertEquals(main.getString(R.string.emailincorrect), alert());

		type(form, R.id.email_input, "ana.lopez@example.com");
		form.findViewById(R.id.ok_button).performClick();
		// The code arrives from the cloud after the click, so the test polls for its prefix.
		await(() -> text(form, R.id.desc_text).startsWith("LC-1001-"));
		String code = text(form, R.id.desc_text);
		assertEquals("Ana Lopez", text(form, R.id.name_text));
		assertEquals(View.INVISIBLE, form.findViewById(R.id.email_input).getVisibility());

		open(main, "Home");
		await(() -> shown(main) instanceof HomeFragment);
		open(main, "Loyalty card");
		await(() -> shown(main) instanceof LoyaltyCardFragment);
		View card = shown(main).getView();
		// A new view instance, so the card shown below comes from stored data and not from the
		// earlier view.
		assertTrue(card != form);
		assertEquals(code, text(card, R.id.desc_text));
		assertEquals("Ana Lopez", text(card, R.id.name_text));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.email_input).getVisibility());
	}

	/**
	 * Sets the text of the EditText with the given id inside form.
	 */
	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
