/*
 * Builds a WebView for a named Unity game object, with scrollbars and zoom off, cache cleared, a
 * UnityWebViewClient holding that name, and overview-mode loading.
 */
package com.belvalia.unity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewFactory
{
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@JavascriptInterface
	public static WebView Create(Activity act, String gameObject)
	{
		final WebView wv = new WebView(act);
		wv.setScrollbarFadingEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.clearCache(true);

		final UnityWebViewClient client = new UnityWebViewClient();
		client.setGameObject(gameObject);
		wv.setWebViewClient(client);
		wv.getSettings().setSupportZoom(false);
		// 100 means 100 percent scale.
		wv.setInitialScale(100);
		// Exclusive bounds 10 and 17 select API levels 11 through 16, where these three interface
		// names are removed from the view.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
			wv.removeJavascriptInterface("accessibility");
			wv.removeJavascriptInterface("accessibilityTraversal");
		}
		
		wv.getSettings().setLoadWithOverviewMode(true);

		return wv;
	}
}
