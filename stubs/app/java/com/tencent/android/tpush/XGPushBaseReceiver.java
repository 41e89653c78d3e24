package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the push service's receiver base. The service's broadcasts are ACTION_PUSH_MESSAGE
 * (a text message: EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT) and ACTION_FEEDBACK (the result
 * of an operation, told by the int EXTRA_TYPE, with the int EXTRA_ERROR_CODE, 0 for success):
 * TYPE_REGISTER (EXTRA_TOKEN, EXTRA_ACCOUNT), TYPE_UNREGISTER, TYPE_SET_TAG and TYPE_DELETE_TAG
 * (EXTRA_TAG_NAME), TYPE_CLICKED (the message extras and the long EXTRA_ACTION_TYPE: 0 opened, 2
 * cleared) and TYPE_SHOWED (the message extras). onReceive hands each to its callback.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver
{
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_TAG_NAME = "tagName";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	public static final String EXTRA_ACTION_TYPE = "actionType";

	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_CLICKED = 5;
	public static final int TYPE_SHOWED = 6;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("XGPush", "onReceive " + intent.getAction() + " " + intent.getExtras());
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction()))
		{
			onTextMessage(context, new XGPushTextMessage(intent));
			return;
		}
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (intent.getIntExtra(EXTRA_TYPE, 0))
		{
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
			break;
		case TYPE_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
