package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Country_Schema;

/** The supported countries; locCountryCode is a JSON array text whose first code is the device's country. */
public class LocationResponse extends Response {
	public String locCountryCode = "";
	public Country_Schema[] countrys;
	public long lastModifed;

	public LocationResponse() {
		super("Location");
	}
}
