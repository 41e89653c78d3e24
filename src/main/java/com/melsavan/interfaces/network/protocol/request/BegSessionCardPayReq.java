package com.melsavan.interfaces.network.protocol.request;

import com.melsavan.interfaces.network.framwork.Request;

/** Opens a pay session for the merchant's order in the chosen country, currency and language. */
public class BegSessionCardPayReq extends Request {
	public String CpOrder;
	public String CfgVersion;
	public String TransID;
	public String Country;
	public String Currency;
	public String Lang;

	public BegSessionCardPayReq(String cpOrder, String cfgVersion, String transID, String country, String currency, String lang) {
		super("BegSession");
		CpOrder = cpOrder;
		CfgVersion = cfgVersion;
		TransID = transID;
		Country = country;
		Currency = currency;
		Lang = lang;
	}
}
