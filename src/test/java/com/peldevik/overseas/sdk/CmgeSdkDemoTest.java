/*
 * Robolectric tests that drive the SDK demo activity through its buttons, against a billing server
 * whose URL is set on the HTTP singleton before the activity is built. Each test starts from a
 * fresh server, device settings and fully set-up activity. tearDown stops the server and quits the
 * game on the SDK manager singleton, whose state outlives the activity. Sign-in screens are
 * answered through the shared helper. Results are read from toasts, view visibility, started
 * intents and the order JSON the SDK keeps.
 */
package com.peldevik.overseas.sdk;

import static com.melsavan.ui.ScreenTestBase.payInCashier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.answerSignIn;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.click;
import static testsupport.TestSupport.dialog;
import static testsupport.TestSupport.dragonShows;
import static testsupport.TestSupport.supplyDevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServer;

/** The demo screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkDemoTest {
	BillingServer server;
	/**
	 * The controller lets a test drive the lifecycle, as the pause below does; demo is the
	 * activity it built.
	 */
	ActivityController<CmgeSdkDemo> controller;
	CmgeSdkDemo demo;

	@Before
	public void setUp() throws Exception {
		server = new BillingServer(0);
		HttpReqTask.getInstance().setServerUrl(server.url());
		// Must come before the activity is built, so that it starts with a signature, the
		// phone-state permission and mounted storage.
		supplyDevice();
		controller = Robolectric.buildActivity(CmgeSdkDemo.class).setup();
		demo = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
		CmgeSdkManager.getInstance().onGameQuit(RuntimeEnvironment.getApplication());
	}

	/**
	 * Looks views up by resource name; getIdentifier gives 0 for an unknown name, and the caller
	 * then fails on a null view.
	 */
	View view(String name) {
		return demo.findViewById(demo.getResources().getIdentifier(name, "id", demo.getPackageName()));
	}

	@Test
	public void buttonsSignInOpenCentreSwitchAndQuit() {
		assertEquals("KeyHashes:rDw03TtNHFIkXY5crUKYe1Anyj0=", ((TextView) view("cmge_demo_tv")).getText().toString());
		assertTrue(dragonShows());
		// Before sign-in the after-login panel is gone while the floating icon already shows.
		assertEquals(View.GONE, view("cmge_demo_after_login_ll").getVisibility());

		view("cmge_demo_login_bt").performClick();
		answerSignIn("ann");
		assertEquals("登陆成功:ann", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view("cmge_demo_before_login_ll").getVisibility());
		assertEquals(View.VISIBLE, view("cmge_demo_after_login_ll").getVisibility());

		view("cmge_demo_openc_btn").performClick();
		Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ManagementCenterActivity.class.getName(), centre.getComponent().getClassName());
		// The demo opens the centre with no page extra, unlike the dragon menu, which passes page
		// 4.
		assertFalse(centre.hasExtra("mc_view_id"));

		view("cmge_demo_switch_account_btn").performClick();
		answerSignIn(null);
		// A cancelled sign-in reports code -1 with "cancelled", so the button must be clicked
		// again for a second attempt.
		assertEquals("切换账号登陆失败 -1,cancelled", ShadowToast.getTextOfLatestToast());
		view("cmge_demo_switch_account_btn").performClick();
		answerSignIn("bob");
		assertEquals("切换账号登陆成功", ShadowToast.getTextOfLatestToast());

		controller.pause();
		// Pausing the activity hides the floating icon.
		assertFalse(dragonShows());
		demo.onBackPressed();
		// Back asks for confirmation first; only the positive button finishes the activity.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(demo.isFinishing());
	}

	@Test
	public void payButtonPaysFeePointOrTheDefaultOne() throws Exception {
		((EditText) view("cmge_demo_feepointid_et")).setText("2");
		((EditText) view("cmge_demo_money_et")).setText("4.99");
		view("cmge_demo_pay_btn").performClick();
		JSONObject order = new JSONObject(MelsaVanFactory.mSDKMain.getStrPayInfo());
		// The order id joins the demo's prefix with fee point "2" and money "4.99".
		assertEquals("2|4.99|SDK测试2-4.99", order.getString("waresid") + "|" + order.getDouble("price") + "|" + order.getString("cporderid"));
		payInCashier(demo, "Bank transfer", "Pay");
		// The billing server answers 6100 for the unpaid bank transfer; await keeps the looper
		// running until the failure toast shows.
		await(() -> ShadowToast.showedToast("计费失败 [6100] The order has not been paid."));

		// an empty fee point pays the demo's default one, which the billing server does not sell
		((EditText) view("cmge_demo_feepointid_et")).setText("");
		((EditText) view("cmge_demo_money_et")).setText("");
		view("cmge_demo_pay_btn").performClick();
		order = new JSONObject(MelsaVanFactory.mSDKMain.getStrPayInfo());
		// With both fields empty the demo falls back to fee point 12087532 at price 1.0.
		assertEquals("12087532|1.0", order.getString("waresid") + "|" + order.getDouble("price"));
		await(() -> ShadowToast.showedToast("计费失败 [1002] Unknown wares."));
	}
}
