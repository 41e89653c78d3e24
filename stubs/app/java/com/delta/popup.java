package com.delta;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the pop-up library started with the game's activity: it shows nothing and logs under
 * the tag "popup".
 */
public class popup
{
	public static void Start(Context context)
	{
		Log.i("popup", "Start " + context.getClass().getSimpleName());
	}
}
