/*
 * Request tagged getLastOrderByChildId; the constructor stores child_id and the
 * addParamsInSubclass override puts it under the "child_id" key.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetLastReservationOrderRequest extends  NortazaMedicalRequest{
	private String child_id;
	
	public GetLastReservationOrderRequest(String child_id) {
		super(Constans.FunctionTagTable.getLastOrderByChildId);
		this.child_id = child_id;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("child_id", child_id);
	}
}
