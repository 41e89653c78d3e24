/*
 * Checks that a WebView made by WebViewFactory.Create passes its client's page-started,
 * page-finished and error events on as messages naming the given object. The test reads those
 * messages back from Robolectric's captured log.
 */
package com.belvalia.unity.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewFactoryTest
{
	@Test
	public void pageEventsReachTheGameObject()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView view = WebViewFactory.Create(activity, "WebViewObject");
		// The shadow exposes the client the factory installed, so events can be fired without
		// loading any page.
		WebViewClient client = shadowOf(view).getWebViewClient();

		client.onPageStarted(view, "https://example.test/news", null);
		client.onPageFinished(view, "https://example.test/news");
		client.onReceivedError(view, -2, "host lookup", "https://example.test/x");

		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			received.add(item.msg);
		}
		// Messages arrive in event order, and the error message joins the code, the description
		// and the URL with colons.
		assertEquals(List.of("WebViewObject.OnPageStarted(https://example.test/news)", "WebViewObject.OnPageFinished(https://example.test/news)",
				"WebViewObject.OnReceivedError(-2:host lookup:https://example.test/x)"), received);
	}
}
