/*
 * Drives a paid consultation from doctor 501's page through payment, chat, ending and review,
 * checking both the screens and the fake server's tables. `consult` taps the page's consult button
 * and waits for whatever comes next. `chat` opens the resulting chat intent and waits for the
 * consultation details to load. The tests share the signed-in user, the fake server and the seed
 * data from `DoctorTestCase`. Each test checks balance, row counts and toasts after each step.
 */
package com.nortaza.medical.android.doctors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChongZhiActivity;
import com.nortaza.medical.android.chat.activity.ChatActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.askdoctor.activity.ChatPingJiaActivity;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting a paid consultation, chatting, ending it and reviewing the doctor. */
public class ConsultTest extends DoctorTestCase {

	/**
	 * Returns the intent of the next screen started, or null when a plain alert dialog shows
	 * instead. A `ProgressDialog` is an `AlertDialog` subclass shown while a request runs, so it
	 * is excluded or it would end the wait before the outcome is known.
	 */
	static Intent consult(String doctor) throws InterruptedException {
		DoctorDetailActivity page = DoctorPageTest.page(doctor);
		page.findViewById(R.id.btn_consult).performClick();
		// A one-element array lets the lambda keep the intent it polled, since captured locals
		// must be effectively final.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return next[0];
	}

	/** The chat screen, once the consultation's details (here only the title) have come. */
	static ChatActivity chat(Intent intent) throws InterruptedException {
		// With the name extra gone, the title can only come from the loaded consultation, so the
		// wait below proves the details arrived.
		intent.removeExtra("talkingUserName");
		ChatActivity chat = open(ChatActivity.class, intent);
		waitUntil(() -> "李静".equals(text(chat.getWindow().getDecorView(), R.id.main_title_TextView)));
		return chat;
	}

	@Test
	public void aConsultationIsPaidFromTheBalanceAndOpensTheChat() throws Exception {
		JSONObject me = signIn(50);
		Intent chat = consult("501");
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("501", chat.getStringExtra("talkingUserId"));
		JSONObject row = server.find("consults", "consultId", chat.getStringExtra("consultId"));
		assertEquals(me.get("user_id"), row.get("user_id"));
		// Doctor 501 charges 30 a consultation, so a balance of 50 drops to 20, and exactly one
		// account record logs that charge.
		assertEquals(20.0, me.getDoubleValue("balance"), 0.001);
		assertEquals(1, server.filter("accountRecords", "user_id", me.get("user_id")).size());
		// a second tap opens the same consultation, not paid again
		Intent again = consult("501");
		assertEquals(chat.getStringExtra("consultId"), again.getStringExtra("consultId"));
		// The same `consultId`, the toast and the unchanged 20 together show the open consultation
		// was reused, not bought again.
		assertEquals("已经存在没有结束的咨询", ShadowToast.getTextOfLatestToast());
		assertEquals(20.0, me.getDoubleValue("balance"), 0.001);
	}

