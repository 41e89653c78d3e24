/*
 * Robolectric tests of a payment driven through SDKMain: choosing a pay type, placing the order,
 * showing the pay page dialog, and querying or dropping the result. Each test checks the result
 * strings handed to the game and the sequence of server commands the base class records. The
 * asserted results are a code, a sign and a text joined by '|', with empty parts when there is no
 * sign or text. setUp saves the country and opens a session before reading
 * MelsaVanFactory.mSDKMain.
 */
package com.melsavan.channel.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.dialog;
import static testsupport.TestSupport.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.melsavan.ui.widget.CommonDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A payment from the cashier's choice through the channel, the order and the pay page, against the billing-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class H5PayChannelTest extends ScreenTestBase {
	SDKMain sdk;

	@Before
	public void setUp() throws Exception {
		saveCountry("ID", "IDR", "EN");
		session();
		sdk = MelsaVanFactory.mSDKMain;
	}

	/**
	 * Looks up a filtered pay type by its description; an unknown description fails the test with
	 * that text.
	 */
	Paytype_Schema type(String desc) {
		for (Object t : sdk.getmFilterPayType()) {
			if (((Paytype_Schema) t).PayTypeDesc.equals(desc))
				return (Paytype_Schema) t;
		}
		throw new AssertionError(desc);
	}

	/** Pays in the type as the cashier does and waits for the pay page. */
	Dialog pay(Paytype_Schema type) throws InterruptedException {
		sdk.startPay(sdk.bulidPayInfo(type), game);
		return payPage();
	}

	/**
	 * Takes everything after OrderID= in the page's last loaded URL, 8 being the length of
	 * OrderID=, so the order id is expected as the last parameter.
	 */
	static String orderOf(Dialog page) {
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		return url.substring(url.indexOf("OrderID=") + 8);
	}

	@Test
	public void paidPageIsQueriedAndOnlyAPaidOrderSucceeds() throws Exception {
		// Tapping Pay on an unpaid order sends a Query, and the game gets 6100 with no sign.
		tap(pay(type("Bank transfer")), "Pay");
		await(() -> results.size() == 1);
		assertEquals("6100||The order has not been paid.", results.get(0));
		assertEquals(Arrays.asList("BegSession", "Order", "Query"), server.commands);
		// an unpaid order leaves the session open for another try; a paid one ends it
		assertNotNull(MelsaVanFactory.mPayResultCallback);

		// Once the server reports the order as paid, the second payment yields 0 with a sign built
		// from this page's own order id.
		server.paid = true;
		Dialog page = pay(type("E-wallet"));
		tap(page, "Pay");
		await(() -> results.size() == 2);
		assertEquals("0|signed:" + orderOf(page) + "|Register to keep your coins.", results.get(1));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}

	@Test
	public void cancelledPageEndsWithoutQueryOrResult() throws Exception {
		// Cancel closes the first page without a query.
		tap(pay(type("Bank transfer")), "Cancel");

		Dialog page = pay(type("Bank transfer"));
		// The back key closes the second page the same way as Cancel.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());
		// Runs the pending main-looper tasks, so that any late query or result would show up
		// before the assertions.
		idle();

		// Two pages mean two Orders, and no Query follows either of them.
		assertEquals(Arrays.asList("BegSession", "Order", "Order"), server.commands);
		assertTrue(results.isEmpty());
	}

	@Test
	public void otherKeysKeepPageAndRedirectToResultEndsIt() throws Exception {
		Dialog page = pay(type("Bank transfer"));
		// A key other than back is not treated as closing the page.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(page.isShowing());
		// the page's script, not a tap, goes to the result
		WebView view = webView(page);
		// Returning true means the client takes the result URL over instead of loading it; the
		// page closes and a query follows, which here finds the order unpaid.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				server.url() + "pay?cmd=_cpay_result&OrderID=" + orderOf(page) + "&res=succ"));
		assertFalse(page.isShowing());
		await(() -> results.size() == 1);
		assertEquals("6100||The order has not been paid.", results.get(0));
	}

	@Test
	public void anEarlierOpenOrderIsCheckedBeforeANewOne() throws Exception {
		// a first order in a fresh game (nothing to pass); the game went away while its page was open
		sdk.startPay(sdk.bulidPayInfo(type("Bank transfer")), game, 0);
		payPage().dismiss();
		// back in the cashier, the user pays again: the question shows on the screen in front
		PayHubActivity hub = open(PayHubActivity.class, new Intent(game, PayHubActivity.class));
		sdk.startPay(sdk.bulidPayInfo(type("Bank transfer")), hub);
		// Polls until a CommonDialog is showing, since the check of the earlier order does not
		// finish synchronously.
		await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog ask = dialog();
		assertEquals("An earlier order is still open.", shadowOf(ask).getMessage().toString());
		Context owner = ask.getContext();
		// Unwraps ContextWrappers down to the activity, to prove that the question belongs to the
		// hub screen and not to the game.
		while (!(owner instanceof Activity))
			owner = ((ContextWrapper) owner).getBaseContext();
		assertSame(hub, owner);

		// The negative button leads to one Query and an unpaid 6100 result.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> results.size() == 1);
		assertEquals("6100||The order has not been paid.", results.get(0));
		assertEquals(Arrays.asList("BegSession", "Order", "Order", "Query"), server.commands);
	}

	@Test
	public void failedOrderReachesMerchantWithoutPage() throws Exception {
		// The virtual pay type fails when the order is placed, so the game gets 6601 and its text
		// without any pay page.
		sdk.startPay(sdk.bulidPayInfo(sdk.getVirtualSchema()), game);
		await(() -> results.size() == 1);
		assertEquals("6601||Not enough coins in the wallet.", results.get(0));

		// With the server unreachable the result is -1 with an empty sign and text.
		unreachableServer();
		sdk.startPay(sdk.bulidPayInfo(type("Bank transfer")), game);
		await(() -> results.size() == 2);
		assertEquals("-1||", results.get(1));
		// The latest dialog is neither a pay page nor still showing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WebViewDlg);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
