package com.gotye.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the in-game chat service's client: it connects to nothing and logs under the tag
 * "Gotye".
 */
public class GotyeAPI
{
	private static final GotyeAPI sInstance = new GotyeAPI();

	public static GotyeAPI getInstance()
	{
		return sInstance;
	}

	public void init(Context context, String appKey, int mode)
	{
		Log.i("Gotye", "init appKey=" + appKey + " mode=" + mode);
	}
}
