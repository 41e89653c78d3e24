/*
 * Builds a LoginEntity from the session's user name and the SdkContext token. It passes that
 * entity, with the hub, to userAuth, so the guest signs in as the session's existing account
 * rather than choosing a new one.
 */
package com.melsavan.ui.activity.normalpay;

import android.view.View;

import com.melsavan.SdkContext;
import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.sdk.main.MelsaVanFactory;

/** A guest's sign-in button: signs in the session's account. */
class LoginClickListener implements View.OnClickListener {
    private final PayHubActivity activity;

    LoginClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginEntity account = new LoginEntity();
        account.loginName = MelsaVanFactory.mSDKMain.getUserName();
        account.token = SdkContext.getInstance().getToken();
        MelsaVanFactory.mSDKMain.userAuth(activity, account);
    }
}
