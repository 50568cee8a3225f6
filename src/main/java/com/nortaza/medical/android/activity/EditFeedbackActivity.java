/*
 * Shows a form where the user types feedback and sends it to the server. The activity is the click
 * listener for its two active views: the commit button goes to Createfeedback4user and the back
 * area calls onBackPressed. Empty text only shows a toast. Other text is sent as a
 * createfeedback4user request with a "content" parameter through HttpHomeLoadDataTask. The
 * callback reads an integer "flag" from the JSON reply: 0 closes the screen after a success toast,
 * and any other flag or a request error shows a failure toast and leaves the typed text in place.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;

public class EditFeedbackActivity extends Activity implements View.OnClickListener {
	private CommonTitleView titleView;

	private EditText rt_feed;
	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_feed_activiy);
		initView();

	}
	/**
	 * Runs after setContentView in onCreate, because every findViewById here looks in the layout
	 * that call inflated.
	 */
	private void initView() {
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(R.string.feedback_information);
		TextView title_tv = (TextView) titleView.findViewById(R.id.main_title_TextView);
		title_tv.setTextColor(getResources().getColor(R.color.white));
		// 返回按钮
		RelativeLayout left_btn = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		rt_feed = (EditText) findViewById(R.id.et_feed);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Views are told apart by id, and ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_commit:
			Createfeedback4user();
			break;
		case R.id.toptile_left_rel:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 访问网络，提交反馈信息
	 */
	private void Createfeedback4user(){
		String msg = rt_feed.getText().toString();
		// Only an empty field is refused; text made only of spaces, such as "  ", is not empty and
		// is sent.
		if(TextUtils.isEmpty(msg)){
			Toast.makeText(this, R.string.feedback_null, Toast.LENGTH_SHORT).show();
		}else{
			NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.createfeedback4user);
			request.safePutParams("content", rt_feed.getText().toString());
			HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this, new IUpdateData() {
				
				@Override
				public void updateUi(Object data) {
					JSONObject object = JSON.parseObject(data.toString());
					int flag = object.getInteger("flag");
					// For example, {"flag":0} ends the screen, while {"flag":1} shows the failure
					// text and the user can try again.
					if (flag == 0) {
						Toast.makeText(EditFeedbackActivity.this, EditFeedbackActivity.this.getString(R.string.feedsucess), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(EditFeedbackActivity.this, EditFeedbackActivity.this.getString(R.string.feedfail), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void handleErrorData(String errorCode) {
					// The error code is not shown; the user sees the same failure text as for a
					// non-zero flag.
					Toast.makeText(EditFeedbackActivity.this, EditFeedbackActivity.this.getString(R.string.feedfail), Toast.LENGTH_SHORT).show();
				}
			}, "", false, true, "");
			task.execute(request);
		}
	}
}
