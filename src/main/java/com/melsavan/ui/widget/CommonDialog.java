package com.melsavan.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The SDK's message dialog: title, message and up to two buttons. */
public class CommonDialog extends AlertDialog {
	protected CommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final CommonDialog dialog;

		public Builder(Context context) {
			dialog = new CommonDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public CommonDialog show() {
			dialog.show();
			return dialog;
		}
	}
}
