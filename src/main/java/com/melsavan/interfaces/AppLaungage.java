/*
 * Sets the locale of the activity's resources, so strings loaded afterwards come in the session's
 * language.
 */
package com.melsavan.interfaces;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the SDK's screens to the session's language (codes as in AppLaungageEntity). */
public class AppLaungage {
	public static void setPluginLang(Activity activity, String lang, String country) {
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(locale(lang, country));
		// Changes the resources in place; views already built keep their text.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static Locale locale(String lang, String country) {
		// Lowercases under Locale.ROOT, so "EN" gives "en" whatever the device locale; the country
		// is passed unchanged.
		return new Locale(lang.toLowerCase(Locale.ROOT), country);
	}
}
