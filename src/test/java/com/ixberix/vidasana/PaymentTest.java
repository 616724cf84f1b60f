package com.ixberix.vidasana;

import static com.ixberix.vidasana.ProductsCartTest.openCart;
import static com.ixberix.vidasana.ProductsCartTest.order;
import static com.ixberix.vidasana.ProductsCartTest.tapButton;
import static com.ixberix.vidasana.ProductsCartTest.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.widget.EditText;

import com.ixberix.vidasana.activities.AuthorizePaymentActivity;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.utils.Utils;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import stubserver.CloudServer;

/** Jobs 10 (card payment through the Authorize.net form) and 11 (PayPal payments). */
public class PaymentTest extends AppTest {

	@After
	public void approveNothing() {
		// Approval is static state of the server. Reset to declining so it cannot carry over into
		// the next test.
		CloudServer.setGatewayApprove(false);
	}

	/** Job 10: an approved card payment posts the order to the cloud, shows success and empties the cart. */
	@Test
	public void approvedCardPaymentPostsTheOrderAndEmptiesTheCart() {
		FragMenuActivity main = cartWithMatcha();
		AuthorizePaymentActivity card = cardForm(main);
		// Approval is set after the form opens and before paying.
		CloudServer.setGatewayApprove(true);
		pay(card, "Ana Lopez", "4111111111111111", "123");
		await(card::isFinishing);
		assertEquals(AuthorizePaymentActivity.TRANSACTION_APPROVED, shadowOf(card).getResultCode());

		returnResult(main, card);
		// The cart empties only after the result is handed back, so the test waits.
		await(() -> Utils.getCart().isEmpty());
		assertEquals(main.getString(R.string.transactioncompleted), alert());
		// The server keeps every order it received, so only the last one is checked.
		List<String> orders = CloudServer.running(Launcher.PORT).orders();
		assertTrue(orders.get(orders.size() - 1).endsWith(
				"email ana@example.com, pick-up Shop Madrid Centro, 1 x Matcha powder at 12.90 [30g], total 12.90"));
	}

	/** Job 10's error paths: the form's field checks, then the declining gateway -> transaction failed. */
	@Test
	public void cardFormChecksItsFieldsAndADeclinedPaymentFails() {
		FragMenuActivity main = cartWithMatcha();
		AuthorizePaymentActivity card = cardForm(main);
		// Blank name gives errorempty, 12 digits give the card error, a 2-digit code gives the ccv
		// error. None of them finishes the form.
		pay(card, "", "4111111111111111", "123");
		assertEquals(card.getString(R.string.errorempty), alert());
		pay(card, "Ana Lopez", "411111111111", "123");
		assertEquals(card.getString(R.string.authorize_field_card), alert());
		pay(card, "Ana Lopez", "4111111111111111", "12");
		assertEquals(card.getString(R.string.authorize_field_ccv), alert());
		assertFalse(card.isFinishing());

		pay(card, "Ana Lopez", "4111111111111111", "1234"); // cards with a four-digit code pass
		// The progress dialog of the gateway request. The test waits for the form to finish and
		// the dialog to close.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> card.isFinishing() && !progress.isShowing());
		returnResult(main, card);
		assertEquals(main.getString(R.string.transactionfailed), alert());
		// A declined payment keeps the item, and isShowPayView is false so Order can be used
		// again.
		assertEquals(1, Utils.getCart().size());
		assertFalse(main.isShowPayView);
	}

	/** Job 11: both PayPal checkouts get the cart total; unpaid, the app keeps the cart and allows Order again. */
	@Test
	public void payPalStandInsGetTheCartTotalAndAnswerUnpaid() {
		FragMenuActivity main = cartWithMatcha();
		// Set as during a payment, so the check in answer() shows the app clears it.
		main.isShowPayView = true;
		main.startTransactionPayPal("ana@example.com", "orders@example.com", "Shop Madrid Centro");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		PayPalPayment payment = started.intent.getParcelableExtra("com.paypal.android.sdk.payment");
		// The first string in the parcel is read as the amount. compareTo ignores scale, so 12.9
		// would also pass.
		Parcel parcel = Parcel.obtain();
		payment.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(0, new BigDecimal("12.90").compareTo(new BigDecimal(parcel.readString())));
		answer(main, started, PaymentActivity.class);

		main.isShowPayView = true;
		main.startTransaction("ana@example.com", "orders@example.com", "Shop Madrid Centro");
		started = shadowOf(main).getNextStartedActivityForResult();
		com.paypal.android.MEP.PayPalPayment mep = (com.paypal.android.MEP.PayPalPayment) started.intent
				.getSerializableExtra("com.paypal.android.MEP.PAYMENT");
		// equals compares scale as well, so the subtotal must be 12.90, not 12.9.
		assertEquals(new BigDecimal("12.90"), mep.getSubtotal());
		answer(main, started, PayPalActivity.class);
	}

	/** Lets the PayPal stand-in answer and hands its result to the app: unpaid, nothing happens but the flag. */
	private static void answer(FragMenuActivity main, ShadowActivity.IntentForResult started,
			Class<? extends Activity> type) {
		// Clears earlier alerts so the null check below concerns only this answer.
		ShadowAlertDialog.reset();
		Activity payPal = start(type, started.intent);
		// The PayPal activity answers RESULT_CANCELED as soon as it starts.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());
		returnResult(main, payPal);
		assertFalse(main.isShowPayView);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		assertEquals(1, Utils.getCart().size());
	}

	/** Starts the app, buys the Matcha powder (12,90) and opens the cart. */
	private static FragMenuActivity cartWithMatcha() {
		FragMenuActivity main = (FragMenuActivity) startApp();
		tapProduct(main, 0, "Matcha powder");
		tapButton(main.getString(R.string.buy));
		openCart(main);
		return main;
	}

	/** Orders the cart with Ana's e-mail and opens the card form that the app starts for its result. */
	private static AuthorizePaymentActivity cardForm(FragMenuActivity main) {
		order(main, "ana@example.com");
		return start(AuthorizePaymentActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
	}

	/** Hands the result of the finished screen that main started for a result back to main. */
	private static void returnResult(FragMenuActivity main, Activity done) {
		// The finished screen's own start intent goes back, so main sees the request it made.
		shadowOf(main).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Fills the card form with an expiry next year and taps its pay button. */
	private static void pay(AuthorizePaymentActivity card, String name, String number, String code) {
		((EditText) card.findViewById(R.id.authnet_fullname_edit)).setText(name);
		((EditText) card.findViewById(R.id.authnet_card_edit)).setText(number);
		((EditText) card.findViewById(R.id.authnet_expiration_edit))
				.setText("12/" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
		((EditText) card.findViewById(R.id.authnet_ccv_edit)).setText(code);
		// The expiry is December of next year, so it is always in the future when the form checks
		// it.
		card.findViewById(R.id.authnet_auth_login_button).performClick();
	}
}
