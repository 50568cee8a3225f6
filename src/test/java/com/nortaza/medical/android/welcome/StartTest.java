package com.nortaza.medical.android.welcome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.client.ask.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

	@Test
	public void freshInstallOpensOnSplashAndMovesToLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			idleFor(100);
			Thread.sleep(5);
			next = nextStarted();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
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
		MainActivity main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[4]));
		assertEquals(MainActivity.TAB_TAG[4], ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}
}
