package com.melsavan.interfaces.network.protocol.schemas;

import java.io.Serializable;

/**
 * A way to pay. Discount is the percent taken off the fee; groupName, when set, names the group
 * the type is listed under; ChannelName and ChannelEntry name the channel class that pays it
 * (see HubFactory). isGroup marks a group's entry in the cashier's list.
 */
public class Paytype_Schema implements Serializable {
	public int PayType;
	public String PayTypeDesc = "";
	public String payinfo = "";
	public String groupName;
	public boolean isGroup;
	public int Discount;
	public int IfSplit;
	public String ChannelName = "";
	public String ChannelEntry = "";
}
