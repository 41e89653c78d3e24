/*
 * Drives the mini cashier from the SDK's pay-hub call with lead flag 1 through a wallet order the
 * billing server refuses, a jump to the full hub, and an exit through the back confirmation. One
 * Intent is reused for both openings, so the second instance gets the same pay-type extra. results
 * and server.commands keep growing across the steps, which is why the cancel report is read at
 * index 1, after the refused order's entry at index 0.
 */
package com.melsavan.ui.activity.iapppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.click;
import static testsupport.TestSupport.dialog;
import static testsupport.TestSupport.started;

import android.content.DialogInterface;
import android.content.Intent;

import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.peldevik.gplay.rod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini cashier, as SDKMain opens it when the session's lead flag is 1. */
@RunWith(RobolectricTestRunner.class)
public class IAppPayHubActivityTest extends ScreenTestBase {
	@Test
	public void paysFromWalletLeadsToHubAndBackReportsCancel() throws Exception {
		session();
		MelsaVanFactory.mSDKMain.onCallPayHub(1);
		// The PAY_TYPE_MARK of 3000 is the same pay type the submit button later makes current, so
		// the mini cashier is tied to that one type.
		Intent intent = started(game);
		assertEquals(3000, intent.getIntExtra("PAY_TYPE_MARK", 0));
		IAppPayHubActivity mini = open(IAppPayHubActivity.class, intent);
		// The two views are joined before comparing, so the check covers both halves and the space
		// between them, whichever view holds it.
		assertEquals("99 coin (14850 IDR)", text(mini, R.id.tv_vc_price) + text(mini, R.id.tv_currency_price));

		mini.submitButton.performClick();
		assertEquals(3000, MelsaVanFactory.mSDKMain.getmCurrPayType().PayType);
		// the stand-in's wallet is empty: the order is refused and the mini cashier stays
		await(() -> results.size() == 1);
		// The refusal comes back from the server, not from a local check: the Order command was
		// sent.
		assertTrue(server.commands.contains("Order"));

		mini.payHubButton.performClick();
		assertEquals(PayHubActivity.class.getName(), shadowOf(mini).getNextStartedActivity().getComponent().getClassName());
		// Moving to the hub finishes the mini cashier, so a fresh instance is opened below for the
		// back-press checks.
		assertTrue(mini.isFinishing());

		mini = open(IAppPayHubActivity.class, intent);
		mini.onBackPressed();
		assertEquals("Leave the cashier without paying?", shadowOf(dialog()).getMessage().toString());
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Declining keeps the screen; only the second back press, answered positively, finishes it
		// and adds the cancel report.
		assertFalse(mini.isFinishing());
		mini.onBackPressed();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(mini.isFinishing());
		assertEquals("10092||The payment was cancelled.", results.get(1));
		// The pay result callback is cleared once the cancel has been reported.
		assertNull(MelsaVanFactory.mPayResultCallback);
	}
}
