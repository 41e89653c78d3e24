package com.melsavan.interfaces;

import android.app.Activity;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.callback.PayCallback;

/** A pay channel: pays one order and reports through the callback. */
public interface PayChannelInterface {
	void startPay(OrderBean orderBean, PayCallback callback, Activity activity);
}
