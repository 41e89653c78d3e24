package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service's extended mode switch; it logs.
 */
public class XGPro
{
	public static void enableXGPro(Context context, boolean enable)
	{
		Log.i("XGPush", "enableXGPro " + enable);
	}
}
