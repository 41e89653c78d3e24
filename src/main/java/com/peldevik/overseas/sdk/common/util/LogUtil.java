/*
 * Writes one debug-level log line under the CmgeSdk tag.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.d("CmgeSdk", msg);
	}
}
