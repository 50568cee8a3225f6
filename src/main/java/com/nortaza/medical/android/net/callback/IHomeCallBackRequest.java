/*
 * Declares the two calls a home request exposes: its POST parameter pairs and its command tag.
 */
package com.nortaza.medical.android.net.callback;

import com.nortaza.medical.android.net.Constans;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IHomeCallBackRequest {
	
	public abstract List<NameValuePair> getInfo();
	public abstract Constans.FunctionTagTable   getNetTag();
	
	

}
