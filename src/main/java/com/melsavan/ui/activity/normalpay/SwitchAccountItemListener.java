/*
 * Closes the account menu on any tap. It signs in afresh only when the tapped item equals the
 * localized switch-account string.
 */
package com.melsavan.ui.activity.normalpay;

import android.view.View;
import android.widget.AdapterView;

import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.widget.ListActionWidget;

/** The account menu's item: "switch account" signs in with no account given, so another one is asked for. */
class SwitchAccountItemListener implements AdapterView.OnItemClickListener {
    private final PayHubActivity activity;
    private final ListActionWidget widget;

    SwitchAccountItemListener(PayHubActivity activity, ListActionWidget widget) {
        this.activity = activity;
        this.widget = widget;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        widget.dismiss();
        // The item is compared with equals, so it must match the localized string exactly; any
        // other item only closes the menu.
        if (PayHubActivity.getStringRes(activity, "halo_id_login_title_tv_swith_account").equals(parent.getItemAtPosition(position))) {
            MelsaVanFactory.mSDKMain.userAuth(activity, new LoginEntity());
        }
    }
}
