/*
 * Checks the group screen from its two entry points. From the hub it takes its title from the
 * clicked row and lists only the order's pay types whose groupName matches, in the order's
 * sequence; card types go on to CardInfoActivity for card details, while another type is selected
 * at once. From the charge screen a member leads to the amount screen, which prices the charge in
 * its order's currency and, once paid, finishes every charge screen above the hub, which then
 * resumes with the new balance.
 */
package com.melsavan.ui.activity.normalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.activity.PutAmountForChargeActivity;
import com.peldevik.gplay.rod.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A group's members, opened from the hub's pay types or from the charge types. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeGroupsActivityTest extends ScreenTestBase {
	/**
	 * Every type built here shares the same channel name and entry, so only PayType, description
	 * and group differ between them.
	 */
	static Paytype_Schema type(int payType, String desc, String group) {
		Paytype_Schema type = new Paytype_Schema();
		type.PayType = payType;
		type.PayTypeDesc = desc;
		type.groupName = group;
		type.ChannelName = "channel.h5pay";
		type.ChannelEntry = "H5PayChannel";
		return type;
	}

	@Test
	public void payGroupListsOnlyItsMembersAndCardTypesAskForCardDetails() throws Exception {
		PayHubActivity hub = hub();
		PayHubActivityTest.row(hub, 1).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		Order_Schema order = new Order_Schema();
		order.PayTypeList = new Paytype_Schema[] { type(3080, "Credit card", "Cards"), type(405, "Prepaid card", "Cards"),
				type(406, "Voucher", "Vouchers"), type(401, "Bank transfer", null), type(3090, "Debit card", "Cards") };
		// The order is set before the group screen opens, so its list is built from these five
		// types.
		Cashier.instance().notifyPayTypeInfo(order);
		PayTypeGroupsActivity group = open(PayTypeGroupsActivity.class, intent);
		ListView list = (ListView) group.findViewById(R.id.ll_setting_listview);
		assertEquals("Cards", text(group, R.id.tv_left_activity_title));
		// Voucher (another group) and Bank transfer (no group) are left out; the three Cards
		// members keep their array order.
		assertEquals(Arrays.asList("Credit card", "Prepaid card", "Debit card"), rows(list));

		SDKMain sdk = MelsaVanFactory.mSDKMain;
		list.performItemClick(null, 1, 0);
		// Prepaid card (405) starts no screen and becomes current directly, while Credit card and
		// Debit card open CardInfoActivity.
		assertNull(shadowOf(group).getNextStartedActivity());
		assertEquals(405, sdk.getmCurrPayType().PayType);
		list.performItemClick(null, 0, 0);
		assertEquals(CardInfoActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 0);
		Intent card = shadowOf(group).getNextStartedActivity();
		// On this path from the hub the card screen's intent carries pageSource 0.
		assertEquals(0, card.getIntExtra("pageSource", -1));

		CardInfoActivity info = open(CardInfoActivity.class, card);
		assertEquals("Debit card|14850 IDR", text(info, R.id.tv_left_activity_title) + "|" + text(info, R.id.tv_card_price));
		info.findViewById(R.id.button_submit).performClick();
		// With empty fields the submit only shows a toast, and 405 stays the current pay type.
		assertEquals("Fill in every card detail.", ShadowToast.getTextOfLatestToast());
		assertEquals(405, sdk.getmCurrPayType().PayType);
		((EditText) info.findViewById(R.id.et_card_no)).setText("4111111111111111");
		((EditText) info.findViewById(R.id.et_card_expiry)).setText("12/30");
		((EditText) info.findViewById(R.id.et_card_cvv)).setText("123");
		info.findViewById(R.id.button_submit).performClick();
		// With all three fields filled, Debit card (3090) becomes current and the card number is
		// written into the order's pay info JSON.
		assertEquals(3090, sdk.getmCurrPayType().PayType);
		assertTrue(sdk.getOrderBean().getPayInfo().contains("\"CardNo\":\"4111111111111111\""));
	}

	@Test
	public void chargeTypesLeadToGroupOrAmountAndAChargeEndsOnItsScreens() throws Exception {
		// The hub's controller is kept so the hub can be paused under the charge screens and
		// resumed at the end.
		ActivityController<PayHubActivity> hubs = Robolectric.buildActivity(PayHubActivity.class, session()).setup();
		PayHubActivity hub = hubs.get();
		account("R", 0);
		hub.refreshUI();
		hub.chargeButton.performClick();
		hubs.pause();
		ChargeActivity charge = open(ChargeActivity.class, shadowOf(hub).getNextStartedActivity());
		ListView types = (ListView) charge.findViewById(R.id.ll_setting_listview);
		// The charge screen lists two types and leaves out the hub's E-wallet.
		assertEquals(Arrays.asList("Bank transfer", "Cards"), rows(types));

		types.performItemClick(null, 1, 0);
		PayTypeGroupsActivity group = open(PayTypeGroupsActivity.class, shadowOf(charge).getNextStartedActivity());
		ListView members = (ListView) group.findViewById(R.id.ll_setting_listview);
		// Reached from the charge types, Cards holds only Credit card, and choosing it leads to
		// the amount screen, not a pay page or card form.
		assertEquals(Arrays.asList("Credit card"), rows(members));
		members.performItemClick(null, 0, 0);
		assertEquals(PutAmountForChargeActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

		types.performItemClick(null, 0, 0);
		PutAmountForChargeActivity amount = open(PutAmountForChargeActivity.class, shadowOf(charge).getNextStartedActivity());
		assertEquals("Bank transfer|coin", text(amount, R.id.tv_left_activity_title) + "|" + text(amount, R.id.tv_charge_unit));
		amount.findViewById(R.id.button_submit).performClick();
		// Submitting with no amount only shows a toast.
		assertEquals("Enter how many to add.", ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.et_charge_amount)).setText("7");
		// priced in the currency its order names (the charge type's), not in the session's IDR
		assertEquals("You pay 0.07 USD", text(amount, R.id.tv_charge_price));
		amount.findViewById(R.id.button_submit).performClick();
		SDKMain sdk = MelsaVanFactory.mSDKMain;
		// Type 501 becomes current with a charge value of 0.07 USD for 7 coins, so one coin is
		// 0.01 USD here, and the session is marked as a charge.
		assertEquals("501|0.07|USD|true", sdk.getmCurrPayType().PayType + "|" + sdk.getChargeValue() + "|"
				+ sdk.getOrderBean().getCurrency() + "|" + sdk.isCharge());

		// an unpaid charge tells why and stays; a paid one closes the charge screens, and the hub shows the coins as it resumes
		tap(payPage(), "Pay");
		await(() -> "The order has not been paid.".equals(ShadowToast.getTextOfLatestToast()));
		// The unpaid charge keeps the amount screen open; it is submitted again below, once the
		// server reports orders as paid.
		assertFalse(amount.isFinishing());
		server.paid = true;
		amount.findViewById(R.id.button_submit).performClick();
		tap(payPage(), "Pay");
		await(amount::isFinishing);
		// The paid charge finishes the amount, charge and group screens, but not the hub beneath
		// them.
		assertTrue(charge.isFinishing() && group.isFinishing());
		assertFalse(hub.isFinishing());
		hubs.resume();
		// Resuming the hub redraws the balance from 0 to the 7 coins just charged.
		assertEquals("7", text(hub, R.id.tv_balance));
	}
}
