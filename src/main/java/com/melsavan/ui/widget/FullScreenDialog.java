package com.melsavan.ui.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog that covers the whole screen, without a title bar. */
public class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	/**
	 * Whether a view of the dialog can take focus now. The pay page's web view turns focusable when a
	 * touch starts while this is false, and unfocusable on the touch's later events while it is true.
	 */
	public boolean canFocus() {
		return getWindow().getDecorView().hasFocusable();
	}
}
