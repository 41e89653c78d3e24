package com.melsavan.sdk.main;

import com.melsavan.interfaces.IDSDKInterface;
import com.melsavan.interfaces.PayChannelInterface;
import com.melsavan.utils.Logger;

/**
 * Builds pay channels and sign-in services from the names the session data carries: the name is
 * a package under com.melsavan, the entry the class in it (e.g. "channel.h5pay" and a class of
 * com.melsavan.channel.h5pay). A new instance each call; null when no such class exists.
 */
public class HubFactory {
	private static final HubFactory instance = new HubFactory();

	public static HubFactory getInstance() {
		return instance;
	}

	public PayChannelInterface creatPayChannel(String name, String entry) {
		return (PayChannelInterface) create(name, entry);
	}

	public IDSDKInterface creatIDInterface(String name, String entry) {
		return (IDSDKInterface) create(name, entry);
	}

	private Object create(String name, String entry) {
		try {
			return Class.forName("com.melsavan." + name + "." + entry).newInstance();
		} catch (ReflectiveOperationException e) {
			Logger.error("no hub " + name + "." + entry + ": " + e);
			return null;
		}
	}
}
