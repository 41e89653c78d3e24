package com.melsavan.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.melsavan.interfaces.activity.BaseActivity;
import com.melsavan.ui.resource.ResourceLookup;

/**
 * The cashier's screens. Each screen calls its own hooks: setup once its views are bound, updateView
 * whenever it shows the session's prices again.
 */
public abstract class PayBaseActivity extends BaseActivity {
    protected void setup() {
    }

    protected void updateView() {
    }

    /** SDKMain's word that the session's account changed: the screen in front shows it again, as on resume. */
    public static void refreshFront() {
        if (front() instanceof PayBaseActivity)
            ((PayBaseActivity) front()).updateView();
    }

    /** The title bar of a screen with no right-hand button: its back area closes the screen. Returns the title. */
    protected TextView bindTitleBar() {
        findViewById(ResourceLookup.getId(this, "rl_left_activity")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceLookup.getId(this, "ll_right_activity_btn")).setVisibility(View.GONE);
        return (TextView) findViewById(ResourceLookup.getId(this, "tv_left_activity_title"));
    }
}
