package com.melsavan;

import android.app.Activity;
import android.content.Context;

/** The pay SDK's application context and the session token the server handed out. */
public class SdkContext {
	private static final SdkContext instance = new SdkContext();
	private Context context;
	private String token = "";

	public static SdkContext getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
