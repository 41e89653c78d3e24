package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, kept from the account service's last answer. */
public class UserData {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_user_data", Context.MODE_PRIVATE);
	}

	public static void save(Context context, String userName, String boundAccount) {
		prefs(context).edit().putString("user_name", userName).putString("bound_account", boundAccount).apply();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("user_name", "");
	}

	/** The account a guest account was bound to; "" for a guest account. */
	public static String getBoundAccount(Context context) {
		return prefs(context).getString("bound_account", "");
	}
}
