package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A see-through screen kept open while the pay control is checked; the check finishes it.
 */
public class TransparencyActivity extends Activity {
    public static TransparencyActivity transparencyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparencyActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the field, so it is cleared only while it
        // still points here.
        if (transparencyActivity == this) {
            transparencyActivity = null;
        }
    }
}
