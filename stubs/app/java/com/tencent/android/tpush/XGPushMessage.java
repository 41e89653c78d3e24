package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for what the push service's message results share: title, content and the custom
 * key-value content (JSON), read from the broadcast's extras.
 */
abstract class XGPushMessage
{
	private final String mTitle;
	private final String mContent;
	private final String mCustomContent;

	XGPushMessage(Intent intent)
	{
		mTitle = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		mContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		mCustomContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getCustomContent()
	{
		return mCustomContent;
	}

	@Override
	public String toString()
	{
		return "title=" + mTitle + " content=" + mContent + " customContent=" + mCustomContent;
	}
}
