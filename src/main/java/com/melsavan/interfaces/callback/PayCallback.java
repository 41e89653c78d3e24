package com.melsavan.interfaces.callback;

import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** What a pay channel reports while it pays an order. */
public interface PayCallback {
	void OnorderSuccess();

	/** obj[0]: JSON text that may carry the "bindid" of a card the refusal unbinds (6420, 6421), obj[1]: the answer's View_Schema. */
	void onOrderFail(String orderId, String transId, String channelReturn, int code, String msg, Object... obj);

	void onPayFail(String orderId, String transId, String channelReturn, int errCode, String errMsg, View_Schema vs);

	void onPaying(String orderId, View_Schema vs);

	void onPayCancel(int errCode);

	/** The previous order is still open (6110: query it, 6111: ask the user). */
	void onQueryPrev(String orderId, String transId, String channelReturn, Paytype_Schema preOrderPayChannel, int errCode, String errMsg);

	void updateOrderID(String orderId);

	void update(int ignoreLast);
}
