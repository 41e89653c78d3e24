/*
 * Holds the Query answer that QueryPayResult decodes and passes to its callback; decodeJson fills
 * each public field from the key of the same name.
 */
package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Notify_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** An order's result; BindIDs name the cards whose binding failed (6420, 6421). */
public class QueryRsp extends Response {
	public Account_Schema AccountInfo;
	public Order_Schema OrderInfo;
	public View_Schema ViewInfo;
	public Recharge_Schema[] RechrTypeList;
	public Recharge_Schema[] RechrGroupList;
	/**
	 * Stays empty unless the answer sends it.
	 */
	public String AppRespSign = "";
	public Notify_Schema[] NotifyUrl;
	/**
	 * Starts empty rather than null, so QueryPayResult can pass it on for codes 6420 and 6421 even
	 * when the answer carries no BindIDs key.
	 */
	public String[] BindIDs = new String[0];

	public QueryRsp() {
		super("Query");
	}

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	public View_Schema getViewSchema() {
		return ViewInfo;
	}

	public String getAppRespSign() {
		return AppRespSign;
	}

	public Notify_Schema[] getNotifyUrl() {
		return NotifyUrl;
	}
}
