/*
 * Dismisses the help dialog when its button is pressed; the activity passed in is not kept.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.DialogInterface;

/** Closes the help dialog. */
class HelperConfirmListener implements DialogInterface.OnClickListener {
    HelperConfirmListener(PayHubActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
