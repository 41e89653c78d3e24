package com.melsavan.ui.activity.normalpay;

import android.content.DialogInterface;

/** The exit dialog's Cancel: the hub stays. */
class ExitCancelListener implements DialogInterface.OnClickListener {
    ExitCancelListener(PayHubActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
