/*
 * Exercises the full cashier hub opened by hub(): its session texts and pay-type rows, the ad
 * overlay with its first-launch and new-URL rules, the buttons and menu that depend on the
 * account, row clicks that open a group or go straight to a pay page, and wallet pay with its
 * charge prompt. Each test changes the user with account(type, balance) and then calls
 * refreshUI(), so every assertion after a refresh reflects the latest account. row and rows are
 * also used by PayTypeGroupsActivityTest.
 */
package com.melsavan.ui.activity.normalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.click;
import static testsupport.TestSupport.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsavan.interfaces.bean.ADCache;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.widget.CommonDialog;
import com.peldevik.gplay.rod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The cashier hub as SDKMain opens it at the end of the session. */
@RunWith(RobolectricTestRunner.class)
public class PayHubActivityTest extends ScreenTestBase {
	/**
	 * The rows sit inside the first child of payListLayout, not directly in payListLayout, so
	 * index i counts within that child.
	 */
	static View row(PayHubActivity hub, int i) {
		return ((ViewGroup) hub.payListLayout.getChildAt(0)).getChildAt(i);
	}

	/**
	 * Collects each row's pay type name in display order, so a whole list can be compared in one
	 * assertion.
	 */
	static List<String> rows(PayHubActivity hub) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) hub.payListLayout.getChildAt(0)).getChildCount(); i++)
			rows.add(((TextView) row(hub, i).findViewById(R.id.tv_pay_type_name)).getText().toString());
		return rows;
	}

	@Test
	public void showsSessionAndExitReportsCancelOnce() throws Exception {
		PayHubActivity hub = hub();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, hub.getRequestedOrientation());
		// Five views are joined with '|' for one comparison; balance "0" and unit " coin" (with
		// its leading space) hold before anyone signs in.
		assertEquals("60 Gems|14850 IDR|0| coin|Indonesia", hub.waresNameView.getText() + "|" + hub.priceView.getText() + "|"
				+ hub.balanceView.getText() + "|" + hub.balanceUnitView.getText() + "|" + hub.rightMsgView.getText());
		assertEquals(Arrays.asList("Bank transfer", "Cards", "E-wallet"), rows(hub));
		assertEquals("Sign in", hub.loginButton.getText().toString());
		// With no signed-in account the charge button is hidden and the login button offers
		// sign-in.
		assertEquals(View.GONE, hub.chargeButton.getVisibility());

		// the session's ad covers the hub; back does nothing until it is closed
		await(() -> hub.adLayout.isShown());
		hub.onBackPressed();
		// While the ad covers the hub, back raises no CommonDialog, so the latest dialog is some
		// other kind or none.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		hub.findViewById(R.id.remoteImageView_close).performClick();
		assertFalse(hub.adLayout.isShown());

		hub.onBackPressed();
		assertEquals("Leave the cashier without paying?", shadowOf(dialog()).getMessage().toString());
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// The negative button keeps the hub open; leaving takes a second back press answered
		// positively.
		assertFalse(hub.isFinishing());
		hub.onBackPressed();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(hub.isFinishing());
		// Exactly one cancel report: the declined first attempt added nothing to results.
		assertEquals(Arrays.asList("10092||The payment was cancelled."), results);
		assertNull(MelsaVanFactory.mPayResultCallback);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGameGetsHorizontalLayout() throws Exception {
		PayHubActivity hub = hub();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, hub.getRequestedOrientation());
		// In landscape the parent of the pay list's scroll view lays its children out
		// horizontally.
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) hub.payListScrollView.getParent()).getOrientation());
	}

	@Test
	public void userStatusPicksSignInOrWalletPayChargeAndAccountMenu() throws Exception {
		PayHubActivity hub = hub();
		account("Q", 120);
		// User type Q with 120 in the wallet shows the balance tip urging sign-in instead of the
		// wallet controls.
		hub.refreshUI();
		assertEquals("You have 120 in your wallet. Sign in to use it.", hub.balanceTipView.getText().toString());
		assertEquals(View.VISIBLE, hub.balanceTipView.getVisibility());
		hub.titleView.getRootView().findViewById(R.id.v_title_bar_aipay).performLongClick();
		// For type Q a long press on the title bar opens no account menu.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		hub.loginButton.performClick();
		// the hub in front shows the signed-in account (the stand-in's, with an empty wallet) at once
		await(() -> hub.balanceView.getText().toString().equals("0") && hub.balanceTipView.getVisibility() == View.GONE);

		// Type R is the signed-in case: wallet pay, the charge button and the logged-in layout
		// show, the tip hides, and the long press now opens the menu.
		account("R", 0);
		hub.refreshUI();
		assertEquals("Pay from wallet", hub.loginButton.getText().toString());
		assertEquals(View.VISIBLE, hub.chargeButton.getVisibility());
		assertEquals(View.VISIBLE, hub.loginedLayout.getVisibility());
		assertEquals(View.GONE, hub.balanceTipView.getVisibility());
		hub.findViewById(R.id.v_title_bar_aipay).performLongClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		assertEquals(Arrays.asList("Switch account"), rows(items));
		items.performItemClick(null, 0, 0);
		// Choosing Switch account closes the menu before the sign-in answer arrives.
		assertFalse(menu.isShowing());
		// no account given: the sign-in service answers with a new guest account, which the session takes
		await(() -> Cashier.instance().getLoginName().startsWith("guest"));
		// The new guest account keeps user type Q.
		assertEquals("Q", Cashier.instance().getUserType());

		account("X", 0);
		hub.refreshUI();
		// Type X hides the right activity area but keeps its space, since it is INVISIBLE rather
		// than GONE.
		assertEquals(View.INVISIBLE, hub.rightActivityLayout.getVisibility());
	}

	@Test
	public void adShowsOnFirstLaunchThenOnlyForNewUrl() throws Exception {
		PayHubActivity hub = hub();
		PreferencesHelper prefs = new PreferencesHelper(hub);
		String ad = ADCache.getInstance().getADUri();
		await(() -> hub.adLayout.isShown());
		// The URL of the ad just shown is stored under key_ad_imageUrl_old, so a refresh with the
		// same URL leaves the ad hidden.
		assertEquals(ad, prefs.getString("key_ad_imageUrl_old", ""));

		hub.refreshUI();
		assertEquals(View.GONE, hub.adLayout.getVisibility());
		// A changed URL, here only by a query suffix, counts as a new ad: it shows again and the
		// stored URL moves to it.
		ADCache.getInstance().notifyInitOrUpdate(ad + "?v=2");
		hub.refreshUI();
		await(() -> hub.adLayout.isShown());
		assertEquals(ad + "?v=2", prefs.getString("key_ad_imageUrl_old", ""));

		// a first launch while the session names no ad stays the first launch
		prefs.put("key_ad_is_first", true);
		ADCache.getInstance().notifyInitOrUpdate(null);
		hub.refreshUI();
		assertEquals(View.GONE, hub.adLayout.getVisibility());
		// A refresh that had no ad leaves the first-launch flag set instead of using it up.
		assertTrue(prefs.getBoolean("key_ad_is_first", false));
	}

	@Test
	public void payTypeRowOpensItsGroupOrPays() throws Exception {
		PayHubActivity hub = hub();
		row(hub, 1).performClick();
		Intent group = shadowOf(hub).getNextStartedActivity();
		assertEquals(PayTypeGroupsActivity.class.getName(), group.getComponent().getClassName());
		// Row 1 is Cards, a group, so it opens PayTypeGroupsActivity with SOURCE extra 1 instead
		// of paying.
		assertEquals(1, group.getIntExtra(PayTypeGroupsActivity.SOURCE, 0));

		row(hub, 2).performClick();
		SDKMain sdk = MelsaVanFactory.mSDKMain;
		// Row 2 is E-wallet, a single type: it becomes current at once, with a final pay of 13365
		// against the 14850 IDR price shown.
		assertEquals("E-wallet|13365", sdk.getmCurrPayType().PayTypeDesc + "|" + sdk.getFinalPay());
		Dialog page = payPage();

		// a paid order ends the session and closes the cashier
		server.paid = true;
		tap(page, "Pay");
		await(() -> results.size() == 1);
		// A result starting with "0|" is the success report, and the hub finishes with it.
		assertTrue(results.get(0).startsWith("0|"));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void walletPayOffersChargeWhenBalanceIsShort() throws Exception {
		PayHubActivity hub = hub();
		// A balance of 98 against a price of 99 coin is one short, so wallet pay asks to charge
		// first and the positive button opens ChargeActivity.
		account("R", 98);
		hub.refreshUI();
		hub.loginButton.performClick();
		assertEquals("Paying 99 (99 coin) from the wallet takes more than its balance. Charge the wallet first?",
				shadowOf(dialog()).getMessage().toString());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(ChargeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// At exactly 99 the balance is enough: no prompt, pay type 3000 becomes current and an
		// Order is sent.
		account("R", 99);
		hub.refreshUI();
		hub.loginButton.performClick();
		assertEquals(3000, MelsaVanFactory.mSDKMain.getmCurrPayType().PayType);
		await(() -> server.commands.contains("Order"));
	}
}
