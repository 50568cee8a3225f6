// Stand-in for the Tencent MTA analytics SDK (not served): settings are accepted and unused.
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean debug) {
	}

	public static void setSessionTimoutMillis(int millis) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
