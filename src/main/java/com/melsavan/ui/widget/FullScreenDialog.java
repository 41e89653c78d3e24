package com.melsavan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/** A dialog that covers the whole screen, without a title bar. */
public class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	/** Whether the dialog's window takes focus (it is not flagged FLAG_NOT_FOCUSABLE). */
	public boolean canFocus() {
		return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
	}
}
