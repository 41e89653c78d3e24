package com.peldevik.overseas.sdk.utils;

import android.content.Context;

/** Resource ids looked up by name in the app's package, as the SDK ships without its own R. */
public class ResUtil {
	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
