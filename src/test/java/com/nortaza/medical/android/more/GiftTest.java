/*
 * Tests the gift screens of a signed-in user. These are the web page listing gifts, the native
 * list, a gift's detail screen with its take button, and the refusal shown to a user with no
 * gifts. reward seeds a record in the server's "rewards" table, and detail opens the detail screen
 * for it and waits for the loaded text. The web page is also fetched directly with MoreCase.page,
 * so its content can be checked against the server data after a gift is taken.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.NewGiftActivity;
import com.nortaza.medical.android.client.more.gift.MyGiftDetailActivity;
import com.nortaza.medical.android.client.more.gift.MyGiftListActivity;
import com.nortaza.medical.android.net.Constans;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user's gifts: the gift page, the list, a gift's details and taking the prize. */
public class GiftTest extends MoreCase {

	/**
	 * Adds one reward for the user under a fresh id, with an exchange code "ZMN-" plus that id and
	 * an empty key. rewardflag is 1 in the tests that take the gift and 0 in those where the
	 * button must stay inactive.
	 */
	static JSONObject reward(JSONObject user, int flag) {
		JSONObject r = new JSONObject();
		r.put("reward_id", server.nextId());
		r.put("user_id", user.get("user_id"));
		r.put("reward_title", "接种打卡奖");
		r.put("content1", "体检优惠券一张");
		r.put("content2", "30天内有效");
		r.put("keyname", "兑换码");
		r.put("code", "ZMN-" + r.get("reward_id"));
		r.put("key", "");
		r.put("rewardflag", flag);
		server.table("rewards").add(r);
		return r;
	}

	/**
	 * Opens the detail screen with the reward id as an int extra. It waits until the first content
	 * line is filled, which marks that the details have loaded.
	 */
	static MyGiftDetailActivity detail(JSONObject reward) throws InterruptedException {
		MyGiftDetailActivity screen = open(MyGiftDetailActivity.class,
				new Intent().putExtra("reward_id", reward.getIntValue("reward_id")));
		waitUntil(() -> !text(screen.getWindow().getDecorView(), R.id.gift_detail_content1).isEmpty());
		return screen;
	}

	@Test
	public void theGiftPageListsMyGifts() throws Exception {
		JSONObject me = signIn();
		reward(me, 1);
		NewGiftActivity screen = open(NewGiftActivity.class, new Intent());
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		// The web view's address carries the signed-in user's token as a query parameter.
		assertEquals(Constans.path + "getmyrewardlist4H5?usertoken=" + me.getString("token"), url);
		String page = page(url);
		assertTrue(page.contains("接种打卡奖"));
		// With flag 1, the page lists the gift as not yet taken ("未领取").
		assertTrue(page.contains("未领取"));
	}

	@Test
	public void aGiftFromTheListIsTakenAndShowsItsCode() throws Exception {
		JSONObject me = signIn();
		JSONObject gift = reward(me, 1);
		MyGiftListActivity list = open(MyGiftListActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.my_gift_list);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("接种打卡奖", text(rows.getAdapter().getView(0, null, rows), R.id.my_gift_title));
		// Tapping row 0 must start the detail screen with that gift's reward_id.
		rows.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(gift.getIntValue("reward_id"), next.getIntExtra("reward_id", 0));

		MyGiftDetailActivity screen = detail(gift);
		View root = screen.getWindow().getDecorView();
		assertEquals("30天内有效", text(root, R.id.gift_detail_content2));
		// Before the gift is taken, the key area stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.gift_detail_key_ll).getVisibility());
		screen.findViewById(R.id.gift_detail_getkey_btn).performClick();
		waitUntil(() -> screen.findViewById(R.id.gift_detail_key_ll).getVisibility() == View.VISIBLE);
		assertEquals("兑换码", text(root, R.id.gift_detail_key_title));
		assertEquals(gift.getString("code"), text(root, R.id.gift_detail_key_value));
		// Once taken, the button stops accepting clicks, so the prize cannot be claimed twice.
		assertFalse(screen.findViewById(R.id.gift_detail_getkey_btn).isClickable());
		// After taking, the gift page shows the key label and the code.
		assertTrue(page(Constans.path + "getmyrewardlist4H5?usertoken=" + me.getString("token"))
				.contains("兑换码：" + gift.getString("code")));
	}

	@Test
	public void aTakenGiftCannotBeTakenAgain() throws Exception {
		JSONObject me = signIn();
		JSONObject gift = reward(me, 0);
		// A flag of 0 with a filled key stands for a gift already taken. The next reward keeps an
		// empty key and stands for one that was not won.
		gift.put("key", gift.getString("code"));
		MyGiftDetailActivity screen = detail(gift);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gift_detail_key_ll).getVisibility());
		assertFalse(screen.findViewById(R.id.gift_detail_getkey_btn).isClickable());
		JSONObject notWon = reward(me, 0);
		MyGiftDetailActivity other = detail(notWon);
		assertEquals(View.GONE, other.findViewById(R.id.gift_detail_key_ll).getVisibility());
		assertFalse(other.findViewById(R.id.gift_detail_getkey_btn).isClickable());
	}

	@Test
	public void anotherUsersGiftsAreNotMine() throws Exception {
		JSONObject someone = signIn();
		reward(someone, 1);
		// A second signIn switches to another user, who has no rewards, so the list screen answers
		// with the no-activity toast.
		signIn();
		open(MyGiftListActivity.class, new Intent());
		waitUntil(() -> "您目前未参加活动！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
