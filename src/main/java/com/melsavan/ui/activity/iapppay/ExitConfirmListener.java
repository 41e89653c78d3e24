package com.melsavan.ui.activity.iapppay;

import android.content.DialogInterface;

import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.resource.ResourceLookup;

/** The back dialog's OK: the merchant hears once that the user left without paying, and the mini cashier closes. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final IAppPayHubActivity activity;

	ExitConfirmListener(IAppPayHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MelsaVanFactory.finish(MelsaVanFactory.PAY_CANCEL, "", ResourceLookup.getString(activity, "halo_pay_cancel"));
		activity.finish();
	}
}
