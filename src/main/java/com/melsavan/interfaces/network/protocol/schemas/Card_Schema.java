package com.melsavan.interfaces.network.protocol.schemas;

/** A bank card bound to the account, known by its bind id. */
public class Card_Schema {
	public String BindID = "";
}
