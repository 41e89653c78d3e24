package com.melsavan.ui.activity.normalpay;

import android.content.DialogInterface;

import com.melsavan.utils.Analytics;

/** The wallet-short dialog's other choice: back to the hub's pay-type list. */
class VcChargeOtherPayListener implements DialogInterface.OnClickListener {
    VcChargeOtherPayListener(PayHubActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.onEvent("cashier_vc_other_pay", null);
        dialog.dismiss();
    }
}
