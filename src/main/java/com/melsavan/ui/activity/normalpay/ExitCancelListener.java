package com.melsavan.ui.activity.normalpay;

import android.app.Activity;
import android.content.DialogInterface;

/** The exit dialog's Cancel (hub or mini cashier): the screen stays. */
public class ExitCancelListener implements DialogInterface.OnClickListener {
    public ExitCancelListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
