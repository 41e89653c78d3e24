package com.melsavan.interfaces.network.protocol.schemas;

/** A way to charge the wallet; currency_third_party is the currency the channel charges in. */
public class Recharge_Schema extends Paytype_Schema {
	public String currency_third_party = "";
}
