package com.weldatra.paysdk.activity;

import android.app.Activity;

/**
 * The real-name certification screen that the prompt opens.
 */
public class ToCertificateActivity extends Activity {
}
