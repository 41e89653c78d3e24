package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the push service's registration result: the device token and the account, if any.
 */
public class XGPushRegisterResult
{
	private final String mToken;
	private final String mAccount;

	XGPushRegisterResult(Intent intent)
	{
		mToken = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
		mAccount = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
	}

	public String getToken()
	{
		return mToken;
	}

	@Override
	public String toString()
	{
		return "token=" + mToken + " account=" + mAccount;
	}
}
