/*
 * Favourite-adding request that passes a module code and id unchanged under "modelcode" and
 * "modelid".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 描述：收藏请求request
 */
public class CollectionRequest extends NortazaMedicalRequest{
	
	/**
	 * Codes 0 to 3 are not read here; modelcode is passed exactly as the caller supplies it.
	 */
	public static final int vaccineLibraryIntroduce=0;
	public static final int messageDetail=1;
	public static final int tip=2;
	public static final int QADetail=3;
	
	String modelcode;
	String modelid;
	public CollectionRequest(String modelcode,String modelid) {
		super(FunctionTagTable.addFavourite);
		this.modelcode=modelcode;
		this.modelid=modelid;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("modelcode", modelcode);
		safePutParams("modelid", modelid);
	}
}
