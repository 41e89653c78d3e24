package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the game engine's player view (the engine itself is not part of this project): a
 * plain coloured view, and UnitySendMessage logs what the game would receive under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout
{
	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(20, 40, 90));
		setFocusable(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}

	public Bundle getSettings()
	{
		return mSettings;
	}

	public void init(int glesMode, boolean trueColor8888)
	{
		Log.i("Unity", "init gles_mode=" + glesMode);
	}

	public View getView()
	{
		return this;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		return false;
	}

	public void configurationChanged(Configuration newConfig)
	{
	}

	public void pause()
	{
		Log.i("Unity", "pause");
	}

	public void resume()
	{
		Log.i("Unity", "resume");
	}

	public void quit()
	{
		Log.i("Unity", "quit");
	}

	public void windowFocusChanged(boolean hasFocus)
	{
	}
}
