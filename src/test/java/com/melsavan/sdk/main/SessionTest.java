/*
 * Runs the pay session from MelsaVanFactory.startPay. Without a saved country it sends Location,
 * stores the located country, then sends BegSession, fills the cashier and starts the hub; with a
 * saved country it sends BegSession alone. Other tests call cacheLocationPosition directly with
 * decoded Location answers. They also feed messages to ResultHandler to see which reach the
 * merchant's callback and which clear it.
 */
package com.melsavan.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.click;
import static testsupport.TestSupport.dialog;
import static testsupport.TestSupport.started;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.melsavan.SdkContext;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.openid.channel.ui.WebActivity;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.widget.CommonDialog;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay session from the merchant's call, against the billing-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ScreenTestBase {
	/**
	 * Kept as a string because the hub is compared by its component's class name.
	 */
	static final String HUB = "com.melsavan.ui.activity.normalpay.PayHubActivity";

	@Test
	public void entryCallLocatesFillsCashierAndOpensHub() throws Exception {
		Intent hub = session();
		assertEquals(HUB, hub.getComponent().getClassName());
		// The -1 default shows that the extra is present and set to 0.
		assertEquals(0, hub.getIntExtra("PAY_TYPE_MARK", -1));
		// server.commands lists the commands the server received, in order.
		assertEquals(Arrays.asList("Location", "BegSession"), server.commands);
		SDKMain sdk = MelsaVanFactory.mSDKMain;
		assertEquals("10001", MelsaVanFactory.mAppID);
		assertEquals("60 Gems", sdk.getWaresName());
		assertEquals("14850 IDR", sdk.getCurFeeInfo().feeTip);
		assertEquals("99 coin", sdk.getCurVcFeeinfo().feeTip);
		assertEquals(Arrays.asList("Bank transfer", "Cards*", "E-wallet"), descs(sdk.getmFilterPayType()));
		assertEquals(Arrays.asList("Credit card", "Debit card"), descs(sdk.getPaytypeGroupList()));
		assertEquals(2, sdk.getChargeType().size());
		assertEquals("IDR", sdk.getCurrencyRate().Currency);
		assertEquals("coin", sdk.getVCRate().Currency);
		assertEquals("Q", sdk.getUserStatus());
		assertTrue(sdk.isSupportWallet());
		assertTrue(SdkContext.getInstance().getToken().startsWith("tok"));
		PreferencesHelper prefs = new PreferencesHelper(game);
		// Location saved ID, IDR, IN and the local name, and it also kept the supported-country
		// list.
		assertEquals("ID|IDR|IN|Indonesia", prefs.getCountry() + "|" + prefs.getCurrency() + "|" + prefs.getLang() + "|" + prefs.getCountryLocName());
		assertTrue(prefs.getSupportCountry().contains("Thailand"));
		// Opening the hub reports nothing to the merchant.
		assertTrue(results.isEmpty());
	}

	@Test
	public void savedCountrySkipsLocation() throws Exception {
		saveCountry("TH", "THB", "EN");
		assertEquals(HUB, session().getComponent().getClassName());
		assertEquals(Arrays.asList("BegSession"), server.commands);
		assertEquals("34.65 THB", MelsaVanFactory.mSDKMain.getCurFeeInfo().feeTip);

		// the next order is a new session
		String first = MelsaVanFactory.mSDKMain.getTransID();
		session();
		// Each startPay sends a new BegSession, so the transaction ID changes.
		assertNotEquals(first, MelsaVanFactory.mSDKMain.getTransID());
	}

	@Test
	public void begSessionFailuresReachMerchantOnce() throws Exception {
		saveCountry("ID", "IDR", "EN");
		// The server refuses wares 9. The merchant hears the code and message once, a toast
		// repeats the message, and the callback is dropped.
		MelsaVanFactory.startPay(game, "{\"appid\":\"10001\",\"waresid\":\"9\"}", callback);
		await(() -> results.size() == 1);
		assertEquals("1002||Unknown wares.", results.get(0));
		assertEquals("Unknown wares.", ShadowToast.getTextOfLatestToast());
		assertNull(MelsaVanFactory.mPayResultCallback);

		unreachableServer();
		MelsaVanFactory.startPay(game, ORDER, callback);
		// A connection failure shows a dialog and holds back the result until the positive button
		// is clicked. Then -1 and the offline text reach the merchant, and the callback is
		// cleared.
		await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		AlertDialog dialog = dialog();
		String offline = game.getString(com.peldevik.gplay.rod.R.string.halo_network_unconnent);
		assertEquals(offline, shadowOf(dialog).getMessage().toString());
		assertEquals(1, results.size());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("-1||" + offline, results.get(1));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}

	/**
	 * Builds a Location answer whose locCountryCode is the given string, itself JSON text, with ID
	 * and TH as the supported countries and lastModifed 7.
	 */
	static LocationResponse location(String codes) throws Exception {
		return (LocationResponse) Response.decodeJson(LocationResponse.class, new JSONObject("{CmdID:'Location', lastModifed:7,"
				+ "locCountryCode:'" + codes + "', countrys:["
				+ "{country_code:'ID', country_name_loc:'Indonesia', currencyInfos:[{code:'IDR'}], langInfos:[{code:'IN'}]},"
				+ "{country_code:'TH', country_name_loc:'Thailand', currencyInfos:[{code:'THB'},{code:'USD'}],"
				+ " langInfos:[{code:'JA'},{code:'RU'},{code:'EN'}]}]}"));
	}

	@Test
	public void cacheLocationPositionPlacesSessionOrAsksForSettings() throws Exception {
		SDKMain sdk = SDKMain.getInstance(game, 1);
		PreferencesHelper prefs = new PreferencesHelper(game);
		// An empty list, an empty string and a code outside the list each start the settings
		// screen with the TAG extra and the flag asserted below.
		for (String none : new String[] { "[]", "", "[\\\"XX\\\"]" }) {
			sdk.cacheLocationPosition(location(none), prefs, "10001");
			Intent settings = shadowOf(game).getNextStartedActivity();
			assertEquals("com.melsavan.ui.activity.SelectSettingsActivity", settings.getComponent().getClassName());
			assertEquals(0x40000, settings.getFlags() & 0x40000);
			assertTrue(settings.hasExtra(MelsaVanFactory.TAG));
		}
		// Text that is not JSON starts nothing and saves no country.
		sdk.cacheLocationPosition(location("not json"), prefs, "10001");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("", prefs.getCountry());

		// The order is set first, since a located country goes straight on to BegSession with it.
		sdk.setStrPayInfo(ORDER);
		// Of TH and ID, TH is taken with its first currency, THB. The language saved is RU, and
		// lastModified 7 comes from the answer.
		sdk.cacheLocationPosition(location("[\\\"TH\\\",\\\"ID\\\"]"), prefs, "10001");
		assertEquals("TH|THB|RU|Thailand|7", prefs.getCountry() + "|" + prefs.getCurrency() + "|" + prefs.getLang() + "|"
				+ prefs.getCountryLocName() + "|" + prefs.getLastModified());
		assertEquals("RU", sdk.getLang());
		assertEquals(HUB, started(game).getComponent().getClassName());
		assertEquals(Arrays.asList("BegSession"), server.commands);
	}

	@Test
	public void handlerMapsOtherMessages() throws Exception {
		MelsaVanFactory.mActivity = game;
		MelsaVanFactory.mSDKMain = SDKMain.getInstance(game, 1);
		MelsaVanFactory.mPayResultCallback = callback;
		// The handler reads mActivity, mSDKMain and mPayResultCallback from the factory's static
		// fields, so they are set first.
		MelsaVanFactory.ResultHandler handler = new MelsaVanFactory.ResultHandler();

		// 10091 with arg1 0 and the bare 10092 report nothing, while 20001 and the 6422 refusal
		// reach the callback with an empty sign.
		handler.handleMessage(Message.obtain(handler, 10091, 0, -1, ""));
		handler.handleMessage(Message.obtain(handler, 10091, 20001, -1, ""));
		handler.handleMessage(Message.obtain(handler, 10101, 6422, 0, "order refused"));
		handler.handleMessage(Message.obtain(handler, 10092));
		// a refused wallet charge is not a failed payment
		MelsaVanFactory.mSDKMain.isCharge = true;
		handler.handleMessage(Message.obtain(handler, 10101, 6422, 0, "charge refused"));
		MelsaVanFactory.mSDKMain.isCharge = false;
		assertEquals(Arrays.asList("20001||", "6422||order refused"), results);

		// With arg1 0, obj reg and a url in the data, the handler opens the url in WebActivity,
		// reports 0 with reg as the message, and clears the callback.
		Message paid = Message.obtain(handler, 10094, 0, 1, "reg");
		Bundle data = new Bundle();
		data.putString("url", "https://merchant.invalid/notify");
		paid.setData(data);
		handler.handleMessage(paid);
		Intent notify = shadowOf(game).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), notify.getComponent().getClassName());
		assertEquals("https://merchant.invalid/notify", notify.getStringExtra("PARAM_REQUIRED_STRING_URL"));
		assertTrue(results.get(2).startsWith("0|"));
		assertTrue(results.get(2).endsWith("|reg"));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}
}
