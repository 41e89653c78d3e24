package com.facebook;

import java.util.Date;

/**
 * Stand-in for the social network SDK's sign-in token: the current token is the one last set by a
 * sign-in (none until then).
 */
public class AccessToken
{
	private static AccessToken sCurrent;

	private final String mUserId;
	private final Date mExpires;

	public AccessToken(String userId, Date expires)
	{
		mUserId = userId;
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token)
	{
		sCurrent = token;
	}

	public boolean isExpired()
	{
		return new Date().after(mExpires);
	}

	public String getUserId()
	{
		return mUserId;
	}
}
