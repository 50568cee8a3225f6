/*
 * Activity that only runs the base onCreate and sets no layout of its own.
 */
package com.nortaza.medical.android.client.knowledgelibrary.parenting;

import android.app.Activity;
import android.os.Bundle;

/**
 * 育儿知识
 */
public class ParentingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
