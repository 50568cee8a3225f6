/*
 * Shows short toasts from either a message string or a string resource id.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast统一管理类，传入的msg参数有可能是String 也有可能是与String相对应的integer
 */
public class PToast {

    public static void showMsg(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is read as a string resource id, not as a number to display.
     */
    public static void showMsg(Context context, int content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
