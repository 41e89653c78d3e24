package com.peldevik.overseas.sdk;

/** The signed-in user as the account service answers it; the game server checks sign. */
public class LoginResult {
	public String userId;
	public String userName;
	public boolean isVIP;
	public boolean isNewAccount;
	public String supportSmsPrices = "";
	public long timestamp;
	public String sign;
}
