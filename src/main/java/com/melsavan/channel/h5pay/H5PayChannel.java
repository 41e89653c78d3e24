package com.melsavan.channel.h5pay;

import android.app.Activity;

import com.melsavan.interfaces.AbstractAsyncTask;
import com.melsavan.interfaces.OnOrder;
import com.melsavan.interfaces.PayChannelInterface;
import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.bean.PayInfoBean;
import com.melsavan.interfaces.callback.PayCallback;
import com.melsavan.interfaces.network.protocol.response.OrderMsgResponse;

/**
 * The channel of the pay types whose pay page the billing server serves: it places the order,
 * shows the order's page in a WebViewDlg and reports the end to the PayCallback. An order refused
 * because an earlier one is still open (6110, 6111) goes to onQueryPrev, another refused order ends
 * in onOrderFail, a page the user leaves in onPayCancel. A page that says paid is not proof
 * of payment: it ends in onPayFail (code 0), whose query asks the billing server for the result.
 */
public class H5PayChannel implements PayChannelInterface {
	@Override
	public void startPay(final OrderBean orderBean, final PayCallback callback, final Activity activity) {
		new OnOrder(activity).order(orderBean, new AbstractAsyncTask.Callback() {
			@Override
			public void onCallback(Object result) {
				final OrderMsgResponse order = (OrderMsgResponse) result;
				if (order.RetCode == 6110 || order.RetCode == 6111) {
					callback.onQueryPrev(order.OrderID, orderBean.getTransID(), order.PayChannel_child, orderBean.getPayChannel(),
							order.RetCode, order.ErrorMsg);
					return;
				}
				if (order.RetCode != 0) {
					callback.onOrderFail(order.OrderID, orderBean.getTransID(), order.PayChannel_child,
							order.RetCode, order.ErrorMsg, order.PayParam, order.view_Schema);
					return;
				}
				callback.OnorderSuccess();
				new WebViewDlg(activity, new PayInfoBean(order.PayParam), new IWebCallback() {
					@Override
					public void PayCancel(boolean cancel) {
						if (cancel)
							callback.onPayCancel(0);
						else
							callback.onPayFail(order.OrderID, orderBean.getTransID(), order.PayChannel_child,
									0, order.ErrorMsg, order.view_Schema);
					}
				}).show();
			}
		});
	}
}
