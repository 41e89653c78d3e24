/*
 * One currency a country offers: its code and local name.
 */
package com.melsavan.interfaces.network.protocol.schemas;

public class Currency_Info_Schema {
	public String code = "";
	public String name_local = "";
}
