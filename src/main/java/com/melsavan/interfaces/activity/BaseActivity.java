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

	public static void finishAll() {
		for (Activity screen : new ArrayList<Activity>(screens))
			screen.finish();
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
	protected void onDestroy() {
		screens.remove(this);
		super.onDestroy();
	}
}
