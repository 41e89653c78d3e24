package com.melsavan.channel.h5pay;

/** The end of a pay page: cancel is true when the user left it or it did not end paid. */
public interface IWebCallback {
	void PayCancel(boolean cancel);
}
