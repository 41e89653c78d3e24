package com.melsavan.utils;

import android.app.Activity;

/** The screen an account switch runs in; the switch's answer closes it. */
public class AccountSwitchHelper {
	static Activity switchActivity;

	public static void finish() {
		if (switchActivity != null)
			switchActivity.finish();
		switchActivity = null;
	}
}
