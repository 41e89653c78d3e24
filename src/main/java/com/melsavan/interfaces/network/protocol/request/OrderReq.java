package com.melsavan.interfaces.network.protocol.request;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.network.framwork.Request;

/**
 * Places an order of the session (or a charge) in the chosen pay type; Price is what the order
 * costs in that type's unit (for a charge, Currency when the charge type names its own), IgnoreLast
 * 1 lets it pass an earlier order that is still open.
 */
public class OrderReq extends Request {
	public boolean IsCharge;
	public String TransID;
	public int PayType;
	public String PayInfo;
	public String Price;
	public String Currency;
	public int IgnoreLast;

	public OrderReq(OrderBean ob) {
		super("Order");
		IsCharge = ob.isCharge();
		TransID = ob.getTransID();
		PayType = ob.getPayType();
		PayInfo = ob.getPayInfo();
		Price = ob.getPrice();
		Currency = ob.getCurrency();
		IgnoreLast = ob.getIgnoreLast();
	}
}
