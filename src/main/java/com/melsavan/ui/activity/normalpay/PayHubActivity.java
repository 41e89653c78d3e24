/*
 * Shows the main payment screen: it inflates a layout for the requested orientation, binds its
 * views by resource name, and then fills them from shared SDK state in refreshUI. refreshUI runs
 * from setup at the end of onCreate, again on every onResume and on updateView, so each refresh
 * re-reads the wares name, price, balance, user status and pay-type list instead of keeping
 * copies. The user status string decides which controls appear: a login prompt, the pay and charge
 * buttons, or neither. An ad overlay is shown or hidden by comparing the session's ad URL with one
 * saved in preferences, and while that overlay is on screen the back key is ignored.
 */
package com.melsavan.ui.activity.normalpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsavan.interfaces.bean.ADCache;
import com.melsavan.interfaces.bean.PayConfigHelper;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Rate_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.utils.Logger;
import com.melsavan.utils.Analytics;
import com.melsavan.ui.widget.CommonDialog;
import com.melsavan.ui.widget.ListActionWidget;
import com.melsavan.ui.widget.RemoteImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayHubActivity extends PayBaseActivity implements View.OnClickListener {

    private static final String TAG = PayHubActivity.class.getSimpleName();
    TextView balanceView;
    private RemoteImageView adImageView;
    private ImageView adCloseView;
    RelativeLayout adLayout;

    ImageView backImageView;
    Button loginButton;
    TextView chargeButton;
    TextView balanceTipView;
    TextView balanceUnitView;
    TextView balanceLabelView;
    TextView noticeTextView;
    ImageView noticeCloseView;
    LayoutInflater layoutInflater;
    PayTypeListView payTypeListView;
    LinearLayout payListLayout;
    ScrollView payListScrollView;
    LinearLayout noticeLayout;
    TextView rightMsgView;
    RelativeLayout leftActivityLayout;
    LinearLayout rightActivityLayout;
    LinearLayout helperLayout;
    LinearLayout loginedLayout;
    TextView titleView;
    TextView waresNameView;
    TextView priceView;
    /**
     * Raw list of Paytype_Schema entries, refilled by loadPayTypes on each refresh and handed to a
     * new PayTypeListView.
     */
    List payTypes = new ArrayList();
    /**
     * Entries for the switch-account popup; null until showSwitchAccountMenu first sees status R
     * or T, and kept between calls after that.
     */
    List switchAccountItems;
    int payTypeCount = 0;
    PreferencesHelper preferencesHelper;
    boolean pendingFlag = false;
    /**
     * Ad image URL read from ADCache on each refresh; null means this session has no ad.
     */
    private String adUri;

    /**
     * Preference flag, read with default true, that stays true until an ad image has been
     * requested once.
     */
    private final String adFirstKey = "key_ad_is_first";
    /**
     * Preference holding the last ad URL requested; refreshUI compares it with adUri to decide
     * whether to show the ad again.
     */
    private final String adImageUrlOldKey = "key_ad_imageUrl_old";

    /**
     * Looks up a string resource by its name rather than by a generated id.
     */
    static String getStringRes(PayHubActivity activity, String name) {
        return ResourceLookup.getString(activity, name);
    }

    /**
     * Asks the user to confirm paying the final amount for the given pay type. The amount comes
     * from Cashier as a string, is parsed to BigDecimal and formatted with the pattern in the
     * rate's eUnit; for example, with eUnit "0.00" and a final pay of "12.5" the message shows
     * 12.50, followed by the current fee tip in parentheses. A non-numeric final pay makes the
     * BigDecimal constructor throw, and an invalid eUnit pattern makes DecimalFormat throw.
     */
    static void showVcChargeDialog(PayHubActivity activity, Paytype_Schema schema) {
        Currency_Rate_Schema amount_currency_rate = Cashier.instance().amount_currency_rate;
        DecimalFormat format = new DecimalFormat(amount_currency_rate.eUnit);
        String finalPay = Cashier.instance().getFinalPay(schema);
        BigDecimal decimal = new BigDecimal(finalPay);
        String message = activity.getString(ResourceLookup.getStringId(activity, "halo_payhub_vc_to_charge"),
                format.format(decimal.doubleValue()), "(" + MelsaVanFactory.mSDKMain.getCurVcFeeinfo().feeTip + ")");
        // The negative button leads to the other pay options and the positive one to charging;
        // both listeners are given this activity.
        new CommonDialog.Builder(activity).setCancelable(true)
                .setTitle(ResourceLookup.getString(activity, "halo_common_dialog_title")).setMessage(message)
                .setNegativeButton(ResourceLookup.getStringId(activity, "halo_payhub_other_paylist"), new VcChargeOtherPayListener(activity))
                .setPositiveButton(ResourceLookup.getStringId(activity, "halo_payhub_to_charge"), new VcChargeConfirmListener(activity)).show();
    }

    /**
     * Shows the switch-account popup anchored on the right title-bar button. For status R or T the
     * list is rebuilt with the single switch-account entry; for any other status an earlier list
     * is reused, and nothing is shown while it is null or empty.
     */
    static void showSwitchAccountMenu(PayHubActivity activity) {
        ListActionWidget widget = new ListActionWidget(activity);
        if (MelsaVanFactory.mSDKMain.getUserStatus().equals("R") || MelsaVanFactory.mSDKMain.getUserStatus().equals("T")) {
            activity.switchAccountItems = new ArrayList();
            activity.switchAccountItems.add(ResourceLookup.getString(activity, "halo_id_login_title_tv_swith_account"));
        }
        if (activity.switchAccountItems != null && activity.switchAccountItems.size() != 0) {
            widget.initData(activity.switchAccountItems, new SwitchAccountItemListener(activity, widget));
            widget.show(activity.rightActivityLayout, 0);
        }
    }

    /**
     * The list is cleared first so repeated refreshes do not append duplicate pay types.
     */
    private void loadPayTypes() {
        payTypes.clear();
        for (Paytype_Schema paytype_schema : (List<Paytype_Schema>) MelsaVanFactory.mSDKMain.getmFilterPayType()) {
            payTypes.add(paytype_schema);
        }
    }

    /**
     * Confirms leaving the cashier; cancel and confirm go to ExitCancelListener and
     * ExitConfirmListener, each given this activity.
     */
    private void showExitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(true).setTitle(ResourceLookup.getString(this, "halo_common_dialog_title")).setMessage(ResourceLookup.getString(this, "ui_dialog_message_exit")).setMessageCenter(true).setNegativeButton(ResourceLookup.getString(this, "ui_dialog_cancel"), new ExitCancelListener(this)).setPositiveButton(ResourceLookup.getString(this, "ui_dialog_positive"), new ExitConfirmListener(this)).show();
    }

    @Override
    protected final void setup() {
        refreshUI();
    }

    @Override
    public void onBackPressed() {
        // While the ad overlay is visible the back key does nothing, and super.onBackPressed is
        // not called in either case, so leaving goes through the exit dialog.
        if (!adLayout.isShown()) {
            this.showExitDialog();
        }

    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at run time, so they are not compile-time constants and
        // the dispatch has to be an if/else chain rather than a switch.
        int resId = v.getId();
        if (resId == ResourceLookup.getId(this, "rl_left_activity")) {
            showExitDialog();
        } else if (resId == ResourceLookup.getId(this, "ll_right_activity_btn")) {
            try {
                // The settings screen is loaded by class name; if the class cannot be found the
                // error is logged and no screen is started.
                Class settingsClass = Class.forName("com.melsavan.ui.activity.SelectSettingsActivity");
                Intent intent = new Intent(this, settingsClass);
                intent.setFlags(intent.getFlags() | 0x40000);
                intent.putExtra(MelsaVanFactory.TAG, true);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        } else if (resId == ResourceLookup.getId(this, "btn_charge")) {
            Analytics.onEvent("cashier_click_recharge", null);
            Intent intent = new Intent();
            intent.setClass(PayHubActivity.this, ChargeActivity.class);
            startActivity(intent);
        } else if (resId == ResourceLookup.getId(this, "iv_notice_del_aipay")) {
            // Closing the notice only hides it until the next refresh, which hides it as well.
            noticeLayout.setVisibility(View.GONE);
        } else if (resId == ResourceLookup.getId(this, "img_helper")) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setCancelable(true).setTitle(ResourceLookup.getStringId(this, "halo_common_dialog_title")).setMessage(ResourceLookup.getStringId(this, "halo_payhub_hi_helper")).setMessageCenter(true).setPositiveButton(ResourceLookup.getString(this, "ui_dialog_positive"), new HelperConfirmListener(this)).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesHelper = new PreferencesHelper(this);
        View convertView = null;

        this.layoutInflater = this.getLayoutInflater();
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which picks the _h layout; every other
        // requested orientation, unspecified included, uses the _v layout.
        if (this.getRequestedOrientation() == 0) {
            convertView = this.layoutInflater.inflate(ResourceLookup.getLayoutId(this, "melsavan_ui_pay_hub_layout_h"), null);
        } else {
            convertView = this.layoutInflater.inflate(ResourceLookup.getLayoutId(this, "melsavan_ui_pay_hub_layout_v"), null);
        }

        // Lookups below need this content view; title-bar views are found through the activity and
        // body views through convertView, which is the same tree once it is set.
        this.setContentView(convertView);
        this.loginedLayout = (LinearLayout) this.findViewById(ResourceLookup.getId(this, "linear_logined"));
        this.balanceTipView = (TextView) this.findViewById(ResourceLookup.getId(this, "tv_tip_banlance"));
        this.rightMsgView = (TextView) this.findViewById(ResourceLookup.getId(this, "tv_right_activity_msg"));
        this.loginButton = (Button) this.findViewById(ResourceLookup.getId(this, "btn_login"));
        this.leftActivityLayout = (RelativeLayout) this.findViewById(ResourceLookup.getId(this, "rl_left_activity"));
        this.backImageView = (ImageView) this.findViewById(ResourceLookup.getId(this, "iv_left_activity_back"));
        this.titleView = (TextView) this.findViewById(ResourceLookup.getId(this, "tv_left_activity_title"));
        this.helperLayout = (LinearLayout) this.findViewById(ResourceLookup.getId(this, "img_helper"));
        this.helperLayout.setOnClickListener(this);
        this.rightActivityLayout = (LinearLayout) this.findViewById(ResourceLookup.getId(this, "ll_right_activity_btn"));
        this.rightActivityLayout.setVisibility(View.VISIBLE);
        this.titleView.setText("Halo Pay");
        this.leftActivityLayout.setOnClickListener(this);
        this.rightActivityLayout.setOnClickListener(this);
        this.balanceUnitView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_balance_unit"));
        // The unit from PayConfigHelper is set only here, with a leading space; refreshUI never
        // updates it.
        this.balanceUnitView.setText(" " + PayConfigHelper.getInstance().getUnit());
        this.balanceView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_balance"));
        this.balanceLabelView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_halo_payhub_balance"));
        this.balanceLabelView.setText(ResourceLookup.getString(this, "halo_payhub_balance"));
        this.waresNameView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_wares_name_aipay"));
        this.priceView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_price_aipay"));
        this.noticeLayout = (LinearLayout) convertView.findViewById(ResourceLookup.getId(this, "ll_notice_aipay"));
        this.noticeTextView = (TextView) convertView.findViewById(ResourceLookup.getId(this, "tv_notice_aipay"));
        this.noticeCloseView = (ImageView) convertView.findViewById(ResourceLookup.getId(this, "iv_notice_del_aipay"));
        this.chargeButton = (TextView) convertView.findViewById(ResourceLookup.getId(this, "btn_charge"));
        this.chargeButton.setOnClickListener(this);
        this.payListScrollView = (ScrollView) convertView.findViewById(ResourceLookup.getId(this, "sl_pay_list"));
        this.payListLayout = (LinearLayout) convertView.findViewById(ResourceLookup.getId(this, "ll_pay_list"));
        View titleWidget = this.findViewById(ResourceLookup.getId(this, "v_title_bar_aipay"));
        titleWidget.setOnLongClickListener(new TitleBarLongClickListener(this));
        this.noticeCloseView.setOnClickListener(this);
        this.noticeTextView.setOnClickListener(this);
        this.adLayout = (RelativeLayout) convertView.findViewById(ResourceLookup.getId(this, "remoteImageView_layout"));
        // Tapping the ad body and tapping its close icon are handled by separate listeners.
        this.adLayout.setOnClickListener(new AdClickListener(this));
        this.adImageView = (RemoteImageView) convertView.findViewById(ResourceLookup.getId(this, "remoteImageView"));
        this.adCloseView = (ImageView) convertView.findViewById(ResourceLookup.getId(this, "remoteImageView_close"));
        this.adCloseView.setOnClickListener(new AdCloseListener(this));
        // setup runs last because refreshUI writes into every view bound above; onResume calls
        // refreshUI again, so the first start refreshes twice.
        this.setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshUI();
    }

    @Override
    protected void updateView() {
        this.refreshUI();
    }

    public void refreshUI() {
        // The fee info's feeTip becomes the price text, so a current fee info must exist when this
        // runs.
        Feeinfo_Schema feeinfo_schema = MelsaVanFactory.mSDKMain.getCurFeeInfo();

        MelsaVanFactory.mSDKMain.getCurVcFeeinfo();
        this.waresNameView.setText(Cashier.instance().getWaresName());
        this.priceView.setText(feeinfo_schema.feeTip);
        // The balance is shown as its raw number through string concatenation, without the eUnit
        // formatting used in the charge dialog.
        this.balanceView.setText(Cashier.instance().getBalance() + "");
        this.balanceLabelView.setText(ResourceLookup.getString(this, "halo_payhub_balance"));
        // Status Q shows the login button, hides the charge button, and shows the balance tip only
        // when the balance is above zero. Status R or T shows the pay and charge buttons. Any
        // other status only hides the right title-bar button and leaves the other views as the
        // layout or an earlier refresh set them.
        if (MelsaVanFactory.mSDKMain.getUserStatus().equals("Q")) {
            this.loginedLayout.setVisibility(View.GONE);
            this.loginButton.setText(ResourceLookup.getString(this, "halo_id_login"));
            this.loginButton.setOnClickListener(new LoginClickListener(this));
            if (Cashier.instance().getBalance() > 0L) {
                this.balanceTipView.setVisibility(View.VISIBLE);
                this.balanceTipView.setText(this.getString(ResourceLookup.getStringId(this.getBaseContext(), "halo_payhub_balance_tip"), new Object[]{Cashier.instance().getBalance()}));
            } else {
                this.balanceTipView.setVisibility(View.GONE);
            }

            this.rightActivityLayout.setVisibility(View.VISIBLE);
            this.chargeButton.setVisibility(View.GONE);
        } else if (!MelsaVanFactory.mSDKMain.getUserStatus().equals("R") && !MelsaVanFactory.mSDKMain.getUserStatus().equals("T")) {
            this.rightActivityLayout.setVisibility(View.INVISIBLE);
        } else {
            this.loginedLayout.setVisibility(View.VISIBLE);
            this.loginButton.setText(ResourceLookup.getString(this, "halo_payhub_pay"));
            this.loginButton.setOnClickListener(new PayClickListener(this));
            this.balanceTipView.setVisibility(View.GONE);
            this.rightActivityLayout.setVisibility(View.VISIBLE);
            this.chargeButton.setVisibility(View.VISIBLE);
        }

        // The notice is hidden and the pay list is rebuilt from scratch: a new PayTypeListView
        // over the reloaded payTypes replaces whatever the container held.
        this.noticeLayout.setVisibility(View.GONE);
        this.loadPayTypes();
        this.payTypeListView = new PayTypeListView(this, this.payTypes);
        this.payListLayout.removeAllViews();
        this.payListLayout.addView(this.payTypeListView.initLayout());
        // The right title-bar text shows the country location name stored in preferences.
        this.rightMsgView.setText(preferencesHelper.getCountryLocName());

        // The ad is shown on first launch, or later when its image URL differs from the stored one
        adUri = ADCache.getInstance().getADUri();
        String old = preferencesHelper.getString(adImageUrlOldKey, "");
        boolean isFirt = preferencesHelper.getBoolean(adFirstKey, true);
        if (isFirt) {
            // If there is no ad URL on the first launch the flag stays true, so a later refresh
            // that has a URL still counts as the first.
            if (adUri != null) {
                this.adImageView.setImage(adUri, this.adLayout);
                // The URL is saved and the flag cleared right after the image is requested, so a
                // later refresh with the same URL hides the layout.
                preferencesHelper.put(adImageUrlOldKey, adUri);
                preferencesHelper.put(adFirstKey, false);
            } else {
                this.adLayout.setVisibility(View.GONE);
            }
        } else {
            // After the first launch, the ad shows again only when a URL was recorded and the
            // session names a current one that differs from it.
            if (!TextUtils.isEmpty(old)) {
                // For example, with a.png stored and b.png current the ad is shown and b.png is
                // stored; the next refresh with b.png finds the two equal and hides the layout.
                if (adUri != null && !old.equals(adUri)) {
                    this.adImageView.setImage(adUri, this.adLayout);
                    preferencesHelper.put(adImageUrlOldKey, adUri);
                    preferencesHelper.put(adFirstKey, false);
                } else {
                    this.adLayout.setVisibility(View.GONE);
                }
            } else {
                this.adLayout.setVisibility(View.GONE);
            }
        }
    }


}
