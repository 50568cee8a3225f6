package com.nortaza.medical.android.doctors;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.AppTestCase;

/** Seed doctors: 501 李静 (30 a consultation, two reviews, signed by user 1), 502 张伟 (free), 503 陈敏 (20). */
abstract class DoctorTestCase extends AppTestCase {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView list(View v, int id) {
		return ((PullToRefreshListView) v.findViewById(id)).getRefreshableView();
	}

	/** Rows of a list, not counting its header. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount();
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** A signed-in user with this balance in the wallet. */
	static JSONObject signIn(double balance) {
		JSONObject user = signIn();
		user.put("balance", balance);
		return user;
	}
}
