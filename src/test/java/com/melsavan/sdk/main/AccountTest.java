/*
 * Signs in, switches and registers through SDKMain against the local billing server, and changes
 * the password. setUp saves a country so the session skips Location, opens a session, then
 * installs a main-looper handler that records each message as what|arg1|obj. The tests wait on
 * that list, so each step must grow its count by exactly one.
 */
package com.melsavan.sdk.main;

import static org.junit.Assert.assertEquals;
import static testsupport.TestSupport.await;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsavan.SdkContext;
import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.authentactor.AccountCacheHelper;
import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.ui.ScreenTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay SDK's account: sign-in through its ID interface and the password change, against the billing-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTestBase {
	SDKMain sdk;
	final List<String> messages = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		saveCountry("ID", "IDR", "EN");
		session();
		sdk = MelsaVanFactory.mSDKMain;
		sdk.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj prints as null when no object was sent.
				messages.add(msg.what + "|" + msg.arg1 + "|" + msg.obj);
			}
		});
		// cleared, so that only an answer's account can fill it again
		Cashier.instance().notifyAccountChanged(new Account_Schema());
	}

	static LoginEntity account(String loginName, String token) {
		LoginEntity account = new LoginEntity();
		account.loginName = loginName;
		account.token = token;
		return account;
	}

	@Test
	public void signInSwitchAndRegisterReachCashier() throws Exception {
		// The first cached account is the guest the session signed in, and its token is reused
		// below with other names.
		LoginEntity cached = AccountCacheHelper.getInstance().getAcccountList(game).get(0);
		sdk.userAuth(game, cached);
		await(() -> messages.size() == 1);
		assertEquals("10096|0|null", messages.get(0));
		assertEquals("guest1001", sdk.getUserName());

		// clearUserDC drops the token, so the failed sign-in that follows leaves it empty rather
		// than keeping the guest's.
		sdk.clearUserDC(game);
		assertEquals("", SdkContext.getInstance().getToken());
		sdk.userAuth(game, account("someone", cached.token));
		await(() -> messages.size() == 2);
		// A name that does not match the token is refused with 1011, and no token is stored.
		assertEquals("10097|1011|Sign-in failed.", messages.get(1));
		assertEquals("", SdkContext.getInstance().getToken());

		// Registering with the same token takes the new name and status R and restores the token.
		sdk.userRegister(game, account("rod.player", cached.token));
		await(() -> messages.size() == 3);
		assertEquals("10096|0|null", messages.get(2));
		assertEquals("rod.player|R", sdk.getUserName() + "|" + sdk.getUserStatus());
		assertEquals(cached.token, SdkContext.getInstance().getToken());
	}

	@Test
	public void passwordChangeNeedsOldPasswordAndUpdatesAccount() throws Exception {
		List<JSONObject> answers = new ArrayList<JSONObject>();
		RequestListener listener = new RequestListener() {
			public void onPreExecute() {
			}

			public void onPostExeute(JSONObject json) {
				answers.add(json);
			}

			public void onError(JSONObject json) {
				answers.add(json);
			}

			public void dismissPD() {
			}
		};
		// The listener puts both success and error answers into the list, so the wait counts
		// either outcome.
		sdk.setNewPasswordByModify("new-secret", "wrong", listener);
		await(() -> answers.size() == 1);
		// A wrong old password gets 1010 and leaves the user name empty, since setUp cleared the
		// account and only a success fills it.
		assertEquals("1010|", answers.get(0).getInt("RetCode") + "|" + sdk.getUserName());

		sdk.setNewPasswordByModify("new-secret", "secret1", listener);
		await(() -> answers.size() == 2);
		assertEquals("0|guest1001", answers.get(1).getInt("RetCode") + "|" + sdk.getUserName());
	}
}
