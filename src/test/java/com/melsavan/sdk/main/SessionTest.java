package com.melsavan.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.melsavan.SdkContext;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.openid.channel.ui.WebActivity;
import com.melsavan.ui.widget.CommonDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServer;

/** The pay session from the merchant's call, against the billing-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	static final String ORDER = "{\"appid\":\"10001\",\"waresid\":\"1\",\"cporderid\":\"cp-1\"}";
	static final String HUB = "com.melsavan.ui.activity.normalpay.PayHubActivity";

	BillingServer server;
	Activity activity;
	final List<String> results = new ArrayList<String>();
	final MelsaVanFactory.PayResultCallback callback = (code, sign, msg) -> results.add(code + "|" + sign + "|" + msg);

	@Before
	public void setUp() throws Exception {
		server = new BillingServer(0);
		HttpReqTask.getInstance().setServerUrl(server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Cashier.instance().init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	Intent awaitStarted() throws InterruptedException {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	void saveCountry(String country, String currency, String lang) {
		PreferencesHelper prefs = new PreferencesHelper(activity);
		prefs.setCountry(country);
		prefs.setCurrency(currency);
		prefs.setLang(lang);
		prefs.setCountryLocName(country);
	}

	static List<String> descs(List types) {
		List<String> descs = new ArrayList<String>();
		for (Object t : types)
			descs.add(((Paytype_Schema) t).PayTypeDesc + (((Paytype_Schema) t).isGroup ? "*" : ""));
		return descs;
	}

	@Test
	public void entryCallLocatesFillsCashierAndOpensHub() throws Exception {
		MelsaVanFactory.startPay(activity, ORDER, callback);

		Intent hub = awaitStarted();
		assertEquals(HUB, hub.getComponent().getClassName());
		assertEquals(0, hub.getIntExtra("PAY_TYPE_MARK", -1));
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
		PreferencesHelper prefs = new PreferencesHelper(activity);
		assertEquals("ID|IDR|IN|Indonesia", prefs.getCountry() + "|" + prefs.getCurrency() + "|" + prefs.getLang() + "|" + prefs.getCountryLocName());
		assertTrue(prefs.getSupportCountry().contains("Thailand"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void savedCountrySkipsLocation() throws Exception {
		saveCountry("TH", "THB", "EN");
		MelsaVanFactory.startPay(activity, ORDER, callback);

		assertEquals(HUB, awaitStarted().getComponent().getClassName());
		assertEquals(Arrays.asList("BegSession"), server.commands);
		assertEquals("34.65 THB", MelsaVanFactory.mSDKMain.getCurFeeInfo().feeTip);
	}

	@Test
	public void begSessionFailuresReachMerchantOnce() throws Exception {
		saveCountry("ID", "IDR", "EN");
		MelsaVanFactory.startPay(activity, "{\"appid\":\"10001\",\"waresid\":\"9\"}", callback);
		await(() -> results.size() == 1);
		assertEquals("1002||Unknown wares.", results.get(0));
		assertEquals("Unknown wares.", ShadowToast.getTextOfLatestToast());
		assertNull(MelsaVanFactory.mPayResultCallback);

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		HttpReqTask.getInstance().setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		MelsaVanFactory.startPay(activity, ORDER, callback);
		await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String offline = activity.getString(com.peldevik.gplay.rod.R.string.halo_network_unconnent);
		assertEquals(offline, shadowOf(dialog).getMessage().toString());
		assertEquals(1, results.size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-1||" + offline, results.get(1));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}

	static LocationResponse location(String codes) throws Exception {
		return (LocationResponse) Response.decodeJson(LocationResponse.class, new JSONObject("{CmdID:'Location', lastModifed:7,"
				+ "locCountryCode:'" + codes + "', countrys:["
				+ "{country_code:'ID', country_name_loc:'Indonesia', currencyInfos:[{code:'IDR'}], langInfos:[{code:'IN'}]},"
				+ "{country_code:'TH', country_name_loc:'Thailand', currencyInfos:[{code:'THB'},{code:'USD'}],"
				+ " langInfos:[{code:'JA'},{code:'RU'},{code:'EN'}]}]}"));
	}

	@Test
	public void cacheLocationPositionPlacesSessionOrAsksForSettings() throws Exception {
		SDKMain sdk = SDKMain.getInstance(activity, 1);
		PreferencesHelper prefs = new PreferencesHelper(activity);
		for (String none : new String[] { "[]", "" }) {
			sdk.cacheLocationPosition(location(none), prefs, "10001");
			Intent settings = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.melsavan.ui.activity.SelectSettingsActivity", settings.getComponent().getClassName());
			assertEquals(0x40000, settings.getFlags() & 0x40000);
			assertTrue(settings.hasExtra(MelsaVanFactory.TAG));
		}
		sdk.cacheLocationPosition(location("not json"), prefs, "10001");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", prefs.getCountry());

		sdk.setStrPayInfo(ORDER);
		sdk.cacheLocationPosition(location("[\\\"TH\\\",\\\"ID\\\"]"), prefs, "10001");
		assertEquals("TH|THB|RU|Thailand|7", prefs.getCountry() + "|" + prefs.getCurrency() + "|" + prefs.getLang() + "|"
				+ prefs.getCountryLocName() + "|" + prefs.getLastModified());
		assertEquals("RU", sdk.getLang());
		assertEquals(HUB, awaitStarted().getComponent().getClassName());
		assertEquals(Arrays.asList("BegSession"), server.commands);
	}

	@Test
	public void queryResultsReachMerchantThroughHandler() throws Exception {
		saveCountry("ID", "IDR", "EN");
		MelsaVanFactory.startPay(activity, ORDER, callback);
		awaitStarted();
		SDKMain sdk = MelsaVanFactory.mSDKMain;

		sdk.query(false, "O1", "T1", "", 401);
		await(() -> results.size() == 1);
		assertEquals("6100||The order has not been paid.", results.get(0));
		assertNotNull(MelsaVanFactory.mPayResultCallback);

		server.paid = true;
		sdk.query(false, "O2", "T1", "", 401);
		await(() -> results.size() == 2);
		assertEquals("0|signed:O2|Register to keep your coins.", results.get(1));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}

	@Test
	public void handlerMapsOtherMessages() throws Exception {
		MelsaVanFactory.mActivity = activity;
		MelsaVanFactory.mSDKMain = SDKMain.getInstance(activity, 1);
		MelsaVanFactory.mPayResultCallback = callback;
		MelsaVanFactory.ResultHandler handler = new MelsaVanFactory.ResultHandler();

		handler.handleMessage(Message.obtain(handler, 10091, 0, -1, ""));
		handler.handleMessage(Message.obtain(handler, 10091, 20001, -1, ""));
		handler.handleMessage(Message.obtain(handler, 10101, 6422, 0, "order refused"));
		handler.handleMessage(Message.obtain(handler, 10092));
		assertEquals(Arrays.asList("20001||", "6422||order refused"), results);

		handler.handleMessage(Message.obtain(handler, 10093, 401, -1, "T77 is still open"));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("T77 is still open", shadowOf(ask).getMessage().toString());
		assertEquals("Pay again", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		Message paid = Message.obtain(handler, 10094, 0, 1, "reg");
		Bundle data = new Bundle();
		data.putString("url", "https://merchant.invalid/notify");
		paid.setData(data);
		handler.handleMessage(paid);
		Intent notify = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), notify.getComponent().getClassName());
		assertEquals("https://merchant.invalid/notify", notify.getStringExtra("PARAM_REQUIRED_STRING_URL"));
		assertTrue(results.get(2).startsWith("0|"));
		assertTrue(results.get(2).endsWith("|reg"));
		assertNull(MelsaVanFactory.mPayResultCallback);
	}
}
