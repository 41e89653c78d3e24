package com.melsavan.ui.activity.normalpay;

import android.view.View;

import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;

import java.math.BigDecimal;

/** A signed-in user's pay button: pays from the wallet, or offers to charge it when the balance is short. */
class PayClickListener implements View.OnClickListener {
    private final PayHubActivity activity;

    PayClickListener(PayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SDKMain sdk = MelsaVanFactory.mSDKMain;
        Paytype_Schema wallet = sdk.getVirtualSchema();
        if (new BigDecimal(sdk.getFinalPay(wallet)).compareTo(BigDecimal.valueOf(sdk.getBalance())) > 0) {
            PayHubActivity.showVcChargeDialog(activity, wallet);
        } else {
            sdk.startPay(sdk.bulidPayInfo(wallet), activity);
        }
    }
}
