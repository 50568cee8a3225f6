package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * Builds the queryconsultdetail request with one parameter, "consultId", taken from the
 * constructor argument.
 */
public class QueryConsultDetailRequest extends NortazaMedicalRequest {
	private String consulate_id;

	public QueryConsultDetailRequest(String consult_id) {
		super(Constans.FunctionTagTable.queryconsultdetail);
		this.consulate_id = consult_id;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("consultId", String.valueOf(consulate_id));
	}
}
