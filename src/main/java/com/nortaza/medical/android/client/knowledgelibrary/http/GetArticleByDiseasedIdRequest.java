/*
 * Request for the getArticleByDiseasedId function tag; the constructor stores one integer id,
 * which addParamsInSubclass sends as decimal text under the key diseases_id.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetArticleByDiseasedIdRequest extends NortazaMedicalRequest {

	private int id;

	public GetArticleByDiseasedIdRequest(int id) {
		super(Constans.FunctionTagTable.getArticleByDiseasedId);
		this.id = id;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("diseases_id", String.valueOf(id));
	}

}
