/*
 * Lets the user choose the country, currency and language that the SDK is then initialised with.
 * onCreate fills parallel name and code lists from the cached supported-country JSON and the saved
 * country in PreferencesHelper, then preselects the saved currency and language, falling back to
 * the first entries or to English. If either cached value is empty, it asks the SDK for a location
 * through LocationCallback instead. Tapping an area opens a single-choice dialog over the matching
 * name list. updateCountry rebuilds the currency and language lists for a newly chosen country.
 * Submit passes the selected codes to mSDKMain.init and then calls onPreCallPayHub.
 */
package com.melsavan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsavan.interfaces.AppLaungageEntity;
import com.melsavan.interfaces.activity.BaseActivity;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.interfaces.network.protocol.schemas.Country_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Info_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Language_Info_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.ui.widget.CommonDialog;
import com.melsavan.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSettingsActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = SelectSettingsActivity.class
            .getSimpleName();
    /**
     * Source of the saved country, currency, language and last-modified value, and of the cached
     * supported-country JSON read in onCreate.
     */
    private PreferencesHelper preferencesHelper = new PreferencesHelper();
    /**
     * Every Country_Schema from the last parsed location answer; updateCountry searches it by
     * country code.
     */
    List countrySchemas = new ArrayList();
    /**
     * Name and code lists are parallel: entry i of a name list belongs to entry i of its code
     * list. Dialogs show the names, while the selected* fields keep the codes.
     */
    List countryNames = new ArrayList();
    List currencyNames = new ArrayList();
    List languageNames = new ArrayList();
    List countryCodes = new ArrayList();
    List currencyCodes = new ArrayList();
    List languageCodes=new ArrayList();

    /**
     * Codes handed to mSDKMain.init on submit, not display names.
     */
    String selectedCountry;
    String selectedCurrency;
    String selectedLanguage;
    private String selectedLanguageName;

    /**
     * Type values passed to showOptionDialog to choose which name list the dialog shows.
     */
    private final int COUNTRY = 0, CURRENCY = 1, LANGUAGE = 2;

    /**
     * Row the dialog shows as checked when it opens.
     */
    private int selectedIndex = 0;
    private LinearLayout countryArea, currencyArea, languageArea;
    private Button submitButton;
    private LinearLayout rightButtonArea;
    Context context;

    TextView countryEdit, currencyEdit, languageEdit;

    private TextView titleText;
    private RelativeLayout leftActivityLayout;
    private TextView countryTip, currencyTip, languageTip;
    private String selectedCountryName;
    private String selectedCurrencyName;

    /**
     * Copies the name list for the given type into an array for the dialog. Any type other than
     * the three constants falls back to the country list. The editText and the array go to a
     * SingleChoiceListener along with the type, so the listener sees the same names the dialog
     * shows.
     */
    private void showOptionDialog(final TextView editText, int type) {
        String[] data = new String[]{};
        if (type == COUNTRY) {
            data = (String[]) countryNames.toArray(new String[countryNames
                    .size()]);
        } else if (type == CURRENCY) {
            data = (String[]) currencyNames.toArray(new String[currencyNames
                    .size()]);
        } else if (type == LANGUAGE) {
            data = (String[]) languageNames.toArray(new String[languageNames
                    .size()]);
        } else {
            data= (String[]) countryNames.toArray(new String[countryNames
                    .size()]);
        }

        // The built dialog is kept in the dialog field so the outside-touch setting can be applied
        // after it is shown.
        dialog = new CommonDialog.Builder(context)
                .setCancelable(true)
                .setSingleChoiceItems(data, selectedIndex,
                        new SingleChoiceListener(this,type,editText,data))
                .showSingleDialog();
        dialog.setCanceledOnTouchOutside(true);

    }

    CommonDialog dialog;

    // Reloads the currency and language options for the chosen country
    void updateCountry(String countryCode) {
        // All four lists are cleared first so that only the new country's entries remain. The
        // English fallback below is added only when a country with this code is found.
        currencyNames.clear();
        currencyCodes.clear();
        languageNames.clear();
        languageCodes.clear();
        for (Country_Schema countryInfo : (List<Country_Schema>) countrySchemas) {
            if (countryInfo.country_code.equals(countryCode)) {
                for (Currency_Info_Schema currencyInfo : countryInfo.currencyInfos) {
                    currencyNames.add(currencyInfo.name_local);
                    currencyCodes.add(currencyInfo.code);
                }
                for (Language_Info_Schema languageInfo : countryInfo.langInfos) {
                    // Only language codes accepted by AppLaungageEntity.isExitLanguage are
                    // offered. The same filter is used in onCreate.
                    if (AppLaungageEntity.isExitLanguage(languageInfo.code)) {
                        languageNames.add(languageInfo.name_local);
                        languageCodes.add(languageInfo.code);
                    }
                }
                // For example, a country whose every language code is rejected ends up with the
                // names ["English"] and the codes ["EN"].
                if (languageNames.size() == 0 || languageCodes.size() == 0) {
                    languageNames.add("English");
                    languageCodes.add("EN");
                }
            }
        }
        // Picking a country resets currency and language to that country's first entries, so any
        // earlier currency or language choice is dropped.
        currencyEdit.setText((CharSequence) currencyNames.get(0));
        languageEdit.setText((CharSequence) languageNames.get(0));
        selectedCountry = countryCode;
        selectedCurrency = (String) currencyCodes.get(0);
        selectedLanguage = (String) languageCodes.get(0);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at run time through ResourceLookup, so a switch on
        // constants can't be used. Each branch compares against a looked-up id.
        int id = v.getId();
        if (id == ResourceLookup.getId(context, "country_area")) {
            showOptionDialog(countryEdit, COUNTRY);
        } else if (id == ResourceLookup.getId(context, "currency_area")) {
            showOptionDialog(currencyEdit, CURRENCY);
        } else if (id == ResourceLookup.getId(context, "language_area")) {
            showOptionDialog(languageEdit, LANGUAGE);
        } else if (id == ResourceLookup.getId(context, "button_submit")) {
            // 提交
            Logger.log("selectedCountry:" + selectedCountry + ";selectedCurrency:" + selectedCurrency + ";selectedLanguage:" + selectedLanguage);
            // init takes the app id, then the language, country and currency codes, then the
            // trimmed country name shown in the field. It is called before onPreCallPayHub, which
            // receives the current transaction id and this activity.
            MelsaVanFactory.mSDKMain.init(MelsaVanFactory.mAppID, selectedLanguage, selectedCountry, selectedCurrency, countryEdit.getText().toString().trim());
            MelsaVanFactory.mSDKMain.onPreCallPayHub(MelsaVanFactory.mSDKMain.getTransID(), this);
        } else if (id == ResourceLookup.getId(context, "rl_left_activity")) {
            // The left back area is clickable here, but onCreate shows it only when backAllowed is
            // true.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Kept as a field so ResourceLookup calls and the dialog builder share this activity as
        // their context.
        context = this;

        // The layout and every view are found by resource name rather than by generated R
        // constants.
        setContentView(ResourceLookup.getLayout(context, "melsavan_layout_select_settings"));
        countryEdit = (TextView) findViewById(ResourceLookup.getId(context, "edit_country"));
        currencyEdit = (TextView) findViewById(ResourceLookup.getId(context, "edit_currency"));
        languageEdit = (TextView) findViewById(ResourceLookup.getId(context, "edit_language"));
        countryArea = (LinearLayout) findViewById(ResourceLookup.getId(context, "country_area"));
        currencyArea = (LinearLayout) findViewById(ResourceLookup.getId(context, "currency_area"));
        languageArea = (LinearLayout) findViewById(ResourceLookup.getId(context, "language_area"));
        titleText = (TextView) findViewById(ResourceLookup.getId(context, "tv_left_activity_title"));
        submitButton = (Button) findViewById(ResourceLookup.getId(context, "button_submit"));
        rightButtonArea = (LinearLayout) findViewById(ResourceLookup.getId(context, "ll_right_activity_btn"));
        leftActivityLayout = (RelativeLayout) findViewById(ResourceLookup.getId(context, "rl_left_activity"));
        countryTip = (TextView) findViewById(ResourceLookup.getId(context, "tv_country_tip"));
        currencyTip = (TextView) findViewById(ResourceLookup.getId(context, "tv_currency_tip"));
        languageTip = (TextView) findViewById(ResourceLookup.getId(context, "tv_language_tip"));

        // Tip, title, hint and button texts all come from ResourceLookup.getText by key.
        countryTip.setText(ResourceLookup.getText(context, "halo_select_settings_explain_country"));
        currencyTip.setText(ResourceLookup.getText(context, "halo_select_settings_explain_currency"));
        languageTip.setText(ResourceLookup.getText(context, "halo_select_settings_explain_language"));

        titleText.setText(ResourceLookup.getText(context, "halo_select_settings_back"));
        countryEdit.setHint(ResourceLookup.getText(context, "halo_select_settings_country"));
        currencyEdit.setHint(ResourceLookup.getText(context, "halo_select_settings_currency"));
        languageEdit.setHint(ResourceLookup.getText(context, "halo_select_settings_language"));


        submitButton.setText(ResourceLookup.getText(context, "halo_select_settings_submit"));

        leftActivityLayout.setOnClickListener(this);
        // The right-hand button area is always hidden on this screen.
        rightButtonArea.setVisibility(View.GONE);
        countryArea.setOnClickListener(this);
        currencyArea.setOnClickListener(this);
        languageArea.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Defaults to false: the back area is hidden and onKeyDown holds back the first BACK press
        // unless the caller passes true under MelsaVanFactory.TAG.
        backAllowed = getIntent().getBooleanExtra(MelsaVanFactory.TAG, false);
        if (backAllowed) {
            leftActivityLayout.setVisibility(View.VISIBLE);
        } else {
            leftActivityLayout.setVisibility(View.GONE);
        }
        // Lists start empty so the offline path below, or the location callback, fills them from
        // scratch.
        countryNames.clear();
        currencyNames.clear();
        languageNames.clear();
        countryCodes.clear();
        currencyCodes.clear();
        languageCodes.clear();
        // The cached JSON is used only when both it and a saved country exist. Otherwise the else
        // branch asks the SDK for a location.
        String supportCountry=preferencesHelper.getSupportCountry();
        if(!TextUtils.isEmpty(supportCountry)&&!TextUtils.isEmpty(preferencesHelper.getCountry())){
            try {

                JSONObject jsonObject = new JSONObject(supportCountry);
                // A null decode result is turned into a JSONException, so a wrong answer takes the
                // same clearing path as invalid JSON.
                LocationResponse locationResponse = (LocationResponse) LocationResponse.decodeJson(LocationResponse.class, jsonObject);
                if (locationResponse != null) {
                    countrySchemas.clear();
                } else {
                    throw new JSONException("not a location answer");
                }
                // Copying the countries into countrySchemas lets updateCountry rebuild the lists
                // later without parsing the JSON again.
                for (int i = 0; i < locationResponse.countrys.length; i++) {
                    countrySchemas.add(locationResponse.countrys[i]);
                }
                // Every country goes into the country lists, but only the one matching the saved
                // code fills the currency and language lists. For countries A, B and C with B
                // saved, the dialog offers A, B and C, while the currencies and languages are B's
                // alone.
                for (Country_Schema countryInfo : locationResponse.countrys) {
                    countryNames.add(countryInfo.country_name_loc);
                    countryCodes.add(countryInfo.country_code);
                    if (preferencesHelper.getCountry() != null && countryInfo.country_code.equals(preferencesHelper.getCountry())) {
                        selectedCountryName = countryInfo.country_name_loc;
                        selectedCountry = preferencesHelper.getCountry();
                        for (Currency_Info_Schema currencyInfo : countryInfo.currencyInfos) {
                            currencyNames.add(currencyInfo.name_local);
                            currencyCodes.add(currencyInfo.code);
                        }
                        for (Language_Info_Schema languageInfo : countryInfo.langInfos) {
                            if (AppLaungageEntity.isExitLanguage(languageInfo.code)) {
                                languageNames.add(languageInfo.name_local);
                                languageCodes.add(languageInfo.code);
                            }
                        }
                    }
                }
                for (int i = 0; i < currencyNames.size(); i++) {
                    // The saved currency is looked up by code, and the first match wins. If it is
                    // no longer offered, nothing is set here and the fallback below applies.
                    if (!"".equals(preferencesHelper.getCurrency()) && preferencesHelper.getCurrency().equals(currencyCodes.get(i))) {
                        selectedCurrency = (String) currencyCodes.get(i);
                        selectedCurrencyName= (String) currencyNames.get(i);
                        break;
                    }
                }


                for(int i=0;i<languageNames.size();i++){
                    // The saved language must match a code in the list and also pass
                    // isExitLanguage again before it is chosen.
                    if(!"".equals(preferencesHelper.getLang())&&preferencesHelper.getLang().equals(languageCodes.get(i))&&AppLaungageEntity.isExitLanguage((String)languageCodes.get(i))){
                        selectedLanguage= (String) languageCodes.get(i);
                        selectedLanguageName= (String) languageNames.get(i);
                        break;
                    }
                }
                // Falls back to the first currency when the saved one is not offered; the size
                // check skips this when the saved country is no longer listed (or lists no
                // currency), leaving country and currency blank until a country is picked.
                if((TextUtils.isEmpty(selectedCurrency) || TextUtils.isEmpty(selectedCurrencyName)) &&currencyNames.size()>0){
                    selectedCurrency= (String) currencyCodes.get(0);
                    selectedCurrencyName= (String) currencyNames.get(0);
                }

                // As with currency, the first offered language is used when the saved one was not
                // found.
                if((TextUtils.isEmpty(selectedLanguage) || TextUtils.isEmpty(selectedLanguageName)) &&languageNames.size()>0){
                    selectedLanguage= (String) languageCodes.get(0);
                    selectedLanguageName= (String) languageNames.get(0);
                }

                // When the saved country offers no usable language, English is added and selected,
                // overriding anything chosen above.
                if(languageNames.size() == 0 || languageCodes.size() == 0){
                    languageNames.add("English");
                    languageCodes.add("EN");
                    selectedLanguage = "EN";
                    selectedLanguageName = "English";
                }

                // The fields show display names. A name that was never set leaves its field empty,
                // so only the hint shows.
                countryEdit.setText(selectedCountryName);
                currencyEdit.setText(selectedCurrencyName);
                languageEdit.setText(selectedLanguageName);
            } catch (JSONException e) {
                // On a parse failure (or JSON that is no location answer) all lists are emptied,
                // so the fields stay blank and only their hints show.
                countryNames.clear();
                currencyNames.clear();
                languageNames.clear();
                countryCodes.clear();
                currencyCodes.clear();
                languageCodes.clear();
            }

        }else{
            // No offline data is used in this branch: the SDK location request passes true and the
            // saved last-modified value, and its result reaches this activity through
            // LocationCallback.
            SDKMain.getInstance(SelectSettingsActivity.this, SDKMain.getHorizontalOrVertical()).location(new LocationCallback(this), true, preferencesHelper.getLastModified());

        }

        // Each area whose field already shows text is marked selected, which lets its layout
        // reflect a filled-in value.
        if (!TextUtils.isEmpty(countryEdit.getText())) {
            findViewById(ResourceLookup.getId(context, "country_area"))
                    .setSelected(true);
        }
        if (!TextUtils.isEmpty(currencyEdit.getText())) {
            findViewById(ResourceLookup.getId(context, "currency_area"))
                    .setSelected(true);
        }
        if (!TextUtils.isEmpty(languageEdit.getText())) {
            findViewById(ResourceLookup.getId(context, "language_area"))
                    .setSelected(true);
        }

    }

    /**
     * Set from the intent extra in onCreate. It controls both the left back area and onKeyDown.
     */
    private boolean backAllowed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is not allowed, the first BACK press (repeat count 0) returns false without
        // calling super.onKeyDown, so the default back handling is skipped. Repeated presses and
        // all other keys still go to super.
        if (backAllowed) {
            return super.onKeyDown(keyCode, event);
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                return false;
            } else {
                return super.onKeyDown(keyCode, event);

            }
        }
    }
}
