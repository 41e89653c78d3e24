/*
 * Logs the charge event, dismisses the wallet-short dialog, then starts ChargeActivity from the
 * hub. The hub is not finished, so backing out of charging returns to it.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.DialogInterface;
import android.content.Intent;

import com.melsavan.utils.Analytics;

/** The wallet-short dialog's charge choice: opens the charge types. */
class VcChargeConfirmListener implements DialogInterface.OnClickListener {
    private final PayHubActivity activity;

    VcChargeConfirmListener(PayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.onEvent("cashier_vc_to_recharge", null);
        dialog.dismiss();
        activity.startActivity(new Intent(activity, ChargeActivity.class));
    }
}
