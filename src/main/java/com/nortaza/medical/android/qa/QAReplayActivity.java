/*
 * Loads one question, shows it in a list header and shows its answers through ReplyAdapter, then
 * reloads from the server after each successful post. replyTo is the state shared by the comment
 * rows, the input hint and send: a comment tap targets that answer and loads its comments, and
 * send then posts to it instead of to the question. Ding and send first require a login. Share
 * runs only after the question has loaded, because it reads the question's title and content.
 */
package com.nortaza.medical.android.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.QaShareRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QAReplyListBean;
import com.nortaza.medical.android.qa.bean.QAReplyListResult;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题详情：问题及其回答(queryaskbyid)。回答可以顶(ding)、展开评论(getCommentByAnswerId)；
 * 底部输入框回答问题(answer)，点过某个回答的"评论"后则评论该回答(createReply)；右上角分享(qaShare)。
 */
public class QAReplayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys: TAG_ID carries the question id as a long, defaulting to 0, and TAG_TYPE
	 * carries the title, with an empty or missing value giving a default title.
	 */
	public static final String TAG_ID = "tag_id";
	public static final String TAG_TYPE = "tag_type";

	private long questionId;
	/**
	 * Null until the first load succeeds; showQuestion and share both read it.
	 */
	private QAReplyListResult question;
	private View header;
	private ReplyAdapter adapter;
	private EditText etReply;
	/** 正在评论的回答，为 null 时发送的是对问题的回答 */
	private QAReplyListBean replyTo;
	private UserSharePrefence userSharePrefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_replay);
		ShareSDK.initSDK(this);
		questionId = getIntent().getLongExtra(TAG_ID, 0);
		userSharePrefence = new UserSharePrefence(this);

		String type = getIntent().getStringExtra(TAG_TYPE);
		((CommonTitleView) findViewById(R.id.title)).setTitle(TextUtils.isEmpty(type) ? "话题详情" : type);
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		((TextView) findViewById(R.id.toptitle_btn_right)).setText("分享");
		findViewById(R.id.toptile_right_rel).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		header = getLayoutInflater().inflate(R.layout.layout_qa_replay_header, listView, false);
		// Added as a non-selectable header and before setAdapter, which older Android versions
		// require for header views.
		listView.addHeaderView(header, null, false);
		adapter = new ReplyAdapter(this);
		listView.setAdapter(adapter);
		etReply = (EditText) findViewById(R.id.et_reply);
		findViewById(R.id.bt_send).setOnClickListener(this);
		loadQuestion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Fetches the question with a dialog shown. On success it replaces question, redraws the
	 * header and passes the answer list to the adapter, so calling it again, as send does,
	 * refreshes the whole screen.
	 */
	private void loadQuestion() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.queryaskbyid);
		request.safePutParams("question_id", "" + questionId);
		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				// The question sits inside the answer's "data" field, which is parsed a second
				// time into QAReplyListResult.
				question = JSON.parseObject(JSON.parseObject(data.toString()).getString("data"), QAReplyListResult.class);
				showQuestion();
				adapter.setData(question.getAnswerList());
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
	}

	private void showQuestion() {
		((TextView) header.findViewById(R.id.user_name)).setText(question.getUserForm().getNick_name());
		((TextView) header.findViewById(R.id.time)).setText(question.getAsktime());
		((TextView) header.findViewById(R.id.qa_title)).setText(question.getTitle());
		((TextView) header.findViewById(R.id.content)).setText(question.getContent());
		((TextView) header.findViewById(R.id.qa_tags)).setText(question.getTags());
		((TextView) header.findViewById(R.id.reply_num)).setText(
				"回复 " + question.getQ_count() + "  评论 " + question.getComment_count() + "  浏览 " + question.getHit_count());
		LinearLayout images = (LinearLayout) header.findViewById(R.id.layout_image);
		// Cleared first because this runs on every reload, and the images would otherwise be added
		// again.
		images.removeAllViews();
		if (!TextUtils.isEmpty(question.getAttachment_images())) {
			// The field holds comma-separated urls; "a.jpg,b.jpg" gives two square thumbnails,
			// each 80 times BaseConfig.density pixels wide.
			final String[] urls = question.getAttachment_images().split(",");
			ImageLoader loader = new ImageLoader(this, 0, null);
			int size = (int) (80 * BaseConfig.density);
			for (int i = 0; i < urls.length; i++) {
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = 5;
				images.addView(img, params);
				// Each listener needs its own final copy of i, so tapping the second image opens
				// ImageShowActivity at index 1 with the full url list.
				final int select = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QAReplayActivity.this, ImageShowActivity.class);
						intent.putStringArrayListExtra(ImageShowActivity.KEY_IMAGE_URL_LIST, new ArrayList<String>(Arrays.asList(urls)));
						intent.putExtra(ImageShowActivity.KEY_SELECT, select);
						startActivity(intent);
					}
				});
				loader.displayImage(urls[i], img);
			}
		}
		// The share button appears only once a question is shown, which keeps share from running
		// while question is still null.
		findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches one answer's comments without a dialog, stores them in the adapter's map under that
	 * answer's id, replacing any earlier list, and redraws so they appear under the answer.
	 */
	private void loadComments(final QAReplyListBean answer) {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getCommentByAnswerId);
		request.safePutParams("answer_id", "" + answer.getAnswer_id());
		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				adapter.comments.put(answer.getAnswer_id(),
						JSON.parseArray(JSON.parseObject(data.toString()).getString("data"), QAReplyListBean.class));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, false, "").execute(request);
	}

	private void setReplyTo(QAReplyListBean answer) {
		replyTo = answer;
		// The hint shows where the next send goes: null means a new answer to the question,
		// otherwise a comment on that answer's author.
		etReply.setHint(answer == null ? "回答这个问题" : "评论" + answer.getUserForm().getNick_name() + "的回答");
	}

	private void send() {
		final String content = etReply.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "请填写内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Copied before the request so the callback still knows the target, even though setReplyTo
		// or another tap may change the field in the meantime.
		final QAReplyListBean answer = replyTo;
		NortazaMedicalRequest request;
		// Picks the call: answer with question_id when no answer is targeted, otherwise
		// createReply with answer_id; content is added to both.
		if (answer == null) {
			request = new NortazaMedicalRequest(Constans.FunctionTagTable.answer);
			request.safePutParams("question_id", "" + questionId);
		} else {
			request = new NortazaMedicalRequest(Constans.FunctionTagTable.createReply);
			request.safePutParams("answer_id", "" + answer.getAnswer_id());
		}
		request.safePutParams("content", content);
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				// Success is a boolean in the answer's "data"; false only shows a failure toast
				// and leaves the text and the target unchanged.
				if (JSON.parseObject(data.toString()).getBooleanValue("data")) {
					Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_SHORT).show();
					etReply.setText("");
					// After a post the target goes back to the question; a comment also reloads
					// that answer's comments, and the question is reloaded to refresh counts and
					// answers.
					setReplyTo(null);
					if (answer != null) {
						loadComments(answer);
					}
					loadQuestion();
				} else {
					Toast.makeText(getApplicationContext(), "发表失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
	}

	/**
	 * Sends a ding for one answer without a dialog and writes the returned count into that same
	 * answer object, so the redraw shows it without reloading the question.
	 */
	private void ding(final QAReplyListBean answer) {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.ding);
		request.safePutParams("answer_id", "" + answer.getAnswer_id());
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				// 返回顶过之后的数目
				answer.setDing_count(JSON.parseObject(data.toString()).getIntValue("data"));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, false, "").execute(request);
	}

	/**
	 * Asks the server for the question's share url, then fills a one-key share with that url, the
	 * question's title (or a default when it is empty), its content and the cached icon path.
	 */
	private void share() {
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				// 返回问题分享页的地址
				String url = JSON.parseObject(data.toString()).getString("data");
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(TextUtils.isEmpty(question.getTitle()) ? getString(R.string.share_title) : question.getTitle());
				oks.setTitleUrl(url);
				oks.setText(question.getContent());
				oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));
				oks.setUrl(url);
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(url);
				oks.setSilent(false);
				oks.show(QAReplayActivity.this);
			}

			@Override
			public void handleErrorData(String info) {
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(new QaShareRequest(String.valueOf(questionId)));
	}

	@Override
	public void onClick(View v) {
		// The ding and comment views of answer rows also arrive here, because ReplyAdapter makes
		// this activity their click listener and stores the answer in each view's tag.
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			share();
			break;
		case R.id.tv_comment:
			setReplyTo((QAReplyListBean) v.getTag());
			// Uses the answer just stored, so one tap both targets that answer for the next send
			// and expands its comments.
			loadComments(replyTo);
			break;
		case R.id.tv_ding:
		case R.id.bt_send:
			// 顶和发表都要先登录
			if (!userSharePrefence.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (v.getId() == R.id.tv_ding) {
				ding((QAReplyListBean) v.getTag());
			} else {
				send();
			}
			break;
		}
	}

	/**
	 * Binds each answer row and, beneath it, the comments already fetched for that answer, if any.
	 */
	private class ReplyAdapter extends BaseListAdapter<QAReplyListBean> {
		/** 已展开的评论，按回答id */
		private Map<Long, List<QAReplyListBean>> comments = new HashMap<Long, List<QAReplyListBean>>();

		public ReplyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so every view in it is set again below, tags and
			// listeners included, so nothing from an earlier answer is left showing.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_qa_reply_item, parent, false);
			}
			QAReplyListBean item = getItem(position);
			((TextView) convertView.findViewById(R.id.user_name)).setText(item.getUserForm().getNick_name());
			((TextView) convertView.findViewById(R.id.time)).setText(item.getAnswertime());
			((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
			TextView ding = (TextView) convertView.findViewById(R.id.tv_ding);
			ding.setText("顶 " + item.getDing_count());
			ding.setTag(item);
			ding.setOnClickListener(QAReplayActivity.this);
			TextView comment = (TextView) convertView.findViewById(R.id.tv_comment);
			comment.setText("评论 " + item.getComment_count());
			comment.setTag(item);
			comment.setOnClickListener(QAReplayActivity.this);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_comments);
			// Emptied before adding, since a recycled row may still hold another answer's
			// comments.
			layout.removeAllViews();
			// Answers whose comments were never loaded have no entry, so after tapping the comment
			// row of answer 7, only answer 7's row lists comments.
			List<QAReplyListBean> list = comments.get(item.getAnswer_id());
			if (list != null) {
				for (QAReplyListBean c : list) {
					TextView tv = new TextView(inflater.getContext());
					tv.setText(c.getUserForm().getNick_name() + "：" + c.getContent());
					layout.addView(tv);
				}
			}
			return convertView;
		}
	}
}
