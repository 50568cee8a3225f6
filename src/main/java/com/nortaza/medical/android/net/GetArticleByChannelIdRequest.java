/*
 * Paged channel article request; callers set the public fields, which the parameter hook converts
 * to strings.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetArticleByChannelIdRequest extends NortazaMedicalRequest{
	public int id;
	/**
	 * If left unset, curPage is passed to safePutParams as "-1" and pageSize as "10".
	 */
	public int curPage=-1;
	public int pageSize=10;
	public GetArticleByChannelIdRequest() {
		super(FunctionTagTable.getArticleByChannelId);
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("id", String.valueOf(id));
		safePutParams("curPage", String.valueOf(curPage));
		safePutParams("pageSize", String.valueOf(pageSize));
	}

	

}
