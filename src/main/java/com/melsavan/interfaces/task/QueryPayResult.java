/*
 * Sends a QueryReq through HttpReqTask and turns the reply into a call on QueryPayResultCallback.
 * An answer that cannot be decoded becomes code -1 with the halo_network_unconnent string. A
 * decoded one is routed by RetCode, with 0 as success and a few codes carrying extra data. A
 * transport error uses the error JSON's own code and message.
 */
package com.melsavan.interfaces.task;

import android.app.Activity;
import android.text.TextUtils;

import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.callback.QueryPayResultCallback;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.request.QueryReq;
import com.melsavan.interfaces.network.protocol.response.QueryRsp;
import com.melsavan.ui.resource.ResourceLookup;

import org.json.JSONObject;

/** Asks the billing server for an order's result and hands it to the callback in the form SDKMain's queries expect. */
public class QueryPayResult {
	/**
	 * Only used to look up localized strings for failure messages.
	 */
	private final Activity activity;

	public QueryPayResult(Activity activity) {
		this.activity = activity;
	}

	public void queryPayResult(final boolean isCharge, String orderId, String publicTransId, String channelReturn,
			int payType, final QueryPayResultCallback callback) {
		QueryReq req = new QueryReq(isCharge, orderId, publicTransId, channelReturn, payType);
		HttpReqTask.getInstance().send(req, new RequestListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void dismissPD() {
			}

			@Override
			public void onPostExeute(JSONObject json) {
				QueryRsp rsp = (QueryRsp) Response.decodeJson(QueryRsp.class, json);
				if (rsp == null) {
					callback.onQueryPayResultFail(-1, ResourceLookup.getString(activity, "halo_network_unconnent"));
					return;
				}
				int code = rsp.getmHeader().RetCode;
				String msg = rsp.getmHeader().ErrMsg;
				// For 6903 a charge passes the account and a payment the whole answer; 6420 and
				// 6421 pass the failed BindIDs.
				if (code == 0)
					callback.onQueryPayResultSuccess(rsp);
				else if (code == 6903)
					callback.onQueryPayResultFail(code, msg, isCharge ? rsp.getAccountInfo() : rsp);
				else if (code == 6420 || code == 6421)
					callback.onQueryPayResultFail(code, msg, (Object[]) rsp.BindIDs);
				else
					callback.onQueryPayResultFail(code, msg);
			}

			@Override
			public void onError(JSONObject json) {
				// Falls back to -1 and the local string when the error JSON lacks RetCode or
				// ErrMsg.
				String msg = json.optString("ErrMsg");
				if (TextUtils.isEmpty(msg))
					msg = ResourceLookup.getString(activity, "halo_network_unconnent");
				callback.onQueryPayResultFail(json.optInt("RetCode", -1), msg);
			}
		});
	}
}
