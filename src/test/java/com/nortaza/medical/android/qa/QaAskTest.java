/*
 * Tests the Q&A ask screen and the full-screen picture viewer. openAsk opens QASubmitActivity and
 * waits until its tag chips and type label have both been filled. chip finds a tag by its text.
 * ask fills in the title and content, taps send, waits for the success toast, and returns the row
 * the server appended to its questions table. The tests use these helpers to check the stored
 * type_id, the tag ids, the author, and a picture that is uploaded and then served back. They also
 * check that ImageShowActivity pages through its URLs and closes on a tap.
 */
package com.nortaza.medical.android.qa;

import static com.nortaza.medical.android.qa.QaListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.qa.bean.QATag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;

/** Asking a question with a type and tags; a question's pictures full screen. */
public class QaAskTest extends AppTestCase {

	static QASubmitActivity openAsk(Intent intent) throws InterruptedException {
		QASubmitActivity screen = open(QASubmitActivity.class, intent);
		// Waits for both the chips and the type label, because the tests read both right after
		// opening.
		waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.layout_tags)).getChildCount() > 0
				&& !text(screen.getWindow().getDecorView(), R.id.qa_type).isEmpty());
		return screen;
	}

	static CheckedTextView chip(QASubmitActivity screen, String name) {
		// Only the first child of layout_tags is searched for chips.
		ViewGroup chips = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_tags)).getChildAt(0);
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (((CheckedTextView) chips.getChildAt(i)).getText().toString().equals(name)) {
				return (CheckedTextView) chips.getChildAt(i);
			}
		}
		// Returns null when no chip has that text.
		return null;
	}

	static JSONObject ask(QASubmitActivity screen, String title, String content) throws InterruptedException {
		// Counts the rows before sending, so the new question is expected at that index once the
		// server has appended it.
		int before = server.table("questions").size();
		((EditText) screen.findViewById(R.id.qa_title)).setText(title);
		((EditText) screen.findViewById(R.id.qa_content)).setText(content);
		screen.findViewById(R.id.bt_next).performClick();
		waitUntil(() -> "话题发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send is expected to finish the screen.
		assertTrue(screen.isFinishing());
		assertEquals(before + 1, server.table("questions").size());
		return server.table("questions").getJSONObject(before);
	}

	@Test
	public void askingKeepsTheQuestionWithItsTypeAndChosenTags() throws Exception {
		JSONObject me = signIn();
		// The type id is passed as a long (2L); the screen is expected to show the parenting type
		// for it.
		QASubmitActivity screen = openAsk(new Intent().putExtra(QASubmitActivity.TAG_TYPE_ID, 2L));
		assertEquals("育儿交流", text(screen.getWindow().getDecorView(), R.id.qa_type));
		CheckedTextView fever = chip(screen, "发烧");
		fever.performClick();
		assertTrue(fever.isChecked());
		((EditText) screen.findViewById(R.id.qa_content)).setText("问题内容");
		// The counter shows the content length over a limit of 500. "问题内容" is four characters, so
		// it reads "4/500". ask later overwrites this content.
		assertEquals("4/500", text(screen.getWindow().getDecorView(), R.id.qa_num_input));
		JSONObject q = ask(screen, "宝宝夜里发烧", "宝宝夜里发烧到39度，退烧药怎么吃？");
		assertEquals(2, q.getIntValue("type_id"));
		// Tags are sent as chip ids joined by commas; the fever chip is id 4, so the field is "4".
		assertEquals("4", q.getString("tags"));
		assertEquals(me.get("user_id"), q.get("user_id"));
		assertEquals(me.get("nick_name"), q.getJSONObject("userForm").get("nick_name"));
	}

	@Test
	public void aVaccinesTagsAreChosenForAQuestionOnIt() throws Exception {
		signIn();
		// Unlike the type id, the vaccine id is passed as an int. The vaccine name is expected in
		// the content hint.
		QASubmitActivity screen = openAsk(new Intent().putExtra(QASubmitActivity.VANCCINE_ID, 2)
				.putExtra(QASubmitActivity.VANCCINE_NAME, "卡介苗"));
		assertEquals("对卡介苗的提问:", ((EditText) screen.findViewById(R.id.qa_content)).getHint().toString());
		assertEquals("疫苗问答", text(screen.getWindow().getDecorView(), R.id.qa_type));
		// The vaccine's tags are marked on the chips' QATag objects only after a later load, so
		// the test waits for the mark before it checks the chip's checked state.
		waitUntil(() -> ((QATag) chip(screen, "接种反应").getTag()).isSelect());
		assertTrue(chip(screen, "接种反应").isChecked());
		JSONObject q = ask(screen, "", "卡介苗没有留疤正常吗？");
		// Two preset tags give "2,3". A question asked from a vaccine gets type_id 1.
		assertEquals("2,3", q.getString("tags"));
		assertEquals(1, q.getIntValue("type_id"));
	}

	@Test
	public void aQuestionWithoutTextIsRefused() throws Exception {
		signIn();
		QASubmitActivity screen = openAsk(new Intent());
		((EditText) screen.findViewById(R.id.qa_title)).setText("标题");
		screen.findViewById(R.id.bt_next).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// The table still holds its 4 seeded questions, so nothing was sent.
		assertEquals(4, server.table("questions").size());
	}

	@Test
	public void aPictureOfAQuestionIsUploadedAndShownOnItsPage() throws Exception {
		signIn();
		QASubmitActivity screen = openAsk(new Intent().putExtra(QASubmitActivity.TAG_TYPE_ID, 2L));
		ViewGroup strip = (ViewGroup) screen.findViewById(R.id.layout_image);
		// The strip starts with one child, the add button. After a picture is picked it is
		// expected to hold two.
		strip.getChildAt(0).performClick();
		pickPicture(screen);
		waitUntil(() -> strip.getChildCount() == 2);
		JSONObject q = ask(screen, "宝宝湿疹", "脸上起了湿疹怎么办？");
		QAReplayActivity page = open(QAReplayActivity.class, new Intent().putExtra("tag_id", q.getLongValue("question_id")));
		waitUntil(() -> page.findViewById(R.id.layout_image) != null
				&& ((ViewGroup) page.findViewById(R.id.layout_image)).getChildCount() == 1);
		((ViewGroup) page.findViewById(R.id.layout_image)).getChildAt(0).performClick();
		// Tapping a picture on the question page is expected to open the viewer with the URL list.
		// The first URL is then fetched to prove the server holds the uploaded bytes.
		String shown = nextStarted().getStringArrayListExtra(ImageShowActivity.KEY_IMAGE_URL_LIST).get(0);
		try (InputStream served = new URL(shown).openStream()) {
			assertTrue(served.readAllBytes().length > 0);
		}
	}

	@Test
	public void picturesShowFullScreenOneByOneAndATapCloses() throws Exception {
		String image = server.url() + "splash.png";
		// KEY_SELECT 1 opens the second of the two pictures.
		ImageShowActivity screen = open(ImageShowActivity.class, new Intent()
				.putStringArrayListExtra(ImageShowActivity.KEY_IMAGE_URL_LIST, new ArrayList<>(Arrays.asList(image, image)))
				.putExtra(ImageShowActivity.KEY_SELECT, 1));
		// The counter is 1-based, in the form current/total.
		assertEquals("2/2", text(screen.getWindow().getDecorView(), R.id.image_count));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.image_view_pager);
		pager.setCurrentItem(0);
		assertEquals("1/2", text(screen.getWindow().getDecorView(), R.id.image_count));
		ImageView picture = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap. idleFor lets the delayed
		// tap handling run and finish the screen.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idleFor(500);
		assertTrue(screen.isFinishing());
	}
}
