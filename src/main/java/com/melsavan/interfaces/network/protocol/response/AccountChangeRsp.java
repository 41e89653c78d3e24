/*
 * Holds the AccountChange answer; Response.decodeJson fills each public field from the JSON key of
 * the same name.
 */
package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;

/** The account after a switch, with its charge types. */
public class AccountChangeRsp extends Response {
	public Account_Schema AccountInfo;
	/**
	 * Stays null when the answer lacks this key or sends JSON null.
	 */
	public Recharge_Schema[] RechrTypeList;
	public Recharge_Schema[] RechrGroupList;

	public AccountChangeRsp() {
		super("AccountChange");
	}

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}
}
