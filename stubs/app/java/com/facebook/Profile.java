package com.facebook;

/**
 * Stand-in for the social network SDK's profile of the signed-in user: the current profile is the
 * one last set (none until then).
 */
public class Profile
{
	private static Profile sCurrent;

	private final String mName;

	public Profile(String name)
	{
		mName = name;
	}

	public static Profile getCurrentProfile()
	{
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile)
	{
		sCurrent = profile;
	}

	public String getName()
	{
		return mName;
	}
}
