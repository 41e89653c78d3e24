/*
 * Callback that a payment flow calls with its result as PayCallbackInfo.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

public interface CmgePayListener {
	void onPayFinish(PayCallbackInfo callbackInfo);
}
