/*
 * Holds four error codes as public static strings that other code reads by field name.
 */
package com.nortaza.medical.android.util;

public class ErrorCode {

    public static String ERROR_CODE_SERVER_ERROR = "9991";
    public static String ERROR_CODE_ERROR = "9997";
    public static String ERROR_CODE_NET_TIME_OUT = "9998";
    public static String ERROR_CODE_NET = "9999";
}
