package com.peldevik.overseas.sdk;

/**
 * The game's sign-in answer: resultCode 0 with the signed-in user, otherwise the failure's code
 * and description with no user.
 */
public interface ILoginCallback {
	void callback(int resultCode, String resultDescription, LoginResult loginResult);
}
