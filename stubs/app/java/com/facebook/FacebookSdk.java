package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the social network's SDK set-up: it connects to nothing and logs under the tag
 * "Facebook".
 */
public class FacebookSdk
{
	public static void sdkInitialize(Context context)
	{
		Log.i("Facebook", "sdkInitialize " + context.getPackageName());
	}
}
