/*
 * Collects a whole-number amount, shows its price again after every edit, and on submit builds a
 * charge order for that price and starts it. onCreate binds the views and wires the text watcher
 * and submit button, then calls setup, which reads the charge type from the intent extra under
 * TAG. The intent must carry that extra, because setup and currency() dereference it. The shown
 * price and the submitted price both come from price(), so they use the same Cashier lookup and
 * the same currency.
 */
package com.melsavan.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavan.interfaces.bean.PayConfigHelper;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.resource.ResourceLookup;

/**
 * How much virtual currency to charge with the chosen charge type. The price follows the amount,
 * in the currency the charge order names; the charge is built for that price and started.
 */
public class PutAmountForChargeActivity extends PayBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the Recharge_Schema; ChargeActivity puts the tapped charge type under
     * it.
     */
    public static final String TAG = PutAmountForChargeActivity.class.getSimpleName();
    private Recharge_Schema rechargeType;
    private TextView titleView;
    private EditText amountEdit;
    private TextView priceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutId(this, "melsavan_ui_put_amount_layout"));
        titleView = bindTitleBar();
        amountEdit = (EditText) findViewById(ResourceLookup.getId(this, "et_charge_amount"));
        priceView = (TextView) findViewById(ResourceLookup.getId(this, "tv_charge_price"));
        ((TextView) findViewById(ResourceLookup.getId(this, "tv_charge_unit"))).setText(PayConfigHelper.getInstance().getUnit());
        findViewById(ResourceLookup.getId(this, "button_submit")).setOnClickListener(this);
        // Only afterTextChanged acts, so the price line is rebuilt once per finished edit.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateView();
            }
        });
        // Runs after the views are bound, because setup writes the charge type's description into
        // titleView.
        setup();
    }

    @Override
    protected final void setup() {
        rechargeType = (Recharge_Schema) getIntent().getSerializableExtra(TAG);
        titleView.setText(rechargeType.PayTypeDesc);
    }

    @Override
    protected final void updateView() {
        int amount = amount();
        // An empty field or 0 blanks the price line; an amount of 5, for example, formats
        // halo_charge_price with price(5) and currency().
        priceView.setText(amount > 0 ? getString(ResourceLookup.getStringId(this, "halo_charge_price"), price(amount), currency()) : "");
    }

    /** The currency the charge order names (SDKMain.buildChargeInfo): the charge type's own, else the session's. */
    private String currency() {
        return TextUtils.isEmpty(rechargeType.currency_third_party) ? MelsaVanFactory.mSDKMain.getCurrency() : rechargeType.currency_third_party;
    }

    private String price(int amount) {
        return Cashier.instance().getChargePrice(amount, currency());
    }

    private int amount() {
        String text = amountEdit.getText().toString();
        // An empty field counts as 0, which updateView shows as no price and onClick rejects.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.getId(this, "button_submit")) {
            int amount = amount();
            if (amount == 0) {
                Toast.makeText(this, ResourceLookup.getString(this, "halo_charge_amount_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The order is built from the same price string the screen shows, in the currency that
            // currency() picks.
            MelsaVanFactory.mSDKMain.startCharge(MelsaVanFactory.mSDKMain.buildChargeInfo(rechargeType, price(amount)), this);
        }
    }
}
