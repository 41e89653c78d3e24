/*
 * Object whose JavaScript-callable toString returns the fixed text "injectObject".
 */
package com.belvalia.unity.webview;

import android.webkit.JavascriptInterface;

class JsObject {
	@Override
	@JavascriptInterface
	public String toString() {
		return "injectObject";
	}
}
