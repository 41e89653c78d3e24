package com.melsavan.interfaces.network.protocol.schemas;

/** The sign-in services: the package (under com.melsavan) and class of each, for HubFactory. */
public enum ID_Shenma {
	IAPPPAY("openid.channel", "OpenIdSDK");

	private final String idSDKName;
	private final String idSDKEntry;

	ID_Shenma(String idSDKName, String idSDKEntry) {
		this.idSDKName = idSDKName;
		this.idSDKEntry = idSDKEntry;
	}

	public String getidSDKName() {
		return idSDKName;
	}

	public String getidSDKEntry() {
		return idSDKEntry;
	}
}
