package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the attribution SDK's entry point: it sends nothing and logs what it is handed under
 * the tag "Adjust".
 */
public class Adjust
{
	public static void onCreate(AdjustConfig config)
	{
		Log.i("Adjust", "onCreate " + config);
	}

	public static void trackEvent(AdjustEvent event)
	{
		Log.i("Adjust", "trackEvent " + event);
	}

	public static void onResume()
	{
		Log.i("Adjust", "onResume");
	}

	public static void onPause()
	{
		Log.i("Adjust", "onPause");
	}
}
