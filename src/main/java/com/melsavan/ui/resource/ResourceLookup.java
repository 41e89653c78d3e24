package com.melsavan.ui.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melsavan.interfaces.AppLaungage;

/** The SDK's resources by name, in the session's language once one is set. */
public class ResourceLookup {
	public static String language;

	public static String getString(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "string", context.getPackageName());
		if (!TextUtils.isEmpty(language)) {
			Configuration config = new Configuration(res.getConfiguration());
			config.setLocale(AppLaungage.locale(language, ""));
			res = context.createConfigurationContext(config).getResources();
		}
		return res.getString(id);
	}
}
