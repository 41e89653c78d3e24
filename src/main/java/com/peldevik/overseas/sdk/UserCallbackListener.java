/*
 * The sign-in answer: either a signed-in user, or a failure's code and description.
 */
package com.peldevik.overseas.sdk;

public interface UserCallbackListener {
	void onLoginSuccess(LoginResultData result);

	void onLoginFail(int errorCode, String errorDesc);
}
