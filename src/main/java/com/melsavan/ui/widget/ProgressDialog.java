package com.melsavan.ui.widget;

import android.content.Context;

/** A waiting spinner with its message. */
public class ProgressDialog extends android.app.ProgressDialog {
	public ProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
