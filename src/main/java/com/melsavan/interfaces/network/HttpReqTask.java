package com.melsavan.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.melsavan.SdkContext;
import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.network.framwork.Request;
import com.melsavan.interfaces.network.protocol.request.BegSessionCardPayReq;
import com.melsavan.interfaces.network.protocol.request.LocationRequest;
import com.melsavan.interfaces.network.protocol.request.ModifyPwdReq;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the billing server: each request is POSTed as JSON to the server address (a setting
 * of the SDK, see setServerUrl) on a worker thread; the listener hears the answer on the main
 * thread. An answer other than a JSON object with HTTP 200 counts as no answer.
 */
public class HttpReqTask {
	private static final HttpReqTask instance = new HttpReqTask();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String serverUrl = "";

	public static HttpReqTask getInstance() {
		return instance;
	}

	/** The billing server's address, e.g. http://host:port/; until set, the string resource melsavan_server_url. */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void location(LocationRequest req, RequestListener listener) {
		send(req, listener);
	}

	public void begSession(BegSessionCardPayReq req, RequestListener listener) {
		send(req, listener);
	}

	public void setAccountInfo(ModifyPwdReq req, RequestListener listener) {
		send(req, listener);
	}

	/** Any request, e.g. an order (OnOrder) or the sign-in service's. */
	public void send(final Request req, final RequestListener listener) {
		listener.onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					answer = post(req.toJson().toString());
				} catch (Exception e) {
					Logger.error(req.CmdID + " failed: " + e);
				}
				final JSONObject result = answer;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.dismissPD();
						if (result != null)
							listener.onPostExeute(result);
						else
							listener.onError(noAnswer(req.CmdID));
					}
				});
			}
		}).start();
	}

	private JSONObject post(String body) throws Exception {
		if (serverUrl.isEmpty())
			serverUrl = ResourceLookup.getString(SdkContext.getInstance().getContext(), "melsavan_server_url");
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
			return new JSONObject(buf.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** Carries the request's CmdID, so that an answer type decodes it. */
	private static JSONObject noAnswer(String cmdID) {
		try {
			return new JSONObject().put("CmdID", cmdID).put("RetCode", -1).put("ErrMsg", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
