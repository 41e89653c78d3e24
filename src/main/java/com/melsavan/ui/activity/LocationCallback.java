/*
 * Turns the server's location reply into the settings screen's three country lists, or shows an
 * error toast. A decoded reply is accepted only with a zero return code and a non-null country
 * list; anything else goes to onError. The lists are cleared and refilled together, so a position
 * in one list names the same country in the others.
 */
package com.melsavan.ui.activity;

import android.widget.Toast;

import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.interfaces.network.protocol.schemas.Country_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.resource.ResourceLookup;

import org.json.JSONObject;

/** The settings screen's location answer: the countries it lists; without one it says why. */
class LocationCallback implements RequestListener {
    private final SelectSettingsActivity activity;

    LocationCallback(SelectSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void dismissPD() {
        MelsaVanFactory.mSDKMain.prograssBarDismiss();
    }

    @Override
    public void onPostExeute(JSONObject json) {
        LocationResponse rsp = (LocationResponse) Response.decodeJson(LocationResponse.class, json);
        // A reply that fails to decode, carries a nonzero return code or has no country list is
        // all handled as an error.
        if (rsp == null || rsp.getmHeader().RetCode != 0 || rsp.countrys == null) {
            onError(json);
            return;
        }
        // All three lists are emptied before any adds, so a second reply replaces the first
        // instead of appending to it.
        activity.countrySchemas.clear();
        activity.countryNames.clear();
        activity.countryCodes.clear();
        for (Country_Schema country : rsp.countrys) {
            activity.countrySchemas.add(country);
            activity.countryNames.add(country.country_name_loc);
            activity.countryCodes.add(country.country_code);
        }
    }

    @Override
    public void onError(JSONObject json) {
        // optString returns an empty string when the key is absent, so this one check covers both
        // a missing and a blank message.
        String msg = json.optString("ErrMsg");
        if (msg.isEmpty())
            msg = ResourceLookup.getString(activity, "halo_network_unconnent");
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
