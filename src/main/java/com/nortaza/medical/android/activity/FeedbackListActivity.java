/*
 * Lists the user's earlier feedback, each entry with its replies, in pages of 20 loaded from the
 * server. onCreate sets the page to 0 and loads it. A pull-down sets the page back to 0 and
 * replaces all rows, and a pull-up moves to the next page and appends its rows. getData4Net sends
 * a queryfeedback request, turns each item of the "data" array into a FeedBack holding a list of
 * AnwserBean replies, and hands them to the adapter. Every outcome stops the refresh animation and
 * shows or hides the empty view by adapter count. The feedback button opens EditFeedbackActivity.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.FeedbackListAdapter;
import com.nortaza.medical.android.model.AnwserBean;
import com.nortaza.medical.android.model.FeedBack;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListActivity extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	private RelativeLayout top_left_btn;
	private CommonTitleView title;
	private PullToRefreshListView lv_feedback;
	private Button btn_feedback;

	/**
	 * Being static, the page number is shared by every instance of this screen and outlives each
	 * one. A pull-down or a newly created screen sets it back to 0.
	 */
	private static int curPage = 0;
	private static final int PAGESIZE = 20;
	/**
	 * Chosen by the last pull direction and read when the reply arrives. It starts true, so the
	 * first load from onCreate replaces the rows.
	 */
	private boolean isPullDownToRefresh = true;

	private List<FeedBack> list;
	private FeedbackListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feedback);
		initView();
		// Set again here because the static page number may still hold a value from an earlier
		// instance of this screen.
		curPage = 0;
		getData4Net();
	}

	private void initView() {

		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(getString(R.string.tv_my_feedback));
		TextView title_tv = (TextView) title.findViewById(R.id.main_title_TextView);
		title_tv.setTextColor(getResources().getColor(R.color.white));
		top_left_btn = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		top_left_btn.setVisibility(View.VISIBLE);
		top_left_btn.setOnClickListener(this);

		lv_feedback = (PullToRefreshListView) findViewById(R.id.lv_feedback);
		// Hidden until the first reply, so it does not show while the first page loads.
		findViewById(R.id.view_empty).setVisibility(View.GONE);
		// OnRefreshListener2 gives pulls from the top and from the bottom separate callbacks.
		lv_feedback.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = true;
				curPage = 0;
				getData4Net();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = false;
				// For example, with page 0 shown, the first pull-up asks for page 1 and the next
				// for page 2.
				curPage++;
				getData4Net();
			}
		});
		
		adapter = new FeedbackListAdapter();
		lv_feedback.setAdapter(adapter);

		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			onBackPressed();
			break;
		case R.id.btn_feedback:

			Intent intent = new Intent(this, EditFeedbackActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	public void getData4Net() {

		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.queryfeedback);

		// Both numbers go as decimal strings, such as "0" and "20".
		request.safePutParams("curPage", curPage + "");
		request.safePutParams("pageSize", PAGESIZE + "");
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this,
				new IUpdateData() {

					@Override
					public void updateUi(Object data) {

						JSONObject obj = JSON.parseObject(data.toString());
						obj.getString("flag");

						try {
							// Each item is read as content, regeditDate and a replylist array
							// whose entries carry replycontent and replytime.
							JSONArray array = obj.getJSONArray("data");
							// Holds only the rows of this page, in the order the server sent them.
							List<FeedBack> list = new ArrayList<FeedBack>();

							for (int i = 0; i < array.size(); i++) {

								JSONObject object = array.getJSONObject(i);
								FeedBack info = new FeedBack();
								info.setContent(object.getString("content"));
								info.setDate(object.getString("regeditDate"));
								JSONArray replyarray = object
										.getJSONArray("replylist");
								List<AnwserBean> strList = new ArrayList<AnwserBean>();
								// Replies keep the server's order inside each FeedBack.
								for (int j = 0; j < replyarray.size(); j++) {
									AnwserBean anwserBean = new AnwserBean();
									JSONObject object2 = replyarray
											.getJSONObject(j);
									anwserBean.setReplycontent(object2
											.getString("replycontent"));
									anwserBean.setReplytime(object2
											.getString("replytime"));
									strList.add(anwserBean);
								}

								info.setList(strList);
								list.add(info);
							}

							// A pull-down result replaces all rows, and a pull-up result is added
							// after the existing ones without resetting the list position.
							if (isPullDownToRefresh) {
								adapter.setData(list);
								lv_feedback.setAdapter(adapter);
							} else {
								adapter.appendData(list);
								adapter.notifyDataSetChanged();
							}
							lv_feedback.onRefreshComplete();
							setNoDataView();

						} catch (JSONException e) {
							lv_feedback.onRefreshComplete();
							setNoDataView();
							e.printStackTrace();
						}
					}

					@Override
					public void handleErrorData(String errorCode) {
						// A failed pull-up undoes its increment so the next pull-up asks for the
						// same page again. For example, if page 2 fails, curPage goes back to 1
						// and the next pull-up requests 2. A failed pull-down leaves curPage at 0.
						if (!isPullDownToRefresh) {
							curPage--;
						}
						lv_feedback.onRefreshComplete();
						setNoDataView();
					}
				}, "", false, true, "");
		task.execute(request);
	}

	/**
	 * 设置空页面
	 */
	private void setNoDataView(){
		// The adapter's row count decides. For example, a failed first load with no rows shows the
		// nodata text, while a failed pull-up keeps the rows already on screen.
		if (adapter.getCount()<=0) {
			findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.view_empty).findViewById(R.id.tv_content)).setText(R.string.nodata);
		}else {
			findViewById(R.id.view_empty).setVisibility(View.GONE);
		}
	}
	
}
