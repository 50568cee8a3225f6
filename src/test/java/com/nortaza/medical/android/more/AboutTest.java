/*
 * Checks the about screen and the update check. Each row is clicked in turn and the page it starts
 * is compared by class name or, for the version row, by the app's market address. The update test
 * runs UpdateManager three times against the server's versions table and the stored
 * update_show_date, showing an offer appears only for a newer version and not again while the
 * stored date is the day it last ran.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.LeagalNoticeActivity;
import com.nortaza.medical.android.activity.ZmnGroupActivity;
import com.nortaza.medical.android.client.more.AboutApp;
import com.nortaza.medical.android.client.more.AboutListActivity;
import com.nortaza.medical.android.client.more.Recruitment;
import com.nortaza.medical.android.locate.UpdateManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** About the app: its pages, its version and the check for a newer one. */
public class AboutTest extends MoreCase {

	/**
	 * Address that both the version row and the update dialog's positive button start.
	 */
	static final String MARKET = "market://details?id=com.nortaza.medical.android";

	@Test
	public void eachRowOpensItsPageAndTheVersionRowGoesToTheMarket() throws Exception {
		AboutListActivity screen = open(AboutListActivity.class, new Intent());
		assertEquals("V1.0.0", text(screen.getWindow().getDecorView(), R.id.update));
		// Rows and pages pair up by index; what started() gives is compared with the class name,
		// or with the address for the version row.
		int[] rows = { R.id.about_app, R.id.zmn_group, R.id.legal_notice, R.id.recruitment, R.id.update_layout };
		String[] pages = { AboutApp.class.getName(), ZmnGroupActivity.class.getName(),
				LeagalNoticeActivity.class.getName(), Recruitment.class.getName(), MARKET };
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(rows[i]).performClick();
			assertEquals(pages[i], started());
		}
		AboutApp about = open(AboutApp.class, new Intent());
		assertEquals("功能介绍", text(about.getWindow().getDecorView(), R.id.main_title_TextView));
		assertEquals(about.getString(R.string.about_app_text), text(about.getWindow().getDecorView(), R.id.tv_text));
		Recruitment jobs = open(Recruitment.class, new Intent());
		assertEquals("http://wap.recruit-site.example/app/recruitment.html",
				shadowOf((WebView) jobs.findViewById(R.id.about_app_web)).getLastLoadedUrl());
	}

	@Test
	public void aNewerVersionIsOfferedOnceADay() throws Exception {
		AboutListActivity screen = open(AboutListActivity.class, new Intent());
		// The first check stores the date it ran even though, with no newer version, it shows no
		// dialog.
		new UpdateManager(screen).update(true);
		waitUntil(() -> app().getSharedPreferences("Data", Context.MODE_PRIVATE).contains("update_show_date"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's version number makes a newer one available.
		server.table("versions").getJSONObject(0).fluentPut("number", "1.0.1").put("description", "修复提醒");
		new UpdateManager(screen).update(true);
		// A fixed idle rather than a wait, since no dialog should appear while the stored date is
		// today's.
		idleFor(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Moving the stored date to an earlier day lets the offer show again.
		app().getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("update_show_date", "2020-01-01").commit();
		new UpdateManager(screen).update(true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title joins 升级 with the new number, and the message is the version's description.
		assertEquals("升级1.0.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复提醒", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer starts the market page.
		assertEquals(MARKET, started());
	}
}
