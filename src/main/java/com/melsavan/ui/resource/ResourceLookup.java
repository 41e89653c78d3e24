/*
 * Resolves resource ids by name in the app's package at run time. Strings and text are read
 * through Resources set to the language field's locale when that field is set. Ids are never
 * localized; only getString and getText go through localized().
 */
package com.melsavan.ui.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melsavan.interfaces.AppLaungage;

/** The SDK's resources by name, in the session's language once one is set. */
public class ResourceLookup {
	/**
	 * Null or empty means strings come in the context's own locale.
	 */
	public static String language;

	public static String getString(Context context, String name) {
		return localized(context).getString(getStringId(context, name));
	}

	public static CharSequence getText(Context context, String name) {
		return localized(context).getText(getStringId(context, name));
	}

	public static int getStringId(Context context, String name) {
		return identifier(context, name, "string");
	}

	public static int getId(Context context, String name) {
		return identifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return identifier(context, name, "layout");
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	private static int identifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type; the string lookups then
		// throw Resources.NotFoundException for id 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static Resources localized(Context context) {
		Resources res = context.getResources();
		if (!TextUtils.isEmpty(language)) {
			// Copies the configuration so the context's own stays unchanged, and builds a fresh
			// configuration context on each lookup.
			Configuration config = new Configuration(res.getConfiguration());
			config.setLocale(AppLaungage.locale(language, ""));
			res = context.createConfigurationContext(config).getResources();
		}
		return res;
	}
}
