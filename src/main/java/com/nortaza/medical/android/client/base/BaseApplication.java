/*
 * Sets process-wide static flags when the application starts: DEBUG comes from the build's isTest
 * value, logging is switched on, and the server base URL is chosen; all three are then logged.
 */
package com.nortaza.medical.android.client.base;

import android.app.Application;

import com.nortaza.medical.android.BuildConfig;
import com.nortaza.medical.android.util.HandsomeLog;

public class BaseApplication extends Application {
    public static boolean DEBUG;
    public static boolean OPEN_LOG;
    public static String REMOTE_URL;

    public String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics are set only here, so any code that reads them before onCreate runs sees
        // false and null.
        DEBUG = BuildConfig.isTest;
        OPEN_LOG = true;
        // The setting "remote.url" points the app at another server, such as the stand-in.
        REMOTE_URL = System.getProperty("remote.url", DEBUG ? "http://203.0.113.10/ZMNVaccine/" : "http://m.vaccine-service.example/ZMNVaccine/");
        HandsomeLog.e(TAG, "DEBUG:" + DEBUG);
        HandsomeLog.e(TAG, "OPEN_LOG:" + OPEN_LOG);
        HandsomeLog.e(TAG, "REMOTE_URL:" + REMOTE_URL);
    }
}
