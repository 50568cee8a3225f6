/*
 * Drives the app's start-up paths through Robolectric: from the splash screen to login or to the
 * main screen, then the main screen's tab bar, its "new" badge and the app-update dialog. Each
 * test sets up state with AppTestCase helpers such as addChild and signIn, opens an activity, and
 * then waits for background work. It waits either by polling idleFor with short real sleeps or by
 * using waitUntil. Started screens are read back through nextStarted, which yields an Intent or
 * null. Dialogs are read through ShadowAlertDialog, whose latest dialog is global, so it must be
 * reset between opens.
 */
package com.nortaza.medical.android.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.qa.QaListTest;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.client.ask.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class StartTest extends AppTestCase {

	@Test
	public void freshInstallOpensOnSplashAndMovesToLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		// Polls at most 100 rounds, each advancing idle time by 100 and sleeping 5 real
		// milliseconds, and stops as soon as any screen has been started.
		for (int i = 0; i < 100 && next == null; i++) {
			idleFor(100);
			Thread.sleep(5);
			next = nextStarted();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backOnTheSplashOpensNothingLater() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
		// Unlike the loop above, this one always runs all 100 rounds, so a delayed start would
		// have time to fire before the null check.
		for (int i = 0; i < 100; i++) {
			idleFor(100);
			Thread.sleep(5);
		}
		assertNull(nextStarted());
	}

	@Test
	public void storedChildGetsItsDosesAndOpensTheMainScreen() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 3);
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			idleFor(100);
			Thread.sleep(5);
			next = nextStarted();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// 广东 has one dose more than the other provinces
		assertEquals(14, new DatabaseContentProvider(app()).queryUservaccineDoseList(child.child_id).size());
		// The changeTab extra names the fifth tag, so the fifth child of the tab bar must come up
		// selected.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[4]));
		assertTrue(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).isSelected());
	}

	/** Each tab's page, with what shows that its content has come. */
	private static final List<Predicate<View>> CONTENT = Arrays.asList(
			v -> ((ViewPager) v.findViewById(R.id.user_viewpager)).getAdapter().getCount() == 1,
			v -> ((ViewGroup) v.findViewById(R.id.mRadioGroup_content)).getChildCount() > 0
					&& ((ViewPager) v.findViewById(R.id.mViewPager)).getAdapter().getCount() > 0,
			v -> QaListTest.list(v.findViewById(R.id.viewPager), 0) != null,
			v -> ((GridView) v.findViewById(R.id.grid)).getAdapter().getCount() == 7,
			v -> ((TextView) v.findViewById(R.id.user_ask_name)).getText().toString().startsWith("妈妈"));

	@Test
	public void eachTabIsTappedTwiceAndShowsItsContent() throws Exception {
		signIn();
		addChild("小明", "2026-06-01", 1);
		MainActivity main = open(MainActivity.class, new Intent());
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tabs);
		// The second round taps each tab again after its fragment already exists, so switching
		// back to a created page is also checked.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < MainActivity.TAB_TAG.length; i++) {
				bar.getChildAt(i).performClick();
				// The lambda below can only capture an effectively final copy of the loop index.
				int tab = i;
				waitUntil(() -> {
					Fragment page = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_TAG[tab]);
					return page != null && page.getView().isShown() && CONTENT.get(tab).test(page.getView());
				});
				// Exactly the tapped tab must be selected, and any other page must be either not
				// yet created (null in the first round) or hidden.
				for (int j = 0; j < MainActivity.TAB_TAG.length; j++) {
					Fragment other = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_TAG[j]);
					assertEquals(i == j, bar.getChildAt(j).isSelected());
					assertTrue(j == i || other == null || !other.getView().isShown());
				}
			}
		}
	}

	@Test
	public void menuNoticeShowsUntilItsTabIsOpened() throws Exception {
		addChild("小明", "2026-06-01", 1);
		MainActivity main = open(MainActivity.class, new Intent());
		View discovery = ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1);
		TextView notice = (TextView) discovery.findViewById(R.id.tab_notice);
		// The badge appears only after background work, so the test waits for it instead of
		// asserting it at once.
		waitUntil(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("新", notice.getText());
		discovery.performClick();
		// No idling happens before this check, so the tap must hide the badge synchronously.
		assertEquals(View.GONE, notice.getVisibility());
		// the same notice, asked again at the next start, stays seen
		main = open(MainActivity.class, new Intent());
		// A fixed pause plus idling gives any late notice check time to run before asserting that
		// the badge stays hidden.
		Thread.sleep(300);
		idleFor(100);
		assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1)
				.findViewById(R.id.tab_notice).getVisibility());
	}

	@Test
	public void newerVersionIsOfferedOnceADay() throws Exception {
		addChild("小明", "2026-06-01", 1);
		open(MainActivity.class, new Intent());
		// The written update_show_date key is the sign that the version check has finished, even
		// when no dialog is offered.
		waitUntil(() -> app().getSharedPreferences("Data", Context.MODE_PRIVATE).contains("update_show_date"));
		assertNull("same version: no dialog", offered());
		// Removing the day's mark and raising the server's version to 1.1.0 makes the next open
		// run the check again and find a newer version.
		app().getSharedPreferences("Data", Context.MODE_PRIVATE).edit().remove("update_show_date").commit();
		server.table("versions").getJSONObject(0).put("number", "1.1.0");
		open(MainActivity.class, new Intent());
		waitUntil(() -> offered() != null);
		AlertDialog dialog = offered();
		assertEquals("升级1.1.0", shadowOf(dialog).getTitle());
		// Drains every Intent queued so far, so the next nextStarted call returns the one started
		// by the dialog button.
		while (nextStarted() != null) {
			// the screens started before
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("market://details?id=" + app().getPackageName(), nextStarted().getDataString());
		// Without the reset, offered() would still return the dialog from before and the final
		// check could not pass.
		ShadowAlertDialog.reset();
		open(MainActivity.class, new Intent());
		Thread.sleep(300);
		idleFor(100);
		assertNull("once a day", offered());
	}

	/** The dialog shown last, unless it is the vaccine tab's loading dialog. */
	private static AlertDialog offered() {
		// ProgressDialog is itself an AlertDialog, so the type test is what keeps the vaccine
		// tab's loading dialog from counting as an offer.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}
}
