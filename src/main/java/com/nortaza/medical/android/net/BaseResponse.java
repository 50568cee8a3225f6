/*
 * Common parent that each response parser overrides to read a raw reply string.
 */
package com.nortaza.medical.android.net;

public abstract class BaseResponse {
	public abstract void paseRespones(String respone);
}
