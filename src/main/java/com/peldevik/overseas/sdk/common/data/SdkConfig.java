package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings for the SDK, from the <meta-data> of its manifest's <application>; a
 * missing one reads as "".
 */
public class SdkConfig {
	/** The forum's address; the dragon menu shows its BBS item only when there is one. */
	public static String getBbsUrl(Context context) {
		return get(context, "cmge_bbs_url");
	}

	/** The game's app id at the payment SDK. */
	public static String getPayAppId(Context context) {
		return get(context, "cmge_pay_app_id");
	}

	private static String get(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// aapt stores a number-only value as an integer
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
