package com.melsavan.http;

import org.json.JSONObject;

/**
 * Follows one billing-server request on the main thread: onPreExecute before it is sent, then
 * dismissPD, then onPostExeute with the answer or, when none came, onError with {"CmdID",
 * "RetCode", "ErrMsg"}.
 */
public interface RequestListener {
	void onPreExecute();

	void onPostExeute(JSONObject json);

	void onError(JSONObject json);

	void dismissPD();
}
