package com.melsavan.interfaces.network.protocol.schemas;

/**
 * How many units of Currency make one unit of the server's base money (the wallet's virtual
 * currency has an entry too), and eUnit, the DecimalFormat pattern its amounts are shown in.
 */
public class Currency_Rate_Schema {
	public String Currency = "";
	public String Rate = "1";
	public String eUnit = "0.00";
}
