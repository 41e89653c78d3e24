package com.facebook;

/**
 * Stand-in for the social network SDK's list of where a sign-in token came from.
 */
public enum AccessTokenSource
{
	WEB_VIEW
}
