package com.melsavan.ui.activity.normalpay;

import android.app.Activity;
import android.content.DialogInterface;

import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.resource.ResourceLookup;

/** The exit dialog's OK (hub or mini cashier): the merchant hears once that the user left without paying, and the screen closes. */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ExitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MelsaVanFactory.finish(MelsaVanFactory.PAY_CANCEL, "", ResourceLookup.getString(activity, "halo_pay_cancel"));
        activity.finish();
    }
}
