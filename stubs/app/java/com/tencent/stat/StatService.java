package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the analytics service's client: it logs each event under the tag "StatService".
 */
public class StatService
{
	public static void trackCustomKVEvent(Context context, String event, Properties properties)
	{
		Log.i("StatService", event + " " + properties);
	}

	public static void trackCustomEvent(Context context, String event, String... args)
	{
		Log.i("StatService", event);
	}

	public static void onResume(Context context)
	{
		Log.i("StatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		Log.i("StatService", "onPause " + context.getClass().getSimpleName());
	}
}
