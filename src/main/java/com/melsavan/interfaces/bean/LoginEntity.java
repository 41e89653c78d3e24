package com.melsavan.interfaces.bean;

/** A pay-SDK user: login name and the session token the server gave it. */
public class LoginEntity {
	public String loginName = "";
	public String token = "";
}
