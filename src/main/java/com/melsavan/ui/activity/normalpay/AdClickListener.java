package com.melsavan.ui.activity.normalpay;

import android.view.View;

import com.melsavan.utils.Analytics;

/** A tap on the ad overlay; it keeps the tap from the hub beneath, only its close button hides it. */
class AdClickListener implements View.OnClickListener {
    AdClickListener(PayHubActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent("cashier_click_ad", null);
    }
}
