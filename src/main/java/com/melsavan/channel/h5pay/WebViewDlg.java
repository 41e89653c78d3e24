/*
 * Full-screen dialog that opens a payment page in a WebView and reports the outcome through
 * IWebCallback. The constructor parses the pay parameter JSON into a target url, an HTTP method
 * and a form-style POST body. onCreate then builds the WebView and loads the url with GET or POST,
 * according to that method. The flow ends in one of two ways: a redirect url that carries the
 * result command is turned into a success or cancel signal, or back is pressed on the first page,
 * which counts as a cancel. In both cases the callback is told the result and then the dialog is
 * dismissed.
 */
package com.melsavan.channel.h5pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melsavan.interfaces.bean.PayInfoBean;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.ui.widget.FullScreenDialog;
import com.melsavan.ui.widget.ProgressDialog;
import com.melsavan.utils.Logger;

import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebViewDlg extends FullScreenDialog {
	final static String TAG = WebViewDlg.class.getSimpleName();

	/**
	 * Receives the result: PayCancel(true) means failed or cancelled and PayCancel(false) means
	 * paid. setWebCallback can replace it after construction.
	 */
	IWebCallback mWebCallback;
	ProgressDialog m_pDialog;
	private Activity m_acActivity;
	private WebView m_WebView;

	private String url;
	private String method_type;
	private byte[] postData;

	private final String METHOD_GET = "GET";
	private final String METHOD_POST = "POST";

	public WebViewDlg(Activity activity, PayInfoBean payInfo, IWebCallback wbCallback) {
		super(activity);

		this.mWebCallback = wbCallback;
		this.m_acActivity = activity;
		parsingPayParam(payInfo.getPayParam());
	}

	/**
	 * Creates the loading dialog only on the first call; later calls keep the existing one.
	 */
	final void addLoadingProgress() {
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(m_acActivity, ResourceLookup.getString(m_acActivity, "halo_common_loading"));
		}
	}

	/**
	 * Joins each key and value of params as key=value pairs separated by &, with no escaping, and
	 * encodes the string in charset. For example, {"a":1,"b":"x"} gives "a=1&b=x", in the JSON key
	 * order. Any failure is logged and yields null, and so does an empty params object, because
	 * cutting the last character of an empty string throws.
	 */
	private byte[] getPostData(JSONObject params, String charset) {
		byte[] bytes = null;

		StringBuffer paramBuf = new StringBuffer();
		try {
			Iterator<String> iterator = params.keys();
			while (iterator.hasNext()) {
				String param_key = iterator.next();
				Object param_value = params.get(param_key);
				paramBuf.append(param_key).append("=").append(param_value.toString()).append("&");
			}
			String postDataStr = paramBuf.toString();
			Logger.debug("postDataStr :" + postDataStr);

			// Drops the trailing & that follows the last pair.
			bytes = EncodingUtils.getBytes(postDataStr.substring(0, postDataStr.length() - 1), charset);
		} catch (Exception e) {
			Logger.error("将json ---> byte[] :" + e.toString());
			e.printStackTrace();
		}
		return bytes;
	}


	/**
	 * Expects JSON with url, type, charset and a params value that is itself JSON text. The
	 * optString fields are read first, so they keep their values even if params is missing or
	 * invalid; in that case postData stays null.
	 */
	private void parsingPayParam( String payParam) {
		try {
			JSONObject payParamJo = new JSONObject(payParam);

			String charset = "";
			JSONObject paramsJo = null;

			url = payParamJo.optString("url");
			method_type = payParamJo.optString("type");
			charset = payParamJo.optString("charset");

			paramsJo = new JSONObject(payParamJo.getString("params"));

			postData = getPostData(paramsJo, charset);

		} catch (Exception e) {
			Logger.debug("解析支付参数:" + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);
		// 主要用来初始化WebView并添加到窗口上
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setLayoutParams(fl);
		// Makes the view focusable when a touch goes down and clears focusability on every other
		// touch action. The state is changed only when it differs from the current one.
		m_WebView = new WebView(m_acActivity){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!canFocus()) {
						setFocusable(true);
					}
				} else {
					if (canFocus()) {
						setFocusable(false);
					}
				}
				return super.onTouchEvent(event);
			}
		};

		m_WebView.setVerticalScrollBarEnabled(false);
		m_WebView.setHorizontalScrollBarEnabled(false);
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		rl.addView(m_WebView);
		this.addContentView(rl, fl);

		m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.trace("TenPayWebViewDialog", "shouldOverrideUrlLoading",
						"shouldOverrideUrlLoading new url:" + url);
				// Intercepts the result redirect, where success needs a res=succ parameter. For
				// example, "...?cmd=_cpay_result&res=succ" gives PayCancel(false), while res=fail
				// gives PayCancel(true). Returning true keeps the WebView from loading this url
				// even when no callback is set; in that case the dialog stays open.
				if (url.contains("cmd=_cpay_result")) {
					boolean isSuccess = url.matches(".*[&?]res=succ[&]?.*");
					if (mWebCallback != null) {
						mWebCallback.PayCancel(!isSuccess);
						dismiss();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// Only the exact strings GET and POST load anything; any other type leaves the page blank.
		if (method_type.equals(METHOD_GET)) {
			m_WebView.loadUrl(url);
		}else if (method_type.equals(METHOD_POST)) {
			m_WebView.postUrl(url, postData);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		Logger.trace("TenPayWebViewDialog", "onKeyDown",
				"onKeyDown curr url:" + m_WebView.getUrl());
		// Back first walks the WebView history, and only on the first page does it end the flow as
		// a cancel. Without a callback, back falls through to the dialog's default key handling.
		if (m_WebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			m_WebView.goBack();
			handled = true;
		} else {
			if (mWebCallback != null && keyCode == KeyEvent.KEYCODE_BACK) {
				mWebCallback.PayCancel(true);
				dismiss();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	public void setWebCallback(IWebCallback wbCallback) {
		this.mWebCallback = wbCallback;
	}
}
