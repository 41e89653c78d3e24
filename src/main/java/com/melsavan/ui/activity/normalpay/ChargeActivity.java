/*
 * Lists the session's charge types by description and routes each tap. A group type opens
 * PayTypeGroupsActivity and any other type opens PutAmountForChargeActivity; either way, the
 * tapped Recharge_Schema goes as the intent extra under that screen's TAG. setup fetches the list
 * once and builds the adapter from a names list in the same order, so a row's position maps
 * straight back into chargeTypes.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.activity.PutAmountForChargeActivity;
import com.melsavan.ui.resource.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's ways to charge the wallet: a group opens its members in PayTypeGroupsActivity,
 * any other type asks for the amount. Reuses the settings selection layout.
 */
public class ChargeActivity extends PayBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Raw list whose elements setup and onItemClick cast to Recharge_Schema; it is kept so a
     * tapped position can be turned back into its schema.
     */
    private List chargeTypes;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutId(this, "melsavan_layout_select_setting"));
        listView = (ListView) findViewById(ResourceLookup.getId(this, "ll_setting_listview"));
        bindTitleBar().setText(ResourceLookup.getString(this, "halo_charge_title"));
        setup();
    }

    @Override
    protected final void setup() {
        chargeTypes = MelsaVanFactory.mSDKMain.getChargeType();
        List names = new ArrayList();
        for (Recharge_Schema type : (List<Recharge_Schema>) chargeTypes) {
            names.add(type.PayTypeDesc);
        }
        // The adapter holds only the descriptions, one per row in the shared text-row layout, at
        // the same positions as chargeTypes.
        listView.setAdapter(new ArrayAdapter<Object>(this, ResourceLookup.getLayoutId(this, "melsavan_ui_text_item"),
                ResourceLookup.getId(this, "tv_pay_type_name"), names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Recharge_Schema type = (Recharge_Schema) chargeTypes.get(position);
        Intent intent = new Intent();
        // Unlike the hub's group rows, this intent sets no SOURCE extra.
        if (type.isGroup) {
            intent.setClass(this, PayTypeGroupsActivity.class);
            intent.putExtra(PayTypeGroupsActivity.TAG, type);
        } else {
            intent.setClass(this, PutAmountForChargeActivity.class);
            intent.putExtra(PutAmountForChargeActivity.TAG, type);
        }
        startActivity(intent);
    }
}
