package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** An order's answer as a pay channel gets it: RetCode 0 with the order and its PayParam, else the refusal. */
public class OrderMsgResponse {
	public int RetCode;
	public String ErrorMsg = "";
	public String OrderID = "";
	public String PayChannel_child = "";
	public String PayParam = "";
	public String PayInfo = "";
	public View_Schema view_Schema;
}
