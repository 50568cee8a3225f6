/*
 * Handles a tap on a question under a tag in two steps: it opens QAReplayActivity for that
 * question, then sends addQuestionReadCnt with the question id as a separate request whose
 * callback is null.
 */
package com.nortaza.medical.android.qa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QAListBean;

/**
 * 点击标签下的问题：打开问题详情并增加阅读数
 */
public class TagItemClickListener implements AdapterView.OnItemClickListener {
	private QATagListActivity activity;

	public TagItemClickListener(QATagListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes tagAdapter directly with no header offset, and tagAdapter is the one
		// TagListCallback installs when the list reply arrives.
		QAListBean item = activity.tagAdapter.getItem(position);
		Intent intent = new Intent(activity, QAReplayActivity.class);
		intent.putExtra("tag_id", item.getQuestion_id());
		activity.startActivity(intent);

		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.addQuestionReadCnt);
		request.safePutParams("question_id", "" + item.getQuestion_id());
		new HttpHomeLoadDataTask(activity, null, "", false, false, "").execute(request);
	}
}
