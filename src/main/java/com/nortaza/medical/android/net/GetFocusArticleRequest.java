/*
 * Request with no extra parameters, built only from the getFocusArticle function tag of
 * Constans.FunctionTagTable.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetFocusArticleRequest extends NortazaMedicalRequest{

	public GetFocusArticleRequest() {
		super(Constans.FunctionTagTable.getFocusArticle);
	}

}
