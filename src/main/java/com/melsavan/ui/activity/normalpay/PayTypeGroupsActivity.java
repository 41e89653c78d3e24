/*
 * Lists the members of one pay-type group or one recharge group, picked by the int extra under
 * SOURCE: 1 means pay types, any other value means recharges. setup reads the selected entry from
 * the extra under TAG, keeps the SDK group-list entries whose groupName equals that entry's
 * PayTypeDesc, and uses that description as the title. The adapter and the item-click handler read
 * the same filtered list by position, so row n maps to entry n. Picking a pay type either starts
 * payment or opens a card-details screen, and picking a recharge opens the amount entry screen.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.activity.PutAmountForChargeActivity;
import com.melsavan.ui.resource.ResourceLookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayTypeGroupsActivity extends PayBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the int that picks pay-type mode (1) or recharge mode (anything else).
     */
    public static final String SOURCE = "source";

    /**
     * Also the extra key for the selected Paytype_Schema or Recharge_Schema, both here and in the
     * screens this one opens.
     */
    public static final String TAG = PayTypeGroupsActivity.class.getSimpleName();
    private List filteredPayTypes;
    private List filteredRecharges;
    private TextView titleView;
    private ListView listView;
    private RelativeLayout leftLayout;
    private List payTypeGroups;
    private List rechargeGroups;
    private Recharge_Schema selectedRecharge;
    private Paytype_Schema selectedPayType;
    private int source;

    @Override
    protected final void setup() {
        // The intent must carry extras holding a schema of the matching type under TAG, otherwise
        // the cast throws; a missing SOURCE reads as 0 and so selects recharge mode.
        source = getIntent().getExtras().getInt(SOURCE);
        if (source == 1) {
            filteredPayTypes = new ArrayList();
            selectedPayType = (Paytype_Schema) getIntent().getExtras().getSerializable(TAG);
            payTypeGroups = MelsaVanFactory.mSDKMain.getPaytypeGroupList();
            if (payTypeGroups != null && payTypeGroups.size() > 0) {
                for (Paytype_Schema paytype : (List<Paytype_Schema>) payTypeGroups) {
                    // Entries with a null groupName are skipped; a null or empty group list leaves
                    // the filtered list empty, and the screen then shows no rows.
                    if (paytype.groupName != null && paytype.groupName.equals(selectedPayType.PayTypeDesc)) {
                        filteredPayTypes.add(paytype);
                    }
                }
            }

            titleView.setText(selectedPayType.PayTypeDesc);
        } else {

            selectedRecharge = (Recharge_Schema) getIntent().getExtras().getSerializable(TAG);
            filteredRecharges = new ArrayList();
            rechargeGroups = MelsaVanFactory.mSDKMain.getRechargeGroupList();
            if (rechargeGroups != null && rechargeGroups.size() > 0) {
                for (Recharge_Schema recharge : (List<Recharge_Schema>) rechargeGroups) {
                    if (recharge.groupName != null && recharge.groupName.equals(selectedRecharge.PayTypeDesc)) {
                        filteredRecharges.add(recharge);
                    }
                }
            }
            titleView.setText(selectedRecharge.PayTypeDesc);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getId(this, "rl_left_activity")) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        this.setContentView(ResourceLookup.getLayoutId(this, "melsavan_layout_select_setting"));
        this.listView = (ListView) this.findViewById(ResourceLookup.getId(this, "ll_setting_listview"));
        this.titleView = (TextView) this.findViewById(ResourceLookup.getId(this, "tv_left_activity_title"));
        this.leftLayout = (RelativeLayout) this.findViewById(ResourceLookup.getId(this, "rl_left_activity"));
        this.leftLayout.setOnClickListener(this);
        this.findViewById(ResourceLookup.getId(this, "ll_right_activity_btn")).setVisibility(View.GONE);
        // setup has to run after titleView is bound, because it sets the title, and before the
        // adapter is attached, because getCount reads the filtered list setup creates.
        this.setup();
        this.listView.setAdapter(new PayTypeGroupsActivity.PayTypeAdapter());
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        if (source == 1) {
            // Pay types 3080 and 3090 open CardInfoActivity with pageSource 0; every other pay
            // type starts payment at once with pay info built from the entry.
            if (((Paytype_Schema) filteredPayTypes.get(position)).PayType != 3080 && ((Paytype_Schema) filteredPayTypes.get(position)).PayType != 3090) {
                MelsaVanFactory.mSDKMain.startPay(MelsaVanFactory.mSDKMain.bulidPayInfo((Paytype_Schema) filteredPayTypes.get(position)), this);
            } else {
                intent = new Intent(PayTypeGroupsActivity.this, CardInfoActivity.class);
                intent.putExtra(CardInfoActivity.TAG, (Serializable) filteredPayTypes.get(position));
                intent.putExtra("pageSource", 0);
                startActivity(intent);
            }
        } else {
            intent = new Intent();
            // The chosen recharge entry travels to PutAmountForChargeActivity as a Serializable
            // extra.
            intent.putExtra(PutAmountForChargeActivity.TAG, (Serializable) filteredRecharges.get(position));
            intent.setClass(PayTypeGroupsActivity.this, PutAmountForChargeActivity.class);
            startActivity(intent);
        }
    }

    private final class PayTypeAdapter extends BaseAdapter {

        @Override
        public final int getCount() {

            if (source == 1) {
                return filteredPayTypes.size();
            } else {
                return filteredRecharges.size();
            }
        }

        @Override
        public final Object getItem(int position) {
            if (source == 1) {
                return filteredPayTypes.get(position);
            } else {
                return filteredRecharges.get(position);
            }
        }

        @Override
        public final long getItemId(int i) {
            // Every row reports id 0; the click handler uses only the position.
            return 0L;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            PayTypeGroupsActivity.ViewHolder holder;
            // A row view is inflated only when none is given for reuse, and the holder kept in its
            // tag saves repeating findViewById.
            if (convertView == null) {
                holder = new PayTypeGroupsActivity.ViewHolder();
                convertView = LayoutInflater.from(PayTypeGroupsActivity.this).inflate(ResourceLookup.getLayoutId(PayTypeGroupsActivity.this, "melsavan_ui_text_item"), null);
                holder.nameView = (TextView) convertView.findViewById(ResourceLookup.getId(PayTypeGroupsActivity.this, "tv_pay_type_name"));
                convertView.setTag(holder);
            } else {
                holder = (PayTypeGroupsActivity.ViewHolder) convertView.getTag();
            }
            if (source == 1) {
                holder.nameView.setText(((Paytype_Schema) filteredPayTypes.get(position)).PayTypeDesc);
            } else {
                holder.nameView.setText(((Recharge_Schema) filteredRecharges.get(position)).PayTypeDesc);
            }
            return convertView;
        }

    }

    static final class ViewHolder {

        TextView nameView;

        ViewHolder() {
        }
    }
}
