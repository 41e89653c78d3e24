package com.facebook;

/**
 * Stand-in for the social network SDK's list of where a sign-in token came from.
 */
public enum AccessTokenSource
{
	NONE,
	FACEBOOK_APPLICATION_NATIVE,
	WEB_VIEW
}
