package com.peldevik.overseas.sdk;

import static com.melsavan.ui.ScreenTestBase.payInCashier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.peldevik.overseas.account.AccountSignInActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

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
import org.robolectric.RuntimeEnvironment;

import standin.BillingServer;

/** The game's calls (MainActivity's forms): sign-in through the account service, pay through the payment SDK. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkManagerTest {
	BillingServer server;
	Application app;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new BillingServer(0);
		HttpReqTask.getInstance().setServerUrl(server.url());
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		CmgeSdkManager.getInstance().onGameQuit(app);
	}

	/** Answers the sign-in screen the SDK opened: a name signs in, null cancels. */
	public static Activity answerSignIn(String name) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AccountSignInActivity.class.getName(), started.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(AccountSignInActivity.class, started).setup().get();
		if (name == null) {
			screen.findViewById(android.R.id.button2).performClick();
		} else {
			((EditText) screen.findViewById(android.R.id.edit)).setText(name);
			screen.findViewById(android.R.id.button1).performClick();
		}
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void gameSignInAnswersEnteredUserOrCancel() {
		final List<Object[]> answers = new ArrayList<Object[]>();
		ILoginCallback callback = (code, desc, result) -> answers.add(new Object[] { code, desc, result });

		CmgeSdkManager.getInstance().launchLoginActivity(activity, callback, false);
		answerSignIn("FACEBOOK_7");
		assertEquals(0, answers.get(0)[0]);
		LoginResult user = (LoginResult) answers.get(0)[2];
		assertEquals("FACEBOOK_7", user.userName);
		assertTrue(user.userId.length() > 1);
		assertTrue(user.sign.contains(user.userId));

		CmgeSdkManager.getInstance().launchLoginActivity(activity, callback, false);
		answerSignIn(null);
		assertEquals(Arrays.asList(-1, "cancelled", null), Arrays.asList(answers.get(1)));
	}

	@Test
	public void gamePayGoesThroughTheCashierAndEndsUnpaid() throws Exception {
		final List<PayCallbackInfo> results = new ArrayList<PayCallbackInfo>();
		CmgeSdkManager.getInstance().pay(activity, "s1", "Server 1", "r1", "Role 1", "1", "60 Gems", "back to game",
				info -> results.add(info));

		assertNotNull(MelsaVanFactory.mPayResultCallback);
		JSONObject order = new JSONObject(MelsaVanFactory.mSDKMain.getStrPayInfo());
		assertEquals("10001|1|r1|back to game", order.getString("appid") + "|" + order.getString("waresid") + "|"
				+ order.getString("appuserid") + "|" + order.getString("cpprivateinfo"));
		assertTrue(order.getString("cporderid").startsWith("s1-r1-"));
		payInCashier(activity, "Bank transfer", "Pay");
		await(() -> results.size() == 1);
		assertEquals(Arrays.asList("Location", "BegSession", "Order", "Query"), server.commands);
		assertEquals("6100|1|The order has not been paid.",
				results.get(0).statusCode + "|" + results.get(0).feePointId + "|" + results.get(0).desc);
	}
}
