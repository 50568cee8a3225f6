/*
 * Base screen that pins every subclass to portrait orientation and otherwise behaves like
 * BaseActivity.
 */
package com.nortaza.medical.android.client;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.nortaza.medical.android.reservation.BaseActivity;

public class VaccineBaseActivity extends BaseActivity {
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so each subclass starts locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
