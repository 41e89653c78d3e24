package com.melsavan.openid.channel.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** What a sign-in answers besides the account: the session's order, display flags and charge types. */
public class AuthResponse extends Response {
	public Order_Schema orderInfo;
	public View_Schema viewInfo;
	public Recharge_Schema[] rechrTypeList;
	public Recharge_Schema[] rechrGroupList;

	protected AuthResponse(String cmdID) {
		super(cmdID);
	}

	public Order_Schema getOrderInfo() {
		return orderInfo;
	}
}
