package com.melsavan.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's waiting spinner; it stays until the SDK dismisses it. */
public class IPayLoadingDialog extends ProgressDialog {
	public IPayLoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
