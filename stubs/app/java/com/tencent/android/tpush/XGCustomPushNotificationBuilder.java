/*
 * Each setter records its value under a short key in call order and returns this for chaining;
 * calling a setter again overwrites its key in place.
 */
package com.tencent.android.tpush;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push service's custom notification layout: it keeps what it is handed so that
 * XGPushManager.setPushNotificationBuilder can log it; the stand-in service shows no notification.
 */
public class XGCustomPushNotificationBuilder
{
	private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

	private XGCustomPushNotificationBuilder put(String name, Object value)
	{
		mValues.put(name, value);
		return this;
	}

	public XGCustomPushNotificationBuilder setSound(Uri sound)
	{
		return put("sound", sound);
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults)
	{
		return put("defaults", defaults);
	}

	public XGCustomPushNotificationBuilder setFlags(int flags)
	{
		return put("flags", flags);
	}

	public XGCustomPushNotificationBuilder setLayoutId(int id)
	{
		return put("layout", id);
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int id)
	{
		return put("text", id);
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int id)
	{
		return put("title", id);
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int id)
	{
		return put("iconView", id);
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id)
	{
		return put("iconDrawable", id);
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int id)
	{
		return put("time", id);
	}

	public XGCustomPushNotificationBuilder setIcon(int id)
	{
		return put("icon", id);
	}

	public XGCustomPushNotificationBuilder setNotificationLargeIcon(int id)
	{
		return put("largeIcon", id);
	}

	@Override
	public String toString()
	{
		return mValues.toString();
	}
}
