package com.melsavan.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows a page of the billing server (e.g. a charge's notify page) given by the PARAM_REQUIRED_STRING_URL extra. */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("PARAM_REQUIRED_STRING_URL"));
	}
}
