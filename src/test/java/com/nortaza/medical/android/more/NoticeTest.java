/*
 * Tests the notice screen's two pages, system notices (type 0) and clinic notices (type 1), and
 * also push registration for children. page finds a page's list through the fragment whose
 * arguments carry the wanted type. A page is null until that fragment has a view, so tests wait on
 * it before reading rows. Network loss is simulated by clearing the shadow connectivity manager's
 * active network.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.askdoctor.activity.AskRecorderActivity;
import com.nortaza.medical.android.client.more.NoticeMessageActivity;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;

/** System and clinic notices, and the phone's registration for pushes. */
public class NoticeTest extends MoreCase {

	/**
	 * Returns the list of the fragment whose "type" argument matches, taken as the first child of
	 * its view. It returns null while no such fragment has a view yet.
	 */
	static PullToRefreshListView page(NoticeMessageActivity screen, int type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("type") == type && f.getView() != null) {
				return (PullToRefreshListView) ((ViewGroup) f.getView()).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void systemNoticesAndTheNoticesOfClinicsInMyProvinceAreShown() throws Exception {
		JSONObject me = signIn();
		JSONObject mine = new JSONObject().fluentPut("user_id", me.get("user_id")).fluentPut("content", "您的咨询已有回复")
				.fluentPut("createtime", "2026-04-01 08:00:00").fluentPut("imageName", "");
		server.table("notices").add(mine);
		// A copy of the user's notice under user_id 1 with other content, so a notice of another
		// user also exists on the server.
		server.table("notices").add(((JSONObject) mine.clone()).fluentPut("user_id", 1).fluentPut("content", "别人的消息"));
		NoticeMessageActivity screen = open(NoticeMessageActivity.class, new Intent().putExtra("type", 1));
		// The type extra of 1 opens the screen on the clinic page.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
		// Both pages load on their own, so the test waits until each list exists and has an
		// adapter.
		waitUntil(() -> page(screen, 0) != null && rows(page(screen, 0)) != null && page(screen, 1) != null
				&& rows(page(screen, 1)) != null);
		PullToRefreshListView system = page(screen, 0);
		// The system page has three rows, led by the notice just added for this user.
		assertEquals(3, rows(system).getCount());
		assertEquals("您的咨询已有回复", text(row(system.getRefreshableView(), 0), R.id.title));
		View withImage = row(system.getRefreshableView(), 1);
		assertEquals("2026-03-01 08:00:00", text(withImage, R.id.time));
		// Row 1 shows its image view and row 2 hides it, so the image's visibility depends on each
		// notice.
		assertEquals(View.VISIBLE, withImage.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.GONE, row(system.getRefreshableView(), 2).findViewById(R.id.imageview).getVisibility());
		// Tapping a system notice opens the consultation record screen.
		system.getRefreshableView().performItemClick(null, 1, 0);
		assertEquals(AskRecorderActivity.class.getName(), started());
		PullToRefreshListView clinics = page(screen, 1);
		assertEquals(1, rows(clinics).getCount());
		assertEquals("东城区社区卫生服务中心：本周六上午照常接种。", text(row(clinics.getRefreshableView(), 0), R.id.title));
	}

	@Test
	public void aPullAfterAFailedFirstPageLoadsIt() throws Exception {
		signIn();
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// Clearing the active network makes the first page load fail. The original info is kept to
		// restore it.
		shadowOf(net).setActiveNetworkInfo(null);
		NoticeMessageActivity screen = open(NoticeMessageActivity.class, new Intent());
		waitUntil(() -> page(screen, 0) != null);
		// Gives the failed load time to finish before the network comes back.
		idleFor(1000);
		shadowOf(net).setActiveNetworkInfo(online);
		PullToRefreshListView system = page(screen, 0);
		system.pullDownToRefresh();
		waitUntil(() -> !system.isRefreshing());
		// The pull loads the page that failed. There are two rows, because no notice was added for
		// this user in this test.
		assertEquals(2, rows(system).getCount());
	}

	@Test
	public void signedOutTheNoticesAskForSignIn() throws Exception {
		open(NoticeMessageActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), started());
	}

	@Test
	public void aChangedChildIsRegisteredForPushesOncePerPhone() throws Exception {
		JSONObject me = signIn();
		// The push tag is stored in the "Data" preferences before the children are added.
		app().getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("tag_push", "push-1").commit();
		addChild("小明", "2026-06-01", 1);
		UserInfo second = addChild("小红", "2026-05-01", 1);
		MyPushMessageReceiver.createBabyChangeNotice(app());
		// The test waits until the second child's registration reaches the server.
		waitUntil(() -> server.find("pushTargets", "childrenId", second.child_id) != null);
		// Two children were added, yet only one registration exists, which is the once-per-phone
		// rule. It belongs to the signed-in user.
		assertEquals(1, server.table("pushTargets").size());
		assertEquals(me.getString("user_id"), server.table("pushTargets").getJSONObject(0).getString("userId"));
	}
}
