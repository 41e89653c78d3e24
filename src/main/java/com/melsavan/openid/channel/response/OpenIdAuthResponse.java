package com.melsavan.openid.channel.response;

import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;

/** The answer of an open-id sign-in; its account is kept on the class, as SDKMain reads it. */
public class OpenIdAuthResponse extends AuthResponse {
	public static Account_Schema accountInfo;

	public OpenIdAuthResponse() {
		super("OpenIdAuth");
	}

	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
}
