package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;

/**
 * Stand-in for the push service's cache of its registration: the registration it holds is the
 * device token.
 */
public class CacheManager
{
	public static String getRegisterInfo(Context context)
	{
		String token = XGPushConfig.getToken(context);
		Log.i("XGPush", "getRegisterInfo " + token);
		return token;
	}
}
