package com.facebook;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the social network SDK's hand-over of activity results: the stand-in dialogs answer
 * at once, so no result is ever waited for here.
 */
public class CallbackManager
{
	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
		return false;
	}
}
