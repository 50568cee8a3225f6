package com.nortaza.medical.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

/**
 * The README's start, not a test: opens the launcher screen through the application class under
 * Robolectric against the server stand-in, lets the app move on as it does on a phone, and prints
 * each screen it reaches with its visible texts. With -Dstart.child=true a child is stored first;
 * -Dstart.screen=<activity class> opens that screen afterwards.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.url());
		if (Boolean.getBoolean("start.child")) {
			UserInfo child = new UserInfo();
			child.child_id = UUID.randomUUID().toString();
			child.username = "宝宝";
			child.birthDay = "2026-03-01";
			child.gender = UserInfo.BOY;
			child.cityCode = 1;
			child.selector = DBUserOperator.SELECTED;
			new DBUserOperator(app()).setUserSelector(child);
		}
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		for (int screens = 0; intent != null && screens < 5; screens++) {
			intent = show(intent);
		}
		if (System.getProperty("start.screen") != null) {
			show(new Intent().setClassName(app(), System.getProperty("start.screen")));
		}
	}

	/** Opens a screen, lets it load and prints it; returns the next screen it starts, or null. */
	private static Intent show(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Intent next = null;
		for (int t = 0; t < 60 && next == null; t++) {
			idleFor(100);
			Thread.sleep(10);
			next = nextStarted();
		}
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
		return next;
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
