package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the attribution SDK's settings: it keeps what it is handed so that Adjust can log it.
 */
public class AdjustConfig
{
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	private final String mAppToken;
	private final String mEnvironment;
	private LogLevel mLogLevel;

	public AdjustConfig(Context context, String appToken, String environment)
	{
		mAppToken = appToken;
		mEnvironment = environment;
	}

	public void setLogLevel(LogLevel logLevel)
	{
		mLogLevel = logLevel;
	}

	/** The stand-in never learns an attribution, so the listener is never called. */
	public void setOnAttributionChangedListener(OnAttributionChangedListener listener)
	{
	}

	@Override
	public String toString()
	{
		return "appToken=" + mAppToken + " environment=" + mEnvironment + " logLevel=" + mLogLevel;
	}
}
