/*
 * Builds a vertical LinearLayout with one inflated text row per pay type, in list order, each
 * labelled with its PayTypeDesc. A group row opens PayTypeGroupsActivity with SOURCE set to 1 and
 * the schema under TAG. Any other row builds pay info for its type and starts the pay with the
 * hub. The list's elements must be Paytype_Schema.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.resource.ResourceLookup;

import java.util.List;

/**
 * The hub's pay types, one row each: a group's row opens its members in PayTypeGroupsActivity,
 * any other row pays with its type.
 */
class PayTypeListView {
    private final PayHubActivity activity;
    private final List payTypes;

    PayTypeListView(PayHubActivity activity, List payTypes) {
        this.activity = activity;
        this.payTypes = payTypes;
    }

    View initLayout() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Object type : payTypes) {
            // Final, so each row's click listener captures its own schema instead of the loop
            // variable.
            final Paytype_Schema schema = (Paytype_Schema) type;
            // Inflating against the list with attachToRoot false gives the row the LinearLayout's
            // layout params; the row is then added by addView below.
            View row = inflater.inflate(ResourceLookup.getLayoutId(activity, "melsavan_ui_text_item"), list, false);
            ((TextView) row.findViewById(ResourceLookup.getId(activity, "tv_pay_type_name"))).setText(schema.PayTypeDesc);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (schema.isGroup) {
                        Intent intent = new Intent(activity, PayTypeGroupsActivity.class);
                        // The hub's group rows send SOURCE as 1; ChargeActivity opens the same
                        // screen without it.
                        intent.putExtra(PayTypeGroupsActivity.SOURCE, 1);
                        intent.putExtra(PayTypeGroupsActivity.TAG, schema);
                        activity.startActivity(intent);
                    } else {
                        MelsaVanFactory.mSDKMain.startPay(MelsaVanFactory.mSDKMain.bulidPayInfo(schema), activity);
                    }
                }
            });
            list.addView(row);
        }
        return list;
    }
}
