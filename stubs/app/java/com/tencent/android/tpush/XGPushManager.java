package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the push service's client; it logs under the tag "XGPush". A registration answers
 * at once as the service would: it broadcasts the result (XGPushBaseReceiver.ACTION_FEEDBACK, type
 * TYPE_REGISTER, the token in EXTRA_TOKEN) to this app's receivers and hands the token to the
 * callback.
 */
public class XGPushManager
{
	public static void registerPush(Context context, XGIOperateCallback callback)
	{
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback)
	{
		String token = XGPushConfig.obtainToken(context);
		Log.i("XGPush", "registerPush account=" + account + " token=" + token);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
				.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
		callback.onSuccess(token, 0);
	}

	public static void setPushNotificationBuilder(Context context, int builderId, XGCustomPushNotificationBuilder builder)
	{
		Log.i("XGPush", "setPushNotificationBuilder " + builderId + " " + builder);
	}

	public static void onActivityStarted(Activity activity)
	{
		Log.i("XGPush", "onActivityStarted " + activity.getClass().getSimpleName());
	}

	public static void onActivityStoped(Activity activity)
	{
		Log.i("XGPush", "onActivityStoped " + activity.getClass().getSimpleName());
	}
}
