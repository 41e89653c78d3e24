package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the game engine's player view (the engine itself is not part of this project): a
 * plain coloured view with a label. UnitySendMessage logs what the game would receive under the tag
 * "Unity"; the player's own calls are logged under "UnityPlayer".
 */
public class UnityPlayer extends FrameLayout
{
	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(20, 40, 90));
		setFocusable(true);
		TextView label = new TextView(context);
		label.setText("Game engine (stand-in)");
		label.setTextColor(Color.WHITE);
		label.setTextSize(20);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
		Log.i("UnityPlayer", "init gles_mode=" + glesMode);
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
		Log.i("UnityPlayer", "pause");
	}

	public void resume()
	{
		Log.i("UnityPlayer", "resume");
	}

	public void quit()
	{
		Log.i("UnityPlayer", "quit");
	}

	public void windowFocusChanged(boolean hasFocus)
	{
	}
}
