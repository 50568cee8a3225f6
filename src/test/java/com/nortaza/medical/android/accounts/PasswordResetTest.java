/*
 * Drives the password-reset screens end to end. askCode opens the code screen and taps send, then
 * each test waits for a toast and checks the next started screen or the password the server keeps.
 * A correct code leads to the confirm screen, and a wrong code, an unregistered phone, a short
 * password or an empty code field each stop the flow with a message, leaving the seeded password
 * 123456 in place.
 */
package com.nortaza.medical.android.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.ask.register.FindPasswordActivity;
import com.nortaza.medical.android.client.ask.register.FindPasswordConfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetTest extends AccountTestCase {



	/**
	 * Returns the screen without waiting, so each caller waits for the toast it expects: the sent
	 * message for a registered phone, the not-registered one otherwise.
	 */
	private static FindPasswordActivity askCode(String phone) throws InterruptedException {
		FindPasswordActivity screen = open(FindPasswordActivity.class, new Intent());
		type(screen, R.id.phone_edit, phone);
		screen.findViewById(R.id.get_code_btn).performClick();
		return screen;
	}

	@Test
	public void codeSetsANewPassword() throws Exception {
		FindPasswordActivity screen = askCode("13800000001");
		toast("验证码已下发,请注意查收");
		type(screen, R.id.verifiction_edit, code("13800000001"));
		screen.findViewById(R.id.next_btn).performClick();
		Intent next = started();
		assertEquals(FindPasswordConfirmActivity.class.getName(), next.getComponent().getClassName());

		// Opening the confirm screen with the intent the first screen started carries that
		// intent's extras into the reset request.
		Activity confirm = open(FindPasswordConfirmActivity.class, next);
		type(confirm, R.id.password_edit, "newpass1");
		type(confirm, R.id.password_second, "newpass1");
		confirm.findViewById(R.id.next_btn).performClick();
		toast("修改成功");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("newpass1", server.find("users", "phone", "13800000001").getString("password"));
	}

	@Test
	public void unregisteredPhoneGetsNoCode() throws Exception {
		askCode("13912345678");
		toast("号码未注册,请确认");
	}

	@Test
	public void wrongCodesAreRefused() throws Exception {
		FindPasswordActivity screen = askCode("13800000001");
		toast("验证码已下发,请注意查收");
		String wrong = wrongCode("13800000001");
		type(screen, R.id.verifiction_edit, wrong);
		screen.findViewById(R.id.next_btn).performClick();
		toast("验证错误,请重新获取验证码");

		// The confirm intent is built by hand with the refused code under "code", so the reset
		// step is tried with it too and must also fail.
		Activity confirm = open(FindPasswordConfirmActivity.class, new Intent().putExtra("code", wrong));
		type(confirm, R.id.password_edit, "newpass1");
		type(confirm, R.id.password_second, "newpass1");
		confirm.findViewById(R.id.next_btn).performClick();
		toast("修改失败验证码无效");
		assertEquals("123456", server.find("users", "phone", "13800000001").getString("password"));
	}

	@Test
	public void aShortPasswordIsRefusedFromTheKeyboardToo() throws Exception {
		askCode("13800000001");
		toast("验证码已下发,请注意查收");
		Activity confirm = open(FindPasswordConfirmActivity.class, new Intent().putExtra("code", code("13800000001")));
		type(confirm, R.id.password_edit, "abc12");
		type(confirm, R.id.password_second, "abc12");
		((EditText) confirm.findViewById(R.id.password_second)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
		// Idles the app so a request sent despite the refusal would reach the server before the
		// password is read.
		idleFor(100);
		assertEquals("123456", server.find("users", "phone", "13800000001").getString("password"));
	}

	@Test
	public void emptyCodeIsAskedFor() {
		FindPasswordActivity screen = open(FindPasswordActivity.class, new Intent());
		type(screen, R.id.phone_edit, "13800000001");
		screen.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
	}
}
