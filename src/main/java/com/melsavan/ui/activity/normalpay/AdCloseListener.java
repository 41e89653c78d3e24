/*
 * Hides the hub's ad overlay by setting adLayout to GONE, so it takes no space and no touches.
 */
package com.melsavan.ui.activity.normalpay;

import android.view.View;

/** The ad overlay's close button. */
class AdCloseListener implements View.OnClickListener {
    private final PayHubActivity activity;

    AdCloseListener(PayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adLayout.setVisibility(View.GONE);
    }
}
