package com.melsavan.interfaces.network.protocol.request;

import com.melsavan.interfaces.network.framwork.Request;

/** Asks where the device is; without device data the server answers from the connection. */
public class LocationRequest extends Request {
	public String Imsi;
	public Double Latitude;
	public Double Longitude;
	public Long Timeout;

	public LocationRequest() {
		super("Location");
	}

	public LocationRequest(String imsi, Double latitude, Double longitude, long timeout) {
		this();
		Imsi = imsi;
		Latitude = latitude;
		Longitude = longitude;
		Timeout = timeout;
	}
}
