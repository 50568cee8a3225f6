/*
 * Holds analytics configuration constants. It also reads the app's install channel from the
 * manifest's application meta-data.
 */
package com.nortaza.medical.android.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nortaza.medical.android.MedicalApplication;

/**
 *@function  数据分析专用配置文件
 */
public class DataStaticsUtil {
	
	
	public static final String TECENT_APPKEY = "YOUR_TECENT_APPKEY";
	/**
	 * A session timeout of 30 seconds, given in milliseconds.
	 */
	public static final int TECENT_SESSION_TIMEOUT = 30 * 1000;
	public static final String TECENT_TA_APPKEY_METADATA_KEY = "TA_APPKEY";
	
	public static final String DEFAULT_CHANEL = "Official Website";
	public static final String TECENT_INSTALL_CHANNEL_METADATA_KEY = "InstallChannel";
	
	/**
	 * Returns the InstallChannel meta-data value. Falls back to DEFAULT_CHANEL when that value is
	 * empty or absent, or when the package lookup fails.
	 */
	public static String getTecentInstallChanel(){
		String channel = DEFAULT_CHANEL;
		Application app = MedicalApplication.getInstance();
		try
        {
			// GET_META_DATA is needed for metaData to be filled in on the returned
			// ApplicationInfo.
			ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);   
            if(appInfo !=null)
            {   
                channel = appInfo.metaData.getString(TECENT_INSTALL_CHANNEL_METADATA_KEY);
            	// A missing key gives null, and an empty string counts the same, so both fall back
            	// to the default channel.
            	if(TextUtils.isEmpty(channel))
            	{
            		channel = DEFAULT_CHANEL;
            	}
            }   
        }
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
            channel = DEFAULT_CHANEL;
        }
		return channel;
	}
}
