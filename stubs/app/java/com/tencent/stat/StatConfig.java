package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's settings: it logs what it is set to.
 */
public class StatConfig
{
	public static void setDebugEnable(boolean enable)
	{
		Log.i("StatService", "debug " + enable);
	}

	public static void setAutoExceptionCaught(boolean enable)
	{
		Log.i("StatService", "auto exception caught " + enable);
	}

	public static void initNativeCrashReport(Context context, String path)
	{
		Log.i("StatService", "native crash report");
	}
}
