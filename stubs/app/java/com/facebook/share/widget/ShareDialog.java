package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the social network SDK's share dialog: nothing is posted. show logs the content and
 * answers the registered callback at once: onError when the link or the image is not an http(s)
 * address, onSuccess otherwise.
 */
public class ShareDialog
{
	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity)
	{
	}

	public static boolean canShow(Class<?> contentType)
	{
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		mCallback = callback;
	}

	public void show(ShareLinkContent content)
	{
		Log.i("Facebook", "share " + content);
		if (isWebUri(content.getContentUrl()) && isWebUri(content.getImageUrl()))
		{
			mCallback.onSuccess(new Sharer.Result());
		}
		else
		{
			mCallback.onError(new FacebookException("link and image must be http(s) addresses"));
		}
	}

	private static boolean isWebUri(Uri uri)
	{
		return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
	}
}
