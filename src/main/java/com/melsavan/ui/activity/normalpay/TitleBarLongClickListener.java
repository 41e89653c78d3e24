package com.melsavan.ui.activity.normalpay;

import android.view.View;

/** A long press on the title bar opens the account menu. */
class TitleBarLongClickListener implements View.OnLongClickListener {
    private final PayHubActivity activity;

    TitleBarLongClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        PayHubActivity.showSwitchAccountMenu(activity);
        return true;
    }
}
