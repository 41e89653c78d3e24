package com.solvefen.phoneupdate;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Holds the app's activities so that the update flow can close them all.
 */
public class ExitApplication
{
	private static ExitApplication instance = null;
	private final ArrayList<Activity> ActivityList = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance()
	{
		if (instance == null)
		{
			instance = new ExitApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity)
	{
		ActivityList.add(activity);
	}

	public synchronized void exit()
	{
		for (Activity activity : ActivityList)
		{
			activity.finish();
		}
		ActivityList.clear();
	}
}
