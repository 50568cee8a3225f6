/*
 * Shows a feedback form with content and contact fields and a live count of the content's
 * characters. A TextWatcher records each new text, stores its length in the shared field count and
 * posts message 0 to a Handler, which writes count into the counter label. Submit refuses empty
 * content. Otherwise sendFeedBack reads the current user from the local database, fills a
 * CreateFeedBackRequest with that user's child_id, the contact and the content, and runs it
 * through HttpHomeLoadDataTask. Success clears both fields; failure shows the error code as a
 * toast. onResume and onPause bracket the page for two analytics libraries.
 */
package com.nortaza.medical.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.CreateFeedBackRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 反馈信息界面
 * 
 */
public class FeedbackInfoActivivity extends BaseActivity implements
		View.OnClickListener {
	private CommonTitleView titleView;
	private TextView left_btn;
	private Button title_left_btn;
	private EditText feed_back_edit;
	private TextView feed_back_count;
	private Button submit_btn;
	private RelativeLayout toptitle_rel;
	/**
	 * Length of the content text after the latest edit, written by the TextWatcher and read by the
	 * Handler.
	 */
	private int count;
	private EditText feed_back_contact;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * label update runs on that thread's queue.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only message 0 is handled; any other what value is ignored.
			switch (msg.what) {
			case 0:
				feed_back_count.setText("");
				feed_back_count.setText(String.valueOf(count));
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page tag "A0608" must match the one passed to the end calls in onPause, or the two
		// analytics libraries cannot pair the page's start and end.
		MobclickAgent.onPageStart("A0608");
		StatService.trackBeginPage(FeedbackInfoActivivity.this, "A0608");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0608");
		StatService.trackEndPage(FeedbackInfoActivivity.this, "A0608");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackinfo);
		initView();
		initListener();
	}

	private void initView() {
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("反馈信息");
		left_btn = (TextView) findViewById(R.id.toptitle_btn_left);
		left_btn.setVisibility(View.VISIBLE);

		// Both views in the top left are made visible, but only toptitle_rel gets a click
		// listener, in initListener.
		title_left_btn = (Button) findViewById(R.id.toptitle_gird);
		title_left_btn.setVisibility(View.VISIBLE);

		toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptitle_rel.setVisibility(View.VISIBLE);

		feed_back_edit = (EditText) findViewById(R.id.feed_back_edit);
		feed_back_count = (TextView) findViewById(R.id.feed_back_count);
		feed_back_contact = (EditText) findViewById(R.id.feed_back_contact);
		submit_btn = (Button) findViewById(R.id.feed_back_submit);
	}

	private void initListener() {
		toptitle_rel.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		// mTextWatcher is a field initializer, so it exists before onCreate calls this method.
		feed_back_edit.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 发送反馈信息
	 */
	private void sendFeedBack() {
		CreateFeedBackRequest request = new CreateFeedBackRequest();
		DBUserOperator oper = new DBUserOperator(getApplicationContext());
		// The stored user's child_id becomes the request's client_id.
		UserInfo info = oper.findSelector();
		request.client_id = info.child_id;
		request.contact = feed_back_contact.getText().toString();
		request.content = feed_back_edit.getText().toString();
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this,
				callback, "", false, false, "");
		task.execute(request);

	}

	/**
	 * A field, so this one callback object is shared by every submission from this screen.
	 */
	IUpdateData callback = new IUpdateData() {

		@Override
		public void updateUi(Object data) {
			Toast.makeText(FeedbackInfoActivivity.this, "提交成功", Toast.LENGTH_LONG)
					.show();
			// Clearing the content fires the TextWatcher, so the counter label drops to 0.
			feed_back_edit.setText("");
			feed_back_contact.setText("");
		}

		@Override
		public void handleErrorData(String errorCode) {
			// The error code string is shown to the user as it arrives.
			Toast.makeText(FeedbackInfoActivivity.this, errorCode,
					Toast.LENGTH_LONG).show();
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs before afterTextChanged, so temp already holds the new text when
			// its length is read.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = feed_back_edit.getSelectionStart();
			editEnd = feed_back_edit.getSelectionEnd();
			// For example, typing "abc" gives count 3, and the label shows "3" once the handler
			// message is processed.
			count = temp.length();
			handler.sendEmptyMessage(0);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			// Clearing the text before finish fires the TextWatcher once more.
			feed_back_edit.setText("");
			finish();
			break;
		case R.id.feed_back_submit:
			// The effective check is for non-empty content; text such as a single space passes and
			// is sent.
			if (feed_back_edit.getText().toString() != null
					&& !feed_back_edit.getText().toString().equals("")) {
				sendFeedBack();
			} else {
				Toast.makeText(FeedbackInfoActivivity.this,
						"您没有输入意见或者建议，请输入！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
