package com.melsavan.interfaces.network.protocol.schemas;

/** The pay account of the session: its login, status (Q, R or T), wallet balance and no-password limit. */
public class Account_Schema {
	public String LoginName = "";
	public String UserType = "";
	public long Balance;
	public int NoPwdLimit;
}
