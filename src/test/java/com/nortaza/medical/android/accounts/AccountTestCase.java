package com.nortaza.medical.android.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nortaza.medical.android.AppTestCase;

import org.robolectric.shadows.ShadowToast;

/** Typing into a screen, waiting for a message or a started screen; codes are read from the server. */
abstract class AccountTestCase extends AppTestCase {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void toast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent started() throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The code the server sent to the phone, and one that is not it. */
	static String code(String phone) {
		return server.find("codes", "phone", phone).getString("code");
	}

	static String wrongCode(String phone) {
		return code(phone).equals("000000") ? "111111" : "000000";
	}
}
