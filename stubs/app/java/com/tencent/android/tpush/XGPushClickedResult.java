package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the push service's report of a notification opened (action type 0) or cleared (2).
 */
public class XGPushClickedResult extends XGPushMessage
{
	private final long mActionType;

	XGPushClickedResult(Intent intent)
	{
		super(intent);
		mActionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
	}

	public long getActionType()
	{
		return mActionType;
	}

	@Override
	public String toString()
	{
		return super.toString() + " actionType=" + mActionType;
	}
}
