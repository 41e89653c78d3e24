/*
 * Keeps the device's account list as a JSON array under "accounts" in the SDK preferences.
 * getAcccountList reloads that array into the in-memory list, and addOrUpdateAccount edits the
 * in-memory list and writes all of it back. Call getAcccountList first, or the write replaces the
 * saved list with only what is in memory.
 */
package com.melsavan.interfaces.authentactor;

import android.app.Activity;

import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.confighelper.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay accounts used on this device (login name and token), newest first, kept in the preferences. */
public class AccountCacheHelper {
	private static final AccountCacheHelper instance = new AccountCacheHelper();
	private static final String KEY = "accounts";
	/**
	 * Both methods share it; it starts empty.
	 */
	private List<LoginEntity> accounts = new ArrayList<LoginEntity>();

	public static AccountCacheHelper getInstance() {
		return instance;
	}

	public List<LoginEntity> getAcccountList(Activity activity) {
		// Replaced before parsing; on malformed JSON it keeps the entries read before the bad one.
		accounts = new ArrayList<LoginEntity>();
		try {
			// With nothing saved, the "[]" default gives an empty list.
			JSONArray saved = new JSONArray(new PreferencesHelper(activity).getString(KEY, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				LoginEntity account = new LoginEntity();
				account.loginName = saved.getJSONObject(i).getString("loginName");
				account.token = saved.getJSONObject(i).getString("token");
				accounts.add(account);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accounts;
	}

	public void addOrUpdateAccount(Activity activity, LoginEntity account) {
		// Walks backwards so each removal leaves the unvisited indexes in place; every entry with
		// the same loginName goes.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).loginName.equals(account.loginName))
				accounts.remove(i);
		}
		// Newest first, e.g. adding b to [a, b] gives [b, a].
		accounts.add(0, account);
		JSONArray saved = new JSONArray();
		try {
			for (LoginEntity a : accounts)
				saved.put(new JSONObject().put("loginName", a.loginName).put("token", a.token));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Rewrites the whole array every time.
		new PreferencesHelper(activity).put(KEY, saved.toString());
	}
}
