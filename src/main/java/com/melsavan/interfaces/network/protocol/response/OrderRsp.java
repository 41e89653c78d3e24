package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** A placed order: its id, the channel that takes it and the pay page's PayParam (see PayInfoBean). */
public class OrderRsp extends Response {
	public Order OrderInfo;
	public View_Schema ViewInfo;

	public static class Order {
		public String OrderID = "";
		public String payChannel = "";
		public String PayParam = "";
	}

	public OrderRsp() {
		super("Order");
	}

	public Order getOrderInfo() {
		return OrderInfo;
	}

	public View_Schema getView() {
		return ViewInfo;
	}
}
