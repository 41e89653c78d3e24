package com.melsavan.ui.activity.normalpay;

import android.app.Activity;

/**
 * Test-only placeholder for the cashier hub, which SDKMain starts by name and which the screens'
 * issue compiles. Delete this file when the real screen is compiled.
 */
public class PayHubActivity extends Activity {
}