	@Test
	public void tooLowABalanceOffersTheTopUp() throws Exception {
		// A balance of 10 is below the fee of 30, so `consult` returns null and the top-up dialog
		// is shown instead of a started screen.
		signIn(10);
		consult("501");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" 您好！您的余额不足 请充值", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's queued work run so the top-up screen's start is recorded before it is
		// read.
		idleFor(0);
		assertEquals(ChongZhiActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The seed already holds two consultations of doctor 501, so a count of 2 shows that the
		// refused payment added no row.
		assertEquals(2, server.filter("consults", "doctorId", 501).size());
	}

	@Test
	public void aFreeDoctorNeedsNoBalanceButASignedInUser() throws Exception {
		// Signed out, even the free doctor leads to login; after `signIn(0)` a zero balance is
		// enough to reach the chat.
		assertEquals(LoginActivity.class.getName(), consult("502").getComponent().getClassName());
		signIn(0);
		assertEquals(ChatActivity.class.getName(), consult("502").getComponent().getClassName());
	}

	@Test
	public void messagesAreSentToTheDoctorsConversation() throws Exception {
		signIn(50);
		ChatActivity chat = chat(consult("501"));
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
		int before = messages.getCount();
		EditText input = (EditText) chat.findViewById(R.id.et_content);
		// An empty input sends nothing, so the list count stays at `before`.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(before, messages.getCount());
		input.setText("宝宝打完疫苗发烧了怎么办？");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(before + 1, messages.getCount());
		assertEquals("宝宝打完疫苗发烧了怎么办？", messages.getItemAtPosition(before));
		// A sent message clears the input and becomes the last message of the conversation keyed
		// by the doctor id "501".
		assertEquals("", input.getText().toString());
		assertEquals("宝宝打完疫苗发烧了怎么办？", EMChatManager.getInstance().getConversation("501").getLastMessage().getBody().getMessage());
	}

	@Test
	public void anEndedConsultationIsReviewedOnce() throws Exception {
		JSONObject me = signIn(50);
		ChatActivity chat = chat(consult("501"));
		String id = chat.getIntent().getStringExtra("consultId");
		// The top-right control ends the consultation; the input bar disappearing is the sign the
		// server answered, and the row's `orderStatus` is then 1.
		chat.findViewById(R.id.toptile_right_rel).performClick();
		waitUntil(() -> chat.findViewById(R.id.ll_input).getVisibility() == View.GONE);
		assertEquals(1, server.find("consults", "consultId", id).getIntValue("orderStatus"));
		// The review screen is started for a result, so its outcome must be passed back to the
		// chat by hand further down.
		Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatPingJiaActivity review = open(ChatPingJiaActivity.class, next);
		waitUntil(() -> "李静".equals(text(review.getWindow().getDecorView(), R.id.tv_name)));
		// Commit checks the rating first, then the text, so each missing field gives its own toast
		// in that order.
		review.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没有评分哦", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.rb_score)).setRating(3);
		review.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入评价后再提交", ShadowToast.getTextOfLatestToast());
		GridView tags = (GridView) review.findViewById(R.id.rv_pingjia);
		// Tapping tag positions 0 and 2 fills the text field with both tags joined by a comma.
		tags.performItemClick(null, 0, 0);
		tags.performItemClick(null, 2, 0);
		assertEquals("耐心细致,非常敬业", text(review.getWindow().getDecorView(), R.id.tv_pingjia));
		review.findViewById(R.id.btn_commit).performClick();
		waitUntil(review::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		// Robolectric does not route results between activities, so the review's result intent is
		// delivered to the chat explicitly.
		shadowOf(chat).receiveResult(next, Activity.RESULT_OK, shadowOf(review).getResultIntent());
		assertEquals("咨询已结束，评分3.0分", text(chat.getWindow().getDecorView(), R.id.tv_state));
		assertEquals(View.GONE, chat.findViewById(R.id.btn_evaluate).getVisibility());
		JSONObject e = server.find("evaluations", "consultId", id);
		assertEquals("耐心细致,非常敬业", e.getString("content"));
		assertEquals(me.get("nick_name"), e.get("nickname"));
		// Matches a mean over all reviews: the seed's two average 4.5, summing to 9, and the new 3
		// makes 12 over 3 reviews, 4.0.
		assertEquals("综合4.0分", text(DoctorPageTest.page("501").getWindow().getDecorView(), R.id.tv_points));
		// a second review of the same consultation is refused
		ChatPingJiaActivity again = open(ChatPingJiaActivity.class, next);
		((RatingBar) again.findViewById(R.id.rb_score)).setRating(5);
		((EditText) again.findViewById(R.id.tv_pingjia)).setText("好");
		again.findViewById(R.id.btn_commit).performClick();
		// The refusal comes back from the server, so the test waits for the toast rather than
		// reading it at once.
		waitUntil(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		// Three is the seed's two reviews plus the one accepted above, so the second attempt
		// stored nothing.
		assertEquals(3, server.filter("evaluations", "doctorId", 501).size());
	}
}
