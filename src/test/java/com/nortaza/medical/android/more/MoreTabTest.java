/*
 * Tests the "more" tab of the main screen. When signed in it must show the user's name and open
 * the matching screen from each entry, and when signed out the user-specific entries must lead to
 * login. openTab starts MainActivity on the tab at index 4 of TAB_TAG. opened clicks one entry and
 * names what was started: the screen class, or the data address for an intent without a component.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.FeedbackListActivity;
import com.nortaza.medical.android.activity.SettingActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.more.AboutListActivity;
import com.nortaza.medical.android.client.more.AppRecommendActivity;
import com.nortaza.medical.android.client.more.CollectionActivity;
import com.nortaza.medical.android.client.more.NewGiftActivity;
import com.nortaza.medical.android.client.more.NoticeMessageActivity;
import com.nortaza.medical.android.client.more.infosettings.AskUserInfoEditActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyInfoSettings;
import com.nortaza.medical.android.fragments.MyMoneyActivity;
import com.nortaza.medical.android.qa.MyQAListActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;

import org.junit.Test;

/** The "more" tab: the signed-in user and the screens its entries open. */
public class MoreTabTest extends AppTestCase {

	static MainActivity openTab() {
		// The changeTab extra selects the tab by its tag, taken from index 4 of
		// MainActivity.TAB_TAG.
		return open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[4]));
	}

	/**
	 * Clicks an entry and reads the next started intent. The data string covers intents with no
	 * component, such as the rating entry's market address.
	 */
	static String opened(View tab, int entry) {
		tab.findViewById(entry).performClick();
		Intent next = nextStarted();
		return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
	}

	@Test
	public void showsTheSignedInUserAndEachEntryOpensItsScreen() throws Exception {
		JSONObject me = signIn();
		// Any entry view gives the same root, from which all entries of the tab are found.
		View tab = openTab().findViewById(R.id.islogin_rel).getRootView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.islogin_rel).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.unlogin_rel).getVisibility());
		// The shown name is the user's nick_name followed by "爸妈".
		assertEquals(me.getString("nick_name") + "爸妈", ((TextView) tab.findViewById(R.id.user_ask_name)).getText().toString());
		// There are 13 entries but 12 screens. The loop runs over screens, so the last entry,
		// rating, is checked on its own below.
		int[] entries = { R.id.islogin_rel, R.id.my_baby, R.id.my_reservation, R.id.my_qa, R.id.my_collection,
				R.id.my_gift, R.id.my_money, R.id.remind_setting, R.id.feedback_information, R.id.recommend_app,
				R.id.about_app, R.id.toptile_right_rel, R.id.rating };
		Class<?>[] screens = { AskUserInfoEditActivity.class, BabyInfoSettings.class, BabyReservationListActivity.class,
				MyQAListActivity.class, CollectionActivity.class, NewGiftActivity.class, MyMoneyActivity.class,
				SettingActivity.class, FeedbackListActivity.class, AppRecommendActivity.class, AboutListActivity.class,
				NoticeMessageActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), opened(tab, entries[i]));
		}
		// Rating opens a market details address built from the app's package name, not a screen
		// class.
		assertEquals("market://details?id=" + app().getPackageName(), opened(tab, R.id.rating));
	}

	@Test
	public void signedOutTheUserEntriesAskForSignIn() throws Exception {
		View tab = openTab().findViewById(R.id.unlogin_rel).getRootView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin_rel).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.islogin_rel).getVisibility());
		// Only these entries are expected to require sign-in. Each one must start the login
		// screen.
		for (int entry : new int[] { R.id.unlogin_rel, R.id.my_qa, R.id.my_gift, R.id.feedback_information,
				R.id.toptile_right_rel }) {
			assertEquals(LoginActivity.class.getName(), opened(tab, entry));
		}
	}
}
