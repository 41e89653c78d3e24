package com.melsavan.interfaces.bean;

/** The ad image the last session named for the cashier. */
public class ADCache {
	private static final ADCache instance = new ADCache();
	private String adUri;

	public static ADCache getInstance() {
		return instance;
	}

	public void notifyInitOrUpdate(String adInfo) {
		adUri = adInfo;
	}

	public String getADUri() {
		return adUri;
	}
}
