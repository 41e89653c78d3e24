package com.melsavan.ui.activity.normalpay;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A group's members, opened from the hub's pay types or from the charge types. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeGroupsActivityTest extends ScreenTestBase {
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
		Cashier.instance().notifyPayTypeInfo(order);
		PayTypeGroupsActivity group = open(PayTypeGroupsActivity.class, intent);
		ListView list = (ListView) group.findViewById(R.id.ll_setting_listview);
		assertEquals("Cards", text(group, R.id.tv_left_activity_title));
		assertEquals(Arrays.asList("Credit card", "Prepaid card", "Debit card"), rows(list));

		SDKMain sdk = MelsaVanFactory.mSDKMain;
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(group).getNextStartedActivity());
		assertEquals(405, sdk.getmCurrPayType().PayType);
		list.performItemClick(null, 0, 0);
		assertEquals(CardInfoActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 0);
		Intent card = shadowOf(group).getNextStartedActivity();
		assertEquals(0, card.getIntExtra("pageSource", -1));

		CardInfoActivity info = open(CardInfoActivity.class, card);
		assertEquals("Debit card|14850 IDR", text(info, R.id.tv_left_activity_title) + "|" + text(info, R.id.tv_card_price));
		info.findViewById(R.id.button_submit).performClick();
		assertEquals("Fill in every card detail.", ShadowToast.getTextOfLatestToast());
		assertEquals(405, sdk.getmCurrPayType().PayType);
		((EditText) info.findViewById(R.id.et_card_no)).setText("4111111111111111");
		((EditText) info.findViewById(R.id.et_card_expiry)).setText("12/30");
		((EditText) info.findViewById(R.id.et_card_cvv)).setText("123");
		info.findViewById(R.id.button_submit).performClick();
		assertEquals(3090, sdk.getmCurrPayType().PayType);
		assertTrue(sdk.getOrderBean().getPayInfo().contains("\"CardNo\":\"4111111111111111\""));
	}

	@Test
	public void chargeTypesLeadToGroupOrAmountAndCharge() throws Exception {
		PayHubActivity hub = hub();
		account("R", 0);
		hub.refreshUI();
		hub.chargeButton.performClick();
		ChargeActivity charge = open(ChargeActivity.class, shadowOf(hub).getNextStartedActivity());
		ListView types = (ListView) charge.findViewById(R.id.ll_setting_listview);
		assertEquals(Arrays.asList("Bank transfer", "Cards"), rows(types));

		types.performItemClick(null, 1, 0);
		PayTypeGroupsActivity group = open(PayTypeGroupsActivity.class, shadowOf(charge).getNextStartedActivity());
		ListView members = (ListView) group.findViewById(R.id.ll_setting_listview);
		assertEquals(Arrays.asList("Credit card"), rows(members));
		members.performItemClick(null, 0, 0);
		assertEquals(PutAmountForChargeActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

		types.performItemClick(null, 0, 0);
		PutAmountForChargeActivity amount = open(PutAmountForChargeActivity.class, shadowOf(charge).getNextStartedActivity());
		assertEquals("Bank transfer|coin", text(amount, R.id.tv_left_activity_title) + "|" + text(amount, R.id.tv_charge_unit));
		amount.findViewById(R.id.button_submit).performClick();
		assertEquals("Enter how many to add.", ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.et_charge_amount)).setText("7");
		assertEquals("You pay 1050 IDR", text(amount, R.id.tv_charge_price));
		amount.findViewById(R.id.button_submit).performClick();
		SDKMain sdk = MelsaVanFactory.mSDKMain;
		assertEquals("501|1050|true", sdk.getmCurrPayType().PayType + "|" + sdk.getChargeValue() + "|" + sdk.isCharge());
		await(() -> server.commands.contains("Order"));
	}
}
