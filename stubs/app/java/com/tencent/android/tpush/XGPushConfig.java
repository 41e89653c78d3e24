package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push service's settings. The device token is a random UUID made at the first
 * registration and kept in the shared preferences "xg" (null before it).
 */
public class XGPushConfig
{
	public static void enableDebug(Context context, boolean debug)
	{
		Log.i("XGPush", "enableDebug " + debug);
	}

	public static String getToken(Context context)
	{
		return context.getSharedPreferences("xg", Context.MODE_PRIVATE).getString("token", null);
	}

	static String obtainToken(Context context)
	{
		String token = getToken(context);
		if (token == null)
		{
			token = UUID.randomUUID().toString();
			context.getSharedPreferences("xg", Context.MODE_PRIVATE).edit().putString("token", token).apply();
		}
		return token;
	}
}
