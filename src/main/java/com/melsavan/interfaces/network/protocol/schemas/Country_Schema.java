/*
 * A supported country of the Location answer; its currency and language lists default to empty
 * arrays.
 */
package com.melsavan.interfaces.network.protocol.schemas;

public class Country_Schema {
	public String country_code = "";
	public String country_name_loc = "";
	public Currency_Info_Schema[] currencyInfos = new Currency_Info_Schema[0];
	public Language_Info_Schema[] langInfos = new Language_Info_Schema[0];
}
