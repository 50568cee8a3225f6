// Stand-in for the Tencent MTA analytics SDK (not served): report strategies.
package com.tencent.stat;

public enum StatReportStrategy {
	INSTANT
}
