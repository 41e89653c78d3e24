package com.peldevik.overseas.sdk.payment.common.entity;

/** A pay result: statusCode 0 is paid, any other is the payment SDK's or its server's code. */
public class PayCallbackInfo {
	public int statusCode;
	public String desc;
	public String feePointId;
}
