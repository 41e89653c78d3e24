/*
 * Forwards a web view's page start, page finish and load errors to a Unity game object by calling
 * UnitySendMessage with a fixed method name and the page's url or error text.
 */
package com.belvalia.unity.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the page events of a web view to the game object named by setGameObject.
 */
public class UnityWebViewClient extends WebViewClient
{
	/**
	 * Read at each event, so it has to be set before the view loads a page.
	 */
	private String mGameObject;

	public void setGameObject(String gameObject)
	{
		mGameObject = gameObject;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		UnityPlayer.UnitySendMessage(mGameObject, "OnPageStarted", url);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		UnityPlayer.UnitySendMessage(mGameObject, "OnPageFinished", url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		// Joins the three parts with colons, e.g. -2, "host lookup", "u" is sent as "-2:host
		// lookup:u".
		UnityPlayer.UnitySendMessage(mGameObject, "OnReceivedError", errorCode + ":" + description + ":" + failingUrl);
	}
}
