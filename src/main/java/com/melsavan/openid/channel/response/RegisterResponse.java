package com.melsavan.openid.channel.response;

import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;

/** The answer of a registration; its account is kept on the class, as SDKMain reads it. */
public class RegisterResponse extends AuthResponse {
	public static Account_Schema accountInfo;

	public RegisterResponse() {
		super("Register");
	}

	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
}
