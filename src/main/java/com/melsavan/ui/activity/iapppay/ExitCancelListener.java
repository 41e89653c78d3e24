package com.melsavan.ui.activity.iapppay;

import android.content.DialogInterface;

/** The back dialog's Cancel: the mini cashier stays. */
class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(IAppPayHubActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
