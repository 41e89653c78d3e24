package com.melsavan.ui.activity;

import android.app.Activity;

/**
 * Test-only placeholder for the settings screen, which SDKMain starts by name and which the
 * screens' issue compiles. Delete this file when the real screen is compiled.
 */
public class SelectSettingsActivity extends Activity {
}
