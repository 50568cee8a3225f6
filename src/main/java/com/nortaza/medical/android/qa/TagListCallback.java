/*
 * Turns the tag query reply into the list: it reads the "data" key of the reply's JSON text as a
 * string, parses that into QAListBeans with fastjson, and installs a fresh TagAdapter on the
 * activity, which TagItemClickListener then reads on each tap. A failure message is shown as a
 * short toast.
 */
package com.nortaza.medical.android.qa;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.qa.bean.QAListBean;

import java.util.List;

/**
 * 标签下的问题列表返回后显示到页面的列表中
 */
public class TagListCallback implements IUpdateData {
	private QATagListActivity activity;

	public TagListCallback(QATagListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateUi(Object data) {
		List<QAListBean> list = JSON.parseArray(JSON.parseObject(data.toString()).getString("data"), QAListBean.class);
		activity.tagAdapter = new TagAdapter(activity, list);
		activity.tagListView.setAdapter(activity.tagAdapter);
	}

	@Override
	public void handleErrorData(String info) {
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}
}
