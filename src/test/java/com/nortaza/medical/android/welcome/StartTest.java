package com.nortaza.medical.android.welcome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nortaza.medical.android.AppTestCase;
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
}
