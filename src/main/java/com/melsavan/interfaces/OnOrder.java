package com.melsavan.interfaces;

import android.content.Context;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.protocol.request.OrderReq;

/** Places an order with the billing server; its answer reaches the callback as an OrderMsgResponse. */
public class OnOrder extends AbstractAsyncTask {
	private final Context context;

	public OnOrder(Context context) {
		this.context = context;
	}

	public void order(OrderBean orderBean, Callback callback) {
		HttpReqTask.getInstance().send(new OrderReq(orderBean),
				new OrderResponseHandler(this, orderBean, callback, context));
	}
}
