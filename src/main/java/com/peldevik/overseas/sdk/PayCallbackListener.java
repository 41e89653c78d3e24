package com.peldevik.overseas.sdk;

public interface PayCallbackListener {
	void onPaySuccess();

	/** resultCode is the payment SDK's or its server's code. */
	void onPayFail(int resultCode, String desc);
}
