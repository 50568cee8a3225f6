/*
 * product_id is read only when addParamsInSubclass runs, so it must be set before then; if left
 * unset it is sent as "0".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class QueryProducByPidRequest extends NortazaMedicalRequest{

	public QueryProducByPidRequest() {
		super(Constans.FunctionTagTable.queryProducByPid);
	}

	public int product_id;
	@Override
	public void addParamsInSubclass() {
		safePutParams("product_id",String.valueOf(product_id));
	}

}
