package com.melsavan.interfaces.bean;

import com.melsavan.interfaces.confighelper.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client config the server sends when the one the client holds (CfgVersion, sent with every
 * session) is out of date; kept in the preferences. Unit is the wallet's virtual currency.
 */
public class PayConfigHelper {
	private static final PayConfigHelper instance = new PayConfigHelper();
	private static final String KEY_CLIENT_CFG = "client_cfg";

	public static PayConfigHelper getInstance() {
		return instance;
	}

	public void updateClientCfg(JSONObject clientCfg) {
		new PreferencesHelper().put(KEY_CLIENT_CFG, clientCfg.toString());
	}

	public String getCfgVersion() {
		return cfg().optString("CfgVersion");
	}

	public String getUnit() {
		return cfg().optString("Unit");
	}

	private JSONObject cfg() {
		try {
			return new JSONObject(new PreferencesHelper().getString(KEY_CLIENT_CFG, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
