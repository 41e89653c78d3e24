package com.melsavan.interfaces.network.protocol.schemas;

/** The session's order: wares, its fee for each pay type and the pay types offered. */
public class Order_Schema {
	public String TransID = "";
	public String WaresName = "";
	public String AppName = "";
	public Feeinfo_Schema[] FeeInfoList = new Feeinfo_Schema[0];
	public Paytype_Schema[] PayTypeList = new Paytype_Schema[0];
}
