package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the push service's report of a notification shown.
 */
public class XGPushShowedResult extends XGPushMessage
{
	XGPushShowedResult(Intent intent)
	{
		super(intent);
	}
}
