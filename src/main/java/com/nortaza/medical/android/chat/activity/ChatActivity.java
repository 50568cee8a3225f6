/*
 * Shows one consultation's chat and tracks its state in isOver, isEvaluated and score. These start
 * from the intent and are then overwritten by the server's consult details. updateState derives
 * every visible control from the three fields. Ending the consultation calls the server, marks it
 * over and opens the review screen; a RESULT_OK from that screen marks it reviewed with the
 * returned score. Messages are read from the chat conversation for talkingUserId and redrawn as
 * plain text after each send.
 */
package com.nortaza.medical.android.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bean.DoctorChatInfo;
import com.nortaza.medical.android.client.askdoctor.activity.ChatPingJiaActivity;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.QueryConsultDetailRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * The chat of one consultation with a doctor (the talking user), over the chat conversation kept
 * under the doctor's user id. While the consultation runs, messages can be sent and the title's
 * right button ends it; an ended consultation can be reviewed once.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that links onActivityResult to the review screen.
	 */
	private static final int REQUEST_PINGJIA = 1;

	private String talkingUserId;
	private String consultId;
	private boolean isOver;
	private boolean isEvaluated;
	private String score;

	private CommonTitleView mTitle;
	private View mTopRight;
	private ArrayAdapter<String> adapter;
	private EditText et_content;
	private View ll_input;
	private TextView tv_state;
	private View btn_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		talkingUserId = intent.getStringExtra("talkingUserId");
		consultId = intent.getStringExtra("consultId");
		// Any non-zero orderStatus counts as over; a missing extra gives 0, which means the
		// consultation is still running.
		isOver = intent.getIntExtra("orderStatus", 0) != 0;
		isEvaluated = intent.getIntExtra("isEvaluate", 0) != 0;
		score = intent.getStringExtra("score");
		initView();
		mTitle.setTitle(intent.getStringExtra("talkingUserName"));
		// Messages and state are first shown from local data; requestConsultDetail may replace the
		// state afterwards.
		showMessages();
		updateState();
		requestConsultDetail();
	}

	private void initView() {
		mTitle = (CommonTitleView) findViewById(R.id.title);
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		mTopRight = findViewById(R.id.toptile_right_rel);
		mTopRight.setOnClickListener(this);
		((TextView) findViewById(R.id.toptitle_btn_right)).setText("结束咨询");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_input = findViewById(R.id.ll_input);
		tv_state = (TextView) findViewById(R.id.tv_state);
		btn_evaluate = findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	private void showMessages() {
		adapter.clear();
		// Each call rebuilds the whole list from the conversation for talkingUserId.
		for (EMMessage message : EMChatManager.getInstance().getConversation(talkingUserId).getAllMessages()) {
			adapter.add(message.getBody().getMessage());
		}
	}

	private void updateState() {
		ll_input.setVisibility(isOver ? View.GONE : View.VISIBLE);
		mTopRight.setVisibility(isOver ? View.GONE : View.VISIBLE);
		tv_state.setVisibility(isOver ? View.VISIBLE : View.GONE);
		// The review button shows only when the consultation is over and not yet reviewed.
		// Example: over and not reviewed shows it; after a review both flags are true and it
		// hides.
		btn_evaluate.setVisibility(isOver && !isEvaluated ? View.VISIBLE : View.GONE);
		// The text is set even while hidden. With a review, the score is appended: a score of "5"
		// gives "咨询已结束，评分5分".
		tv_state.setText(isEvaluated ? "咨询已结束，评分" + score + "分" : "咨询已结束");
	}

	private void sendText() {
		String text = et_content.getText().toString();
		// Empty input sends nothing and leaves the field as it is.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// The receiver is the talking user, the same id whose conversation showMessages reads.
		message.setReceipt(talkingUserId);
		EMChatManager.getInstance().sendMessage(message);
		et_content.setText("");
		showMessages();
	}

	/**
	 * The consultation's state on the server wins over the one passed in the intent.
	 */
	private void requestConsultDetail() {
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object obj) {
				// Reads the "data" object as DoctorChatInfo; a reply without it leaves the current
				// state untouched.
				DoctorChatInfo info = JSON.parseObject(obj.toString()).getObject("data", DoctorChatInfo.class);
				if (info != null) {
					mTitle.setTitle(info.getTalkingUserName());
					// Only "0" means running or not reviewed; any other value, null included,
					// counts as set.
					isOver = !"0".equals(info.getOrderStatus());
					isEvaluated = !"0".equals(info.getIsEvaluate());
					score = info.getScore();
					updateState();
				}
			}

			@Override
			public void handleErrorData(String error) {
			}
		}, null, false, false, null).execute(new QueryConsultDetailRequest(consultId));
	}

	private void overConsult() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.overconsult);
		request.safePutParams("consultId", consultId);
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object obj) {
				// Only after the server accepts is the screen marked over, and review then opens
				// right away.
				isOver = true;
				updateState();
				evaluate();
			}

			@Override
			public void handleErrorData(String error) {
				Toast.makeText(ChatActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, null, false, true, null).execute(request);
	}

	private void evaluate() {
		Intent intent = new Intent(this, ChatPingJiaActivity.class);
		intent.putExtra("userId", talkingUserId);
		intent.putExtra("consultId", consultId);
		startActivityForResult(intent, REQUEST_PINGJIA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled review leaves the review button visible for another try.
		if (requestCode == REQUEST_PINGJIA && resultCode == Activity.RESULT_OK) {
			isEvaluated = true;
			score = data.getStringExtra("score");
			updateState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			overConsult();
			break;
		case R.id.btn_send:
			sendText();
			break;
		case R.id.btn_evaluate:
			evaluate();
			break;
		}
	}
}
