/*
 * Keyword article search whose search text is read from a static field.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetArticleByContentRequest extends NortazaMedicalRequest {

	/**
	 * Static, so every instance passes the last value assigned under "content".
	 */
	public static String contentcontent;

	public GetArticleByContentRequest() {
		super(FunctionTagTable.getArticleByContent);
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("content", contentcontent);
	}

}
