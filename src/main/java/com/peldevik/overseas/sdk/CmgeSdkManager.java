package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.melsavan.sdk.main.MelsaVanFactory;
import com.peldevik.overseas.account.AccountSignInActivity;
import com.peldevik.overseas.sdk.common.data.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.login.FloatControlView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game-services SDK's entry: sign-in through the account service, pay through the payment
 * SDK (MelsaVanFactory), the floating dragon controller and the user centre.
 */
public class CmgeSdkManager {
	private static CmgeSdkManager instance;
	private FloatControlView floatView;

	public static synchronized CmgeSdkManager getInstance() {
		if (instance == null) {
			instance = new CmgeSdkManager();
		}
		return instance;
	}

	/**
	 * Answers 0 and "success" with the user, or the failure's code and description with no user.
	 * autoLogin is not used: the sign-in screen always shows.
	 */
	public void launchLoginActivity(Context context, final ILoginCallback callback, boolean autoLogin) {
		signIn(context, new UserCallbackListener() {
			@Override
			public void onLoginSuccess(LoginResultData result) {
				callback.callback(0, "success", result);
			}

			@Override
			public void onLoginFail(int errorCode, String errorDesc) {
				callback.callback(errorCode, errorDesc, null);
			}
		});
	}

	public void launchLoginActivity(Context context, UserCallbackListener listener) {
		signIn(context, listener);
	}

	/** Signs in again; the new user replaces the one kept in UserData. */
	public void switchLoginAccount(Context context, UserCallbackListener listener) {
		signIn(context, listener);
	}

	private void signIn(final Context context, final UserCallbackListener listener) {
		AccountSignInActivity.signIn(context, new AccountSignInActivity.Answer() {
			@Override
			public void onSignedIn(String userId, String userName, String boundAccount, long timestamp, String sign) {
				UserData.save(context, userName, boundAccount);
				LoginResultData result = new LoginResultData();
				result.userId = userId;
				result.userName = userName;
				result.timestamp = timestamp;
				result.sign = sign;
				listener.onLoginSuccess(result);
			}

			@Override
			public void onFailed(int code, String desc) {
				listener.onLoginFail(code, desc);
			}
		});
	}

	/** The game's form: the price is the fee point's; the result carries the fee point. */
	public void pay(Activity activity, String serverId, String serverName, String roleId, String roleName,
			final String feePointId, String title, String callBackInfo, final CmgePayListener listener) {
		Map<String, Object> order = order(activity, feePointId, roleId,
				serverId + "-" + roleId + "-" + System.currentTimeMillis(), callBackInfo);
		MelsaVanFactory.startPay(activity, new JSONObject(order).toString(), new MelsaVanFactory.PayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				PayCallbackInfo info = new PayCallbackInfo();
				info.statusCode = resultCode;
				info.desc = resultInfo;
				info.feePointId = feePointId;
				listener.onPayFinish(info);
			}
		});
	}

	public void pay(Activity activity, String serverId, String productId, String roleId, String productName,
			String feePointId, double money, String orderId, String callBackInfo, final PayCallbackListener listener) {
		Map<String, Object> order = order(activity, feePointId, roleId, orderId, callBackInfo);
		order.put("price", money);
		MelsaVanFactory.startPay(activity, new JSONObject(order).toString(), new MelsaVanFactory.PayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				if (resultCode == MelsaVanFactory.PAY_SUCCESS) {
					listener.onPaySuccess();
				} else {
					listener.onPayFail(resultCode, resultInfo);
				}
			}
		});
	}

	/** The payment SDK's order: the fee point is its wares id, callBackInfo comes back to the game server. */
	private Map<String, Object> order(Context context, String feePointId, String roleId, String orderId,
			String callBackInfo) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("appid", SdkConfig.getPayAppId(context));
		order.put("waresid", feePointId);
		order.put("appuserid", roleId);
		order.put("cporderid", orderId);
		order.put("cpprivateinfo", callBackInfo);
		return order;
	}

	/** Shows the floating icon at x, y unless it is showing; the game may call from its own thread. */
	public void showDragonController(final Context context, final int x, final int y) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				if (floatView == null) {
					floatView = new FloatControlView(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
					floatView.showAt(x, y);
				}
			}
		});
	}

	/** Takes the floating icon and its menu away. */
	public void hideDragonController(Context context) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				if (floatView != null) {
					floatView.hide();
					floatView = null;
				}
			}
		});
	}

	/** Views are added and removed on the main thread only. */
	private static void onMainThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/** The user centre's home page. */
	public void openUserManagementCenter(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void recordValidUser(Context context) {
		LogUtil.log("recordValidUser " + UserData.getUserName(context));
	}

	public void onGameQuit(Context context) {
		hideDragonController(context);
	}
}
