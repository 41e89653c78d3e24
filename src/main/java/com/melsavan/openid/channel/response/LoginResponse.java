package com.melsavan.openid.channel.response;

import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;

/** The answer of a login; its account is kept on the class, as SDKMain reads it. */
public class LoginResponse extends AuthResponse {
	public static Account_Schema accountInfo;

	public LoginResponse() {
		super("Login");
	}

	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
}
