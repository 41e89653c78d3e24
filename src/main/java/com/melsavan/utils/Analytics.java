package com.melsavan.utils;

import java.util.Map;

/** The pay SDK's usage events; the SDK has no analytics service, so they go to its log. */
public class Analytics {
	public static void onEvent(String event, Map<String, String> params) {
		Logger.info("event " + event + (params == null ? "" : " " + params));
	}
}
