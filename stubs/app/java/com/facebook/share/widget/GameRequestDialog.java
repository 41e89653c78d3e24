package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the social network SDK's game request (invite) dialog: nothing is sent. show logs the
 * content and answers the registered callback at once: onError when the request has no message,
 * onSuccess otherwise.
 */
public class GameRequestDialog
{
	private FacebookCallback<Result> mCallback;

	public GameRequestDialog(Activity activity)
	{
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback)
	{
		mCallback = callback;
	}

	public void show(GameRequestContent content)
	{
		Log.i("Facebook", "game request " + content);
		if (TextUtils.isEmpty(content.getMessage()))
		{
			mCallback.onError(new FacebookException("a game request needs a message"));
		}
		else
		{
			mCallback.onSuccess(new Result());
		}
	}

	public static class Result
	{
	}
}
