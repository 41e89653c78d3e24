/*
 * Drives SelectSettingsActivity in two modes. Opened from the hub, it fills the form from the
 * saved choice and the cached country list. Opened with no located country, it asks the server for
 * the list and waits for a pick. Picking a country sets its currency and language, a language pick
 * overrides the language, and submit saves the choice and starts a BegSession priced in the new
 * currency.
 */
package com.melsavan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.dialog;
import static testsupport.TestSupport.started;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.sdk.main.SDKMain;
import com.melsavan.ui.ScreenTestBase;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.peldevik.gplay.rod.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Country, currency and language: from the saved list (from the hub) or from a location request (when SDKMain locates none). */
@RunWith(RobolectricTestRunner.class)
public class SelectSettingsActivityTest extends ScreenTestBase {
	static String form(SelectSettingsActivity settings) {
		// Joins the three fields with bars, so a blank form reads ||.
		return text(settings, R.id.edit_country) + "|" + text(settings, R.id.edit_currency) + "|" + text(settings, R.id.edit_language);
	}

	/** Opens the area's option dialog and picks its item at position. */
	static void pick(SelectSettingsActivity settings, int area, int position) {
		settings.findViewById(area).performClick();
		// The option list is the content of the latest dialog, so it is read only after the click
		// has shown it.
		ListView options = (ListView) shadowOf(dialog()).getView();
		// Clicks the row by position alone, with no view.
		options.performItemClick(null, position, 0);
	}

	@Test
	public void savedSettingsFillFormAndSubmitStartsSessionInPickedCountry() throws Exception {
		PayHubActivity hub = hub();
		hub.findViewById(R.id.ll_right_activity_btn).performClick();
		Intent intent = started(hub);
		// The hub's button opens the settings with TAG set, and the form is filled from the saved
		// choice.
		assertTrue(intent.getBooleanExtra(MelsaVanFactory.TAG, false));
		SelectSettingsActivity settings = open(SelectSettingsActivity.class, intent);
		assertEquals("Indonesia|Rupiah|Bahasa Indonesia", form(settings));
		assertTrue(settings.findViewById(R.id.language_area).isSelected());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_left_activity).getVisibility());
		// Still only the session's two commands, so filling the form sent no request.
		assertEquals(Arrays.asList("Location", "BegSession"), server.commands);

		pick(settings, R.id.country_area, 1);
		// Country 1 is Thailand, and picking it also sets its currency and language.
		assertEquals("Thailand|Baht|Thai", form(settings));
		pick(settings, R.id.language_area, 1);
		assertEquals("Thailand|Baht|English", form(settings));
		settings.findViewById(R.id.button_submit).performClick();
		// Submit starts a new hub whose fee is in baht, and saves the country, currency, language
		// and local name.
		assertEquals(PayHubActivity.class.getName(), started(settings).getComponent().getClassName());
		assertEquals("34.65 THB", MelsaVanFactory.mSDKMain.getCurFeeInfo().feeTip);
		PreferencesHelper prefs = new PreferencesHelper(settings);
		assertEquals("TH|THB|EN|Thailand", prefs.getCountry() + "|" + prefs.getCurrency() + "|" + prefs.getLang() + "|" + prefs.getCountryLocName());
	}

	@Test
	public void cachedListWithoutSavedCountryLeavesFormBlank() throws Exception {
		SDKMain.getInstance(game, 1);
		// XX is in no cached list, so the form finds no saved country there.
		saveCountry("XX", "XXX", "EN");
		PreferencesHelper prefs = new PreferencesHelper(game);
		Intent intent = new Intent(game, SelectSettingsActivity.class).putExtra(MelsaVanFactory.TAG, true);
		// An empty cached list fills nothing. With one Indonesia entry only the language, English,
		// is filled until the country is picked.
		prefs.setSupportCountry("{}");
		assertEquals("||", form(open(SelectSettingsActivity.class, intent)));
		prefs.setSupportCountry("{CmdID:'Location', countrys:[{country_code:'ID', country_name_loc:'Indonesia', currencyInfos:[{code:'IDR', name_local:'Rupiah'}]}]}");
		SelectSettingsActivity settings = open(SelectSettingsActivity.class, intent);
		assertEquals("||English", form(settings));
		pick(settings, R.id.country_area, 0);
		assertEquals("Indonesia|Rupiah|English", form(settings));
	}

	@Test
	public void withoutSavedCountryFormAsksServerAndWaitsForPick() throws Exception {
		SDKMain sdk = SDKMain.getInstance(game, 1);
		MelsaVanFactory.mSDKMain = sdk;
		MelsaVanFactory.mPayResultCallback = callback;
		sdk.setStrPayInfo(ORDER);
		// An empty locCountryCode makes SDKMain start the settings screen, and its intent is
		// reused for both openings below.
		sdk.cacheLocationPosition((LocationResponse) Response.decodeJson(LocationResponse.class,
				new JSONObject("{CmdID:'Location', locCountryCode:'[]'}")), new PreferencesHelper(game), "10001");
		Intent intent = started(game);

		unreachableServer();
		// With the server unreachable, opening the screen requests the list and shows the offline
		// toast.
		open(SelectSettingsActivity.class, intent);
		await(() -> game.getString(R.string.halo_network_unconnent).equals(ShadowToast.getTextOfLatestToast()));

		HttpReqTask.getInstance().setServerUrl(server.url());
		SelectSettingsActivity settings = open(SelectSettingsActivity.class, intent);
		// The server's list has three countries. The form stays blank, the country area unselected
		// and the back arrow hidden, and onKeyDown returns false for back, so the user must pick.
		await(() -> settings.countryNames.size() == 3);
		assertEquals("||", form(settings));
		assertFalse(settings.findViewById(R.id.country_area).isSelected());
		assertEquals(View.GONE, settings.findViewById(R.id.rl_left_activity).getVisibility());
		assertFalse(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		pick(settings, R.id.country_area, 2);
		// Country 2 is the United States, and submit then starts a session priced in USD.
		assertEquals("United States|US Dollar|English", form(settings));
		assertTrue(settings.findViewById(R.id.country_area).isSelected());
		settings.findViewById(R.id.button_submit).performClick();
		assertEquals(PayHubActivity.class.getName(), started(settings).getComponent().getClassName());
		assertEquals("0.99 USD", sdk.getCurFeeInfo().feeTip);
	}
}
