/*
 * Shows the pay type's final price and collects a card number, expiry and CVV. On submit, those
 * fields become the order's pay info. onCreate binds the views and the submit button, then calls
 * setup, which reads the pay type from the intent extra under TAG; the intent must carry it.
 * Submit stops with a toast when any trimmed field is empty. Otherwise it builds an order for the
 * pay type, attaches the card fields as a JSON object string, and starts the pay with this screen.
 */
package com.melsavan.ui.activity.normalpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.resource.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Card details for a card pay type (3080, 3090), then the pay with them as the order's pay info. */
public class CardInfoActivity extends PayBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the opening screen passes the Paytype_Schema.
     */
    public static final String TAG = CardInfoActivity.class.getSimpleName();
    private Paytype_Schema payType;
    private TextView titleView;
    private TextView priceView;
    private EditText cardNoEdit;
    private EditText expiryEdit;
    private EditText cvvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutId(this, "melsavan_ui_card_info_layout"));
        titleView = bindTitleBar();
        priceView = (TextView) findViewById(ResourceLookup.getId(this, "tv_card_price"));
        cardNoEdit = (EditText) findViewById(ResourceLookup.getId(this, "et_card_no"));
        expiryEdit = (EditText) findViewById(ResourceLookup.getId(this, "et_card_expiry"));
        cvvEdit = (EditText) findViewById(ResourceLookup.getId(this, "et_card_cvv"));
        findViewById(ResourceLookup.getId(this, "button_submit")).setOnClickListener(this);
        setup();
    }

    @Override
    protected final void setup() {
        payType = (Paytype_Schema) getIntent().getSerializableExtra(TAG);
        titleView.setText(payType.PayTypeDesc);
        // Shows the final pay followed by a space and the session currency, for example 9.99 USD.
        priceView.setText(MelsaVanFactory.mSDKMain.getFinalPay(payType) + " " + MelsaVanFactory.mSDKMain.getCurrency());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.getId(this, "button_submit")) {
            // Each field is trimmed, so input of only spaces counts as empty in the check below.
            String cardNo = cardNoEdit.getText().toString().trim();
            String expiry = expiryEdit.getText().toString().trim();
            String cvv = cvvEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(expiry) || TextUtils.isEmpty(cvv)) {
                Toast.makeText(this, ResourceLookup.getString(this, "halo_card_incomplete"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The three keys become the JSON object's field names; a HashMap gives no fixed field
            // order in the resulting string.
            Map<String, String> card = new HashMap<String, String>();
            card.put("CardNo", cardNo);
            card.put("Expiry", expiry);
            card.put("CVV", cvv);
            OrderBean orderBean = MelsaVanFactory.mSDKMain.bulidBindCardInfo(payType);
            // The card JSON is set on the order after it is built and before startPay receives it.
            orderBean.setPayInfo(new JSONObject(card).toString());
            MelsaVanFactory.mSDKMain.startPay(orderBean, this);
        }
    }
}
