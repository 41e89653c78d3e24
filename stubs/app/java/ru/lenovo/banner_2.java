package ru.lenovo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the banner library started with the game's activity: it shows nothing and logs under
 * the tag "banner_2".
 */
public class banner_2
{
	public static void lenovo(Context context)
	{
		Log.i("banner_2", "lenovo " + context.getClass().getSimpleName());
	}
}
