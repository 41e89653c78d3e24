package com.melsavan.interfaces.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsavan.sdk.main.SDKMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay SDK's screens; they turn the way the game was held when the session started, and a paid
 * order closes all of them (finishAll).
 */
public class BaseActivity extends Activity {
	private static final List<Activity> screens = new ArrayList<Activity>();
	private static Activity front;

	public static void finishAll() {
		for (Activity screen : new ArrayList<Activity>(screens))
			screen.finish();
	}

	/** Closes the screens opened after the last one of this type (a paid charge closes those over the hub). */
	public static void finishAbove(Class<? extends Activity> type) {
		for (int i = screens.size() - 1; i >= 0 && !type.isInstance(screens.get(i)); i--)
			screens.get(i).finish();
	}

	/** The screen in front: resumed and not paused since; null when none is. */
	public static Activity front() {
		return front;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screens.add(this);
		if (SDKMain.getHorizontalOrVertical() == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		front = this;
	}

	@Override
	protected void onPause() {
		if (front == this)
			front = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		screens.remove(this);
		super.onDestroy();
	}
}
