/*
 * Static wrappers over android.util.Log under one fixed tag: debug and log both write at debug
 * level, and trace writes at verbose level with tag.method put in front of the message.
 */
package com.melsavan.utils;

import android.util.Log;

/** The pay SDK's log. */
public class Logger {
	private static final String TAG = "melsavan";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void trace(String tag, String method, String msg) {
		Log.v(TAG, tag + "." + method + ": " + msg);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
