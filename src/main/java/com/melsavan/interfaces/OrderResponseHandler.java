/*
 * Turns the JSON answer to an order request into an OrderMsgResponse and hands it to the callback.
 * The normal path and the error path both decode the JSON as OrderRsp. They copy the order id, the
 * channel, the pay parameter, the view schema, and the header's code and message. They also add
 * the PayInfo of the original OrderBean, so the receiver can tie the result to its request.
 * onPreExecute and dismissPD do nothing here.
 */
package com.melsavan.interfaces;

import android.content.Context;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.OrderMsgResponse;
import com.melsavan.interfaces.network.protocol.response.OrderRsp;
import com.melsavan.task.TaskListener;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.utils.Logger;

import org.json.JSONObject;

class OrderResponseHandler implements TaskListener {

	final OnOrder outer;
	final OrderBean orderBean;
	final AbstractAsyncTask.Callback callback;
	final Context context;

	 OrderResponseHandler(OnOrder ol, OrderBean orderBean, AbstractAsyncTask.Callback callback, Context context) {
		 outer = ol;
		 this.orderBean = orderBean;
		 this.callback = callback;
		 this.context = context;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExeute(JSONObject data) {
		OrderRsp rsp = (OrderRsp) Response.decodeJson(OrderRsp.class,
				data);
		// When decoding yields null, the callback still gets a result: RetCode 1001 with the
		// localized pay-failure text, and no order fields or PayInfo.
		if (rsp != null) {
			OrderMsgResponse orderResponse = new OrderMsgResponse();
			// Order info and view are optional; when either is missing, its fields keep their
			// default values.
			if (rsp.getOrderInfo() != null) {
				orderResponse.OrderID = rsp.getOrderInfo().OrderID;
				orderResponse.PayChannel_child = rsp.getOrderInfo().payChannel;
				orderResponse.PayParam = rsp.getOrderInfo().PayParam;
			}
			if (rsp.getView() != null) {
				orderResponse.view_Schema = rsp.getView();
			}

			orderResponse.RetCode = rsp.getmHeader().RetCode;
			orderResponse.ErrorMsg = rsp.getmHeader().ErrMsg;
			orderResponse.PayInfo = orderBean.getPayInfo();
			if (callback != null) {
				callback.onCallback(orderResponse);
			}
		} else {
			Logger.error("订单请求响应为空或者CmdID不对!!!");
			OrderMsgResponse result = new OrderMsgResponse();
			Logger.error("消息格式错误.json=[" + data.toString() + "]非下单协议");
			result.RetCode = 1001;
			result.ErrorMsg = ResourceLookup.getString(context, "ipay_common_pay_fail");//message error
			if (callback != null) {
				callback.onCallback(result);
			}
		}
	}

	@Override
	public void onError(JSONObject data) {
		Logger.error("订单请求响应onError回调!!!");
		OrderRsp rsp = (OrderRsp) Response.decodeJson(OrderRsp.class,
				data);
		OrderMsgResponse orderResponse = new OrderMsgResponse();
		if (rsp.getOrderInfo() != null) {
			orderResponse.OrderID = rsp.getOrderInfo().OrderID;
			orderResponse.PayChannel_child = rsp.getOrderInfo().payChannel;
			orderResponse.PayParam = rsp.getOrderInfo().PayParam;
		}
		if (rsp.getView() != null) {
			orderResponse.view_Schema = rsp.getView();
		}

		orderResponse.RetCode = rsp.getmHeader().RetCode;
		orderResponse.ErrorMsg = rsp.getmHeader().ErrMsg;
		orderResponse.PayInfo = orderBean.getPayInfo();
		Logger.error(orderResponse.ErrorMsg);
		if (callback != null) {
			callback.onCallback(orderResponse);
		}
	}

	@Override
	public void dismissPD() {

	}
}
