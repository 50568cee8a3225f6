/*
 * Builds the tag query: the tag is copied from the activity's tagName at construction, so a later
 * change needs a new request, and it always asks for page 0 with page size 20.
 */
package com.nortaza.medical.android.qa;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 按标签查询问题(getQuestionListByTag)，标签取自页面的 tagName
 */
public class TagItemRequest extends NortazaMedicalRequest {
	private String tag;

	public TagItemRequest(QATagListActivity activity) {
		super(Constans.FunctionTagTable.getQuestionListByTag);
		this.tag = activity.tagName;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("tags", tag);
		safePutParams("curPage", "0");
		safePutParams("pageSize", "20");
	}
}
