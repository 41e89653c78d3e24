package com.melsavan.interfaces.network.protocol.request;

import com.melsavan.interfaces.network.framwork.Request;

/** Asks for the result of a pay (or a charge) order. */
public class QueryReq extends Request {
	public boolean IsCharge;
	public String OrderID;
	public String TransID;
	public String ChannelReturn;
	public int PayType;

	public QueryReq(boolean isCharge, String orderID, String transID, String channelReturn, int payType) {
		super("Query");
		IsCharge = isCharge;
		OrderID = orderID;
		TransID = transID;
		ChannelReturn = channelReturn;
		PayType = payType;
	}
}
