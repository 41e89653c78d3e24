package com.facebook.share;

/**
 * Stand-in for the social network SDK's share interface and its result.
 */
public interface Sharer
{
	class Result
	{
	}
}
