package com.melsavan.ui.activity;

import com.melsavan.interfaces.activity.BaseActivity;

/**
 * The cashier's screens. Each screen calls its own hooks: setup once its views are bound, updateView
 * whenever it shows the session's prices again.
 */
public abstract class PayBaseActivity extends BaseActivity {
    protected void setup() {
    }

    protected void updateView() {
    }
}
