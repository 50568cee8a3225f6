/*
 * Fixed locations of the app's web pages and the base prefix for loading bundled asset files in a
 * web view.
 */
package com.nortaza.medical.android.util;

public class AssetConstans {
	/**
	 * Prepending this prefix to a file name inside the assets folder gives a URL that a WebView
	 * can load from the APK.
	 */
	public static final String ASSETS_PATH = "file:///android_asset/";
	private static String recruitment ="http://wap.vaccine.example/app/recruitment.html";
	private static String legal_notice ="http://wap.vaccine.example/app/state.html";
    private static String aboutApp ="http://wap.vaccine.example/app/aboutus.html";
	
	private static String zmn_group ="http://wap.vaccine.example/app/team.html";
    /**
     * The public constants repeat the same page addresses as the private fields, for use by
     * callers outside this class.
     */
    public static final String ZMN_GROUP = "http://wap.vaccine.example/app/team.html";
    
    public static final String STATE="http://wap.vaccine.example/app/state.html";
    
    public static final String RECRUITMENT="http://wap.vaccine.example/app/recruitment.html";
    
    public static final String ABOUNT_US="http://wap.vaccine.example/app/aboutus.html";
}
