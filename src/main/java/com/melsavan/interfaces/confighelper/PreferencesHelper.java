/*
 * Reads and writes the SDK's settings as key-value pairs in one private SharedPreferences file.
 * Every instance opens the same file, so other helpers' keys such as the account list and the
 * client config sit beside these and must not reuse their names. Each write is applied at once in
 * memory and saved to disk in the background.
 */
package com.melsavan.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsavan.SdkContext;

/** The pay SDK's saved settings: country, currency, language, the supported-country list, config. */
public class PreferencesHelper {
	private static final String FILE = "melsavan_settings";
	private final SharedPreferences prefs;

	public PreferencesHelper() {
		// Needs SdkContext.init to have run first; until then the context is null and this throws.
		this(SdkContext.getInstance().getContext());
	}

	public PreferencesHelper(Context context) {
		prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void put(String key, String value) {
		// apply returns no success flag; a read right after sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getCountry() {
		// Each string getter returns "" for a key that was never set.
		return getString("country", "");
	}

	public void setCountry(String country) {
		put("country", country);
	}

	public String getCountryLocName() {
		return getString("country_loc_name", "");
	}

	public void setCountryLocName(String name) {
		put("country_loc_name", name);
	}

	public String getCurrency() {
		return getString("currency", "");
	}

	public void setCurrency(String currency) {
		put("currency", currency);
	}

	public String getLang() {
		return getString("lang", "");
	}

	public void setLang(String lang) {
		put("lang", lang);
	}

	/** The location answer (JSON text) the countries were last taken from. */
	public String getSupportCountry() {
		return getString("support_country", "");
	}

	public void setSupportCountry(String json) {
		put("support_country", json);
	}

	public long getLastModified() {
		// Returns 0 until setLastModifed has stored a value.
		return prefs.getLong("last_modified", 0);
	}

	public void setLastModifed(long lastModified) {
		prefs.edit().putLong("last_modified", lastModified).apply();
	}
}
