package com.peldevik.overseas.sdk;

/** The signed-in user for UserCallbackListener: the same answer as LoginResult. */
public class LoginResultData extends LoginResult {
}
