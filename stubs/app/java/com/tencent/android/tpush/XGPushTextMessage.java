package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the push service's text message (in-app, no notification).
 */
public class XGPushTextMessage extends XGPushMessage
{
	XGPushTextMessage(Intent intent)
	{
		super(intent);
	}
}
