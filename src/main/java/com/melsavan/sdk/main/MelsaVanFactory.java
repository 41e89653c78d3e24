package com.melsavan.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.activity.BaseActivity;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.openid.channel.ui.WebActivity;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay SDK's entry: startPay opens a pay session for a merchant's order and reports its end
 * to the merchant's PayResultCallback.
 */
public class MelsaVanFactory {
	public static final String TAG = MelsaVanFactory.class.getSimpleName();
	/** The result code of a paid order; failures carry the SDK's or the server's code. */
	public static final int PAY_SUCCESS = 0;
	/** The user left the cashier without paying (the exit dialogs report it; the number is SDKMain's cancel message). */
	public static final int PAY_CANCEL = 10092;

	public static SDKMain mSDKMain;
	public static String mAppID = "";
	public static PayResultCallback mPayResultCallback;
	static Activity mActivity;

	public interface PayResultCallback {
		void onPayResult(int resultCode, String signValue, String resultInfo);
	}

	/**
	 * order is the merchant's order as JSON text (its "appid" names the app). The session starts
	 * in the saved country, currency and language, or, when none is saved, in those the billing
	 * server locates (SDKMain.cacheLocationPosition). A new order starts a new cashier session.
	 */
	public static void startPay(Activity activity, String order, PayResultCallback callback) {
		Cashier.instance().init();
		mActivity = activity;
		mPayResultCallback = callback;
		try {
			mAppID = new JSONObject(order).optString("appid");
		} catch (JSONException e) {
			mAppID = "";
		}
		mSDKMain = SDKMain.getInstance(activity, activity.getResources().getConfiguration().orientation);
		mSDKMain.setHandler(new ResultHandler());
		mSDKMain.setStrPayInfo(order);
		PreferencesHelper prefs = new PreferencesHelper(activity);
		if (!TextUtils.isEmpty(prefs.getCountry())) {
			mSDKMain.init(mAppID, prefs.getLang(), prefs.getCountry(), prefs.getCurrency(), prefs.getCountryLocName());
			mSDKMain.onPreCallPayHub(mSDKMain.getTransID(), activity);
		} else {
			mSDKMain.location(new LocationListener(prefs), true, prefs.getLastModified());
		}
	}

	static void report(int code, String sign, String msg) {
		if (mPayResultCallback != null)
			mPayResultCallback.onPayResult(code, sign, msg);
	}

	/** The session's last word to the merchant: reported once, then nothing more. */
	public static void finish(int code, String sign, String msg) {
		report(code, sign, msg);
		mPayResultCallback = null;
	}

	/** The location answer is kept as the supported-country list, then places the session. */
	static class LocationListener implements RequestListener {
		private final PreferencesHelper prefs;

		LocationListener(PreferencesHelper prefs) {
			this.prefs = prefs;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void dismissPD() {
			mSDKMain.prograssBarDismiss();
		}

		@Override
		public void onPostExeute(JSONObject json) {
			LocationResponse rsp = (LocationResponse) Response.decodeJson(LocationResponse.class, json);
			if (rsp != null && rsp.getmHeader().RetCode == 0) {
				prefs.setSupportCountry(json.toString());
				mSDKMain.cacheLocationPosition(rsp, prefs, mAppID);
			} else if (rsp != null) {
				fail(rsp.getmHeader().RetCode, rsp.getmHeader().ErrMsg);
			} else {
				fail(-1, "");
			}
		}

		@Override
		public void onError(JSONObject json) {
			fail(json.optInt("RetCode", -1), json.optString("ErrMsg"));
		}

		private void fail(int code, String msg) {
			if (TextUtils.isEmpty(msg))
				msg = ResourceLookup.getString(mActivity, "halo_network_unconnent");
			finish(code, "", msg);
		}
	}

	/**
	 * SDKMain's messages to the merchant: a confirmed payment (10094) ends the session with
	 * PAY_SUCCESS and the server's sign and closes the cashier, after opening the notify page when
	 * one came; a failed payment (10095 after the query, 10101 at the order, 10091 with 20001 when
	 * no channel pays the type) is reported with its code while the cashier stays open for another
	 * try (a failed wallet charge is not a failed payment: it stays with the cashier); an earlier
	 * order still open (10093) asks the user, on the screen in front, whether to pay again or query
	 * it. The cashier's screens hear the rest: a changed account (signed in or registered 10096,
	 * password or account changed 10081, a card's binding 12000) refreshes the screen in front, a
	 * paid charge (10103) closes the screens over the hub, which shows the new balance as it
	 * resumes, and a refused sign-in (10097), password change (10082), charge order (10101) or
	 * charge (10104), a missing ID service (10099) and a wallet the session lacks tell the user why.
	 */
	static class ResultHandler extends Handler {
		ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.info("message " + msg.what + " " + msg.arg1 + " " + msg.obj);
			switch (msg.what) {
			case 10094:
				String url = msg.getData().getString("url");
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra("PARAM_REQUIRED_STRING_URL", url);
					mActivity.startActivity(intent);
				}
				finish(PAY_SUCCESS, mSDKMain.getAppRespSign(), (String) msg.obj);
				BaseActivity.finishAll();
				break;
			case 10095:
				report(msg.arg1, "", (String) msg.obj);
				break;
			case 10101:
				if (!mSDKMain.isCharge())
					report(msg.arg1, "", (String) msg.obj);
				else
					tell(msg, "ipay_common_pay_fail");
				break;
			case 10091:
				if (msg.arg1 == 20001 && !mSDKMain.isCharge())
					report(msg.arg1, "", "");
				break;
			case 10093:
				mSDKMain.on512Call(screen(), (String) msg.obj);
				break;
			case 10096:
			case 10081:
			case 12000:
				PayBaseActivity.refreshFront();
				break;
			case 10103:
				BaseActivity.finishAbove(PayHubActivity.class);
				break;
			case 10104:
				tell(msg, "ipay_common_pay_fail");
				break;
			case 10097:
			case 10082:
				tell(msg, "halo_network_unconnent");
				break;
			case 10099:
			case SDKMain.WALLET_NO_SUPPORT:
				tell(msg, "halo_service_unavailable");
				break;
			default:
				break;
			}
		}

		/** The cashier's screen in front, or the game when none is. */
		private static Activity screen() {
			return BaseActivity.front() != null ? BaseActivity.front() : mActivity;
		}

		/** Shows the message's text (the server's), or the SDK's own string when it carries none. */
		private static void tell(Message msg, String fallback) {
			String text = (String) msg.obj;
			if (TextUtils.isEmpty(text))
				text = ResourceLookup.getString(screen(), fallback);
			mSDKMain.showToastCenter(screen(), text);
		}
	}
}
