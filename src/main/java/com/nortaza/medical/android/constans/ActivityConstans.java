/*
 * String constants that other code refers to by name. Each is a fixed literal, and the class holds
 * no state or behavior.
 */
package com.nortaza.medical.android.constans;

public class ActivityConstans {
	public final static String UPLOADZHOUQI = "uploadZhouQi";
	public final static String ISMAINFIRSTRUN = "isMainFirstRun";
	public final static String ISBOOKFIRSTRUN = "isBookFirstRun";
	public final static String ISDETALISFIRSTRUN = "isDetalisFirstRun";
	public final static String USER_TOKEN = "user_token";
	public final static String IS_LOGIN = "isLogin";
	public final static String USER_LOGIN_DATA = "user_login_data";//登录信息
	public final static String UUID_CLIENT_ID = "uuid_client_id";
	public final static String START_COUNT = "START_COUNT";//启动次数
	public final static String VERSION_CODE = "VERSION_CODE";
	/**
	 * This is a file name, not a key like the constants above it.
	 */
	public final static String DATA_FILENAME = "Data";
	/**
	 * This is a String rather than an int, so any comparison with it must use equals and not
	 * numeric equality.
	 */
	public final static String APP_KIND = "2";

}
