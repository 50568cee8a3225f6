/*
 * Reuses the Q&A list adapter as is for questions under one tag, passing context and data straight
 * up.
 */
package com.nortaza.medical.android.qa;

import android.content.Context;

import com.nortaza.medical.android.qa.bean.QAListBean;

import java.util.List;

/**
 * 标签下的问题列表，行与问答列表相同
 */
public class TagAdapter extends QAListFragment.QAListAdapter {

	public TagAdapter(Context context, List<QAListBean> data) {
		super(context, data);
	}
}
