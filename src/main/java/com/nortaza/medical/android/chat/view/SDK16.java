/*
 * Calls View.postOnAnimation only through a class marked as needing API level 16.
 */
package com.nortaza.medical.android.chat.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable runnable) {
        v.postOnAnimation(runnable);
    }
}
