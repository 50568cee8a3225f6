/*
 * Tests the question page, QAReplayActivity. openQuestion opens a question by id and waits until
 * the list's header shows the title. answer builds the row of one answer. send types text into the
 * reply box and taps send. The tests check the header counts, loading an answer's comments,
 * storing a new answer or comment, refusal without sign-in or text, a sign-in the server no longer
 * knows, one ding per user, and the shared page.
 */
package com.nortaza.medical.android.qa;

import static com.nortaza.medical.android.qa.QaListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.QaShareRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A question with its answers: reading, answering, commenting, dinging and sharing. */
public class QaReplyTest extends AppTestCase {

	static QAReplayActivity openQuestion(long id) throws InterruptedException {
		QAReplayActivity screen = open(QAReplayActivity.class, new Intent().putExtra(QAReplayActivity.TAG_ID, id));
		// The title is in the list's header, so finding it under the list means the question has
		// loaded.
		waitUntil(() -> !text(screen.findViewById(R.id.listView), R.id.qa_title).isEmpty());
		return screen;
	}

	/** The row of the answer at index i, as the list shows it now. */
	static View answer(QAReplayActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Each call builds a new view from the adapter, so it is called again after a change,
		// never kept.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static void send(QAReplayActivity screen, String text) {
		((EditText) screen.findViewById(R.id.et_reply)).setText(text);
		screen.findViewById(R.id.bt_send).performClick();
	}

	@Test
	public void showsTheQuestionItsAnswersAndAnAnswersComments() throws Exception {
		QAReplayActivity screen = openQuestion(2);
		View header = screen.findViewById(R.id.listView);
		assertEquals("乙肝疫苗第二针可以推迟吗", text(header, R.id.qa_title));
		assertEquals("乙肝疫苗", text(header, R.id.qa_tags));
		// Expected as the reply, comment and view counts in one string.
		assertEquals("回复 2  评论 1  浏览 35", text(header, R.id.reply_num));
		assertEquals("王医生", text(answer(screen, 0), R.id.user_name));
		assertEquals("顶 1", text(answer(screen, 0), R.id.tv_ding));
		assertEquals("评论 1", text(answer(screen, 0), R.id.tv_comment));
		// Tapping the comment count is expected to load that answer's comments into
		// layout_comments.
		answer(screen, 0).findViewById(R.id.tv_comment).performClick();
		waitUntil(() -> ((android.view.ViewGroup) answer(screen, 0).findViewById(R.id.layout_comments)).getChildCount() == 1);
		assertEquals("小雨妈妈：谢谢医生！",
				((TextView) ((android.view.ViewGroup) answer(screen, 0).findViewById(R.id.layout_comments)).getChildAt(0)).getText().toString());
	}

	@Test
	public void answeringAndCommentingAreKeptAndShown() throws Exception {
		signIn();
		QAReplayActivity screen = openQuestion(3);
		send(screen, "我家宝宝也这样，后来自己好了。");
		waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reply count is expected to reach 2, with the new answer at index 1 after the seeded
		// one.
		waitUntil(() -> text(screen.findViewById(R.id.listView), R.id.reply_num).startsWith("回复 2"));
		assertEquals("我家宝宝也这样，后来自己好了。", text(answer(screen, 1), R.id.content));
		answer(screen, 0).findViewById(R.id.tv_comment).performClick();
		// Tapping comment on an answer is expected to make the next send a comment on it, shown by
		// the hint.
		assertEquals("评论王医生的回答", ((EditText) screen.findViewById(R.id.et_reply)).getHint().toString());
		send(screen, "谢谢！");
		waitUntil(() -> ((android.view.ViewGroup) answer(screen, 0).findViewById(R.id.layout_comments)).getChildCount() == 1);
		// The comment is expected to be stored against answer_id 13 on the server.
		assertEquals(1, server.filter("comments", "answer_id", 13).size());
		// After the comment is sent, the hint is expected to return to answering the question.
		assertEquals("回答这个问题", ((EditText) screen.findViewById(R.id.et_reply)).getHint().toString());
	}

	@Test
	public void sendingNeedsASignInAndSomeText() throws Exception {
		QAReplayActivity screen = openQuestion(3);
		send(screen, "你好");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn();
		send(screen, "");
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// Only the seeded answer remains, so neither attempt stored anything.
		assertEquals(1, server.filter("answers", "question_id", 3).size());
	}

	@Test
	public void aStaleSignInIsSentToTheSignInScreen() throws Exception {
		// signIn returns the user row. Removing it from the server leaves the app holding a
		// sign-in the server rejects.
		server.table("users").remove(signIn());
		QAReplayActivity screen = openQuestion(3);
		send(screen, "你好");
		waitUntil(() -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		// The rejected send is expected to store no answer.
		assertEquals(1, server.filter("answers", "question_id", 3).size());
	}

	@Test
	public void aUserDingsAnAnswerOnce() throws Exception {
		signIn();
		QAReplayActivity screen = openQuestion(2);
		answer(screen, 0).findViewById(R.id.tv_ding).performClick();
		// The first ding is expected to raise the count from 1 to 2.
		waitUntil(() -> text(answer(screen, 0), R.id.tv_ding).equals("顶 2"));
		answer(screen, 0).findViewById(R.id.tv_ding).performClick();
		// A second ding is expected to be refused with a toast and to leave the count at 2.
		waitUntil(() -> "您已经顶过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("顶 2", text(answer(screen, 0), R.id.tv_ding));
	}

	@Test
	public void theSharedAddressShowsTheQuestionAndItsAnswers() throws Exception {
		QAReplayActivity screen = openQuestion(2);
		// The share button is tapped. The share address is then requested directly through
		// QaShareRequest, and the response's "data" field is taken as the URL.
		screen.findViewById(R.id.toptile_right_rel).performClick();
		String[] url = new String[1];
		new HttpHomeLoadDataTask(screen, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				url[0] = JSON.parseObject(data.toString()).getString("data");
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "", false, false, "").execute(new QaShareRequest("2"));
		waitUntil(() -> url[0] != null);
		String page;
		// The page is read as UTF-8 and is expected to contain the question title and its answer.
		try (InputStream in = new URL(url[0]).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page.contains("乙肝疫苗第二针可以推迟吗"));
		assertTrue(page.contains("可以推迟，感冒好了再补种，不影响效果。"));
	}
}
