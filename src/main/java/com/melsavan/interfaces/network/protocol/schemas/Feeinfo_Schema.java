package com.melsavan.interfaces.network.protocol.schemas;

/** The price of the wares when paid with PayType, as a decimal text, and the text shown for it. */
public class Feeinfo_Schema {
	public int PayType;
	public String Price = "0";
	public String feeTip = "";
}
