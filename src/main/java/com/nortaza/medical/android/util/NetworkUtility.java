/*
 * Reports whether the device is currently on Wi-Fi, reaching the connectivity service through
 * MedicalApplication's instance.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortaza.medical.android.MedicalApplication;

public class NetworkUtility {

    public static boolean isWifiOn() {
        ConnectivityManager dConnManager = (ConnectivityManager) MedicalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetInfo = dConnManager.getActiveNetworkInfo();
        // True only when an active network exists, is of Wi-Fi type and is CONNECTED; having no
        // network gives false.
        if (activeNetInfo != null
                && ConnectivityManager.TYPE_WIFI ==
                activeNetInfo.getType()
                && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }

    }
}
