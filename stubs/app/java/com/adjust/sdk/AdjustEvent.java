/*
 * Keeps the event's token, parameters and revenue only for toString, which Adjust.trackEvent logs;
 * nothing is sent.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the attribution SDK's event: it keeps its token, parameters and revenue so that
 * Adjust.trackEvent can log them.
 */
public class AdjustEvent
{
	private final String mEventToken;
	private final Map<String, String> mCallbackParameters = new LinkedHashMap<String, String>();
	private final Map<String, String> mPartnerParameters = new LinkedHashMap<String, String>();
	private double mRevenue;
	private String mCurrency;

	public AdjustEvent(String eventToken)
	{
		mEventToken = eventToken;
	}

	public void addCallbackParameter(String key, String value)
	{
		mCallbackParameters.put(key, value);
	}

	public void addPartnerParameter(String key, String value)
	{
		mPartnerParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency)
	{
		mRevenue = revenue;
		mCurrency = currency;
	}

	@Override
	public String toString()
	{
		return mEventToken + " callback=" + mCallbackParameters + " partner=" + mPartnerParameters
				+ (mCurrency == null ? "" : " revenue=" + mRevenue + " " + mCurrency);
	}
}
