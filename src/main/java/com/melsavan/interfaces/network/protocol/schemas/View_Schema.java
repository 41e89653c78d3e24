package com.melsavan.interfaces.network.protocol.schemas;

/** Display flags of the session: which hub leads (1: mini cashier), the registration hint and its flag. */
public class View_Schema {
	public int PayHubLeadFlag;
	public String RegInfo = "";
	public int LeadRegFlag;

	public int getLeadRegFlag() {
		return LeadRegFlag;
	}
}
