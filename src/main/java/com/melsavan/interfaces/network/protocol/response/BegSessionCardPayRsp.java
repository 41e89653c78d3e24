/*
 * Holds the BegSession answer; Response.decodeJson rejects JSON whose CmdID is not BegSession,
 * then fills each public field from the key of the same name.
 */
package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Card_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Rate_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONObject;

/** The opened session: order, account, rates, cards, charge types, display flags, ad and client config. */
public class BegSessionCardPayRsp extends Response {
	public Order_Schema OrderInfo;
	/**
	 * Taken as the JSONObject itself, not split into fields, so callers read its keys directly.
	 */
	public JSONObject clientCfg;
	public Currency_Rate_Schema[] exRateList;
	public Card_Schema[] cardsList;
	/**
	 * Filled through a new LoginEntity whose public fields take the nested object's keys.
	 */
	public LoginEntity userInfo;
	public View_Schema viewInfo;
	public String adInfo;
	public Recharge_Schema[] RechrTypeList;
	public Recharge_Schema[] RechrGroupList;
	public Account_Schema AccountInfo;

	public BegSessionCardPayRsp() {
		super("BegSession");
	}

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}
}
