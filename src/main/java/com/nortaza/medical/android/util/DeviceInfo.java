/*
 * Reads the device's own line number through the telephony service, falling back to an empty
 * string.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	/** 本机号码，读不到时为空串 */
	public static String getPhoneNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String num = tm.getLine1Number();
			return num == null ? "" : num;
		} catch (SecurityException e) {
			// A refused read, such as a missing phone permission, ends the same as a null number.
			return "";
		}
	}
}
