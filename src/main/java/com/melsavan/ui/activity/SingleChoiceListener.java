/*
 * Handles a pick in the settings option dialog. It writes the picked label into the given
 * TextView, stores the matching code on the activity, marks the affected setting areas as
 * selected, and then closes the dialog. The picked position indexes both data and the activity's
 * code list for that type, so the two must be in the same order.
 */
package com.melsavan.ui.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.melsavan.ui.resource.ResourceLookup;

/**
 * A pick in the settings' option dialog (type 1 currency, 2 language, any other country): shows
 * the picked label and takes its code; a country brings its own currencies and languages.
 */
class SingleChoiceListener implements DialogInterface.OnClickListener {
    private final SelectSettingsActivity activity;
    private final int type;
    private final TextView editText;
    private final String[] data;

    SingleChoiceListener(SelectSettingsActivity activity, int type, TextView editText, String[] data) {
        this.activity = activity;
        this.type = type;
        this.editText = editText;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editText.setText(data[which]);
        String[] areas;
        if (type == 1) {
            activity.selectedCurrency = (String) activity.currencyCodes.get(which);
            areas = new String[]{"currency_area"};
        } else if (type == 2) {
            activity.selectedLanguage = (String) activity.languageCodes.get(which);
            areas = new String[]{"language_area"};
        } else {
            // A country pick goes through updateCountry rather than a field, and marks all three
            // areas as selected.
            activity.updateCountry((String) activity.countryCodes.get(which));
            areas = new String[]{"country_area", "currency_area", "language_area"};
        }
        for (String area : areas) {
            activity.findViewById(ResourceLookup.getId(activity, area)).setSelected(true);
        }
        dialog.dismiss();
    }
}
