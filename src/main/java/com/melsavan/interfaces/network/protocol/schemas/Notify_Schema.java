/*
 * One entry of QueryRsp's NotifyUrl list, holding one URL.
 */
package com.melsavan.interfaces.network.protocol.schemas;

public class Notify_Schema {
	public String notifyUrl = "";
}
