/*
 * Walks registration from the phone-code screen to the two password screens. askCode fills a phone
 * and taps send without waiting. setPassword opens a password screen with PHONE under "phoneNum"
 * and types the same password twice. It then waits for the success message and checks that the
 * login screen starts, the server row holds the password and the phone's token equals the
 * server's. The remaining tests cover a wrong code, a repeated or registered-phone request, an
 * empty code, a registered phone at the password step, and passwords too short or typed
 * differently.
 */
package com.nortaza.medical.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.ask.register.PhoneVerificationActivity;
import com.nortaza.medical.android.client.ask.register.SetPasswordActivity;
import com.nortaza.medical.android.client.ask.register.SettingPasswordFirstActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AccountTestCase {

	/**
	 * Unknown to the server, unlike 13800000001, which these tests use as the already registered
	 * number.
	 */
	private static final String PHONE = "13912345678";



	private static PhoneVerificationActivity askCode(String phone) throws InterruptedException {
		PhoneVerificationActivity screen = open(PhoneVerificationActivity.class, new Intent());
		type(screen, R.id.phone_edit, phone);
		screen.findViewById(R.id.get_code_btn).performClick();
		return screen;
	}

	/**
	 * Serves both password screens; callers compare the nickname and province each one registers.
	 */
	private static JSONObject setPassword(Class<? extends Activity> screenClass, String password) throws InterruptedException {
		Activity screen = open(screenClass, new Intent().putExtra("phoneNum", PHONE));
		type(screen, R.id.password_edit, password);
		type(screen, R.id.password_second, password);
		screen.findViewById(R.id.next_btn).performClick();
		toast("注册成功");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONObject user = server.find("users", "phone", PHONE);
		assertEquals(password, user.getString("password"));
		assertEquals(user.getString("token"), new UserSharePrefence(app()).getUserToken());
		return user;
	}

	@Test
	public void codeFromTheServerOpensThePasswordScreen() throws Exception {
		PhoneVerificationActivity screen = askCode(PHONE);
		toast("验证码已下发,请注意查收");
		type(screen, R.id.verifiction_edit, code(PHONE));
		screen.findViewById(R.id.next_btn).performClick();
		Intent next = started();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The phone reaches the password screen as the "phoneNum" extra, the same extra
		// setPassword supplies by hand.
		assertEquals(PHONE, next.getStringExtra("phoneNum"));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		PhoneVerificationActivity screen = askCode(PHONE);
		toast("验证码已下发,请注意查收");
		type(screen, R.id.verifiction_edit, wrongCode(PHONE));
		screen.findViewById(R.id.next_btn).performClick();
		toast("验证码有误,请确认");
	}

	@Test
	public void codeIsNotSentTwiceInTenMinutesNorToARegisteredPhone() throws Exception {
		PhoneVerificationActivity screen = askCode(PHONE);
		toast("验证码已下发,请注意查收");
		// Advances the app's clock by 61 seconds, still inside ten minutes, before send is tapped
		// again.
		idleFor(61000);
		Thread.sleep(600); // the screen takes taps less than 500 ms apart, by the real clock, as one
		screen.findViewById(R.id.get_code_btn).performClick();
		toast("验证码10分钟之内不重复下发,请谅解");
		// 13800000001 is already a user, so its code request is refused with its own message.
		askCode("13800000001");
		toast("手机号已经注册");
	}

	@Test
	public void emptyCodeIsAskedFor() {
		PhoneVerificationActivity screen = open(PhoneVerificationActivity.class, new Intent());
		type(screen, R.id.phone_edit, PHONE);
		screen.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setPasswordRegistersTheUser() throws Exception {
		JSONObject user = setPassword(SetPasswordActivity.class, "abc123");
		// With no child stored, this screen registers the default nickname and 北京市.
		assertEquals("宝宝的父母", user.getString("nick_name"));
		assertEquals("北京市", user.getString("provinceName"));
	}

	@Test
	public void firstPasswordScreenRegistersTheChildsParent() throws Exception {
		// The stored child's name and cityCode 3 show up as the parent's nickname 小红家长 and
		// province 广东省.
		addChild("小红", "2026-03-01", 3);
		JSONObject user = setPassword(SettingPasswordFirstActivity.class, "abc123");
		assertEquals("小红家长", user.getString("nick_name"));
		assertEquals("广东省", user.getString("provinceName"));
	}

	@Test
	public void registeredPhoneCannotRegisterAgain() throws Exception {
		Activity screen = open(SetPasswordActivity.class, new Intent().putExtra("phoneNum", "13800000001"));
		type(screen, R.id.password_edit, "abc123");
		type(screen, R.id.password_second, "abc123");
		screen.findViewById(R.id.next_btn).performClick();
		toast("注册失败");
	}

	@Test
	public void shortOrDifferentPasswordsAreRefused() {
		Activity screen = open(SetPasswordActivity.class, new Intent().putExtra("phoneNum", PHONE));
		type(screen, R.id.password_edit, "abc12");
		type(screen, R.id.password_second, "abc12");
		screen.findViewById(R.id.next_btn).performClick();
		// Five characters are refused by the length check before any request.
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_edit, "abc123");
		// Both are six characters but differ, so only the match check fails.
		type(screen, R.id.password_second, "abc124");
		screen.findViewById(R.id.next_btn).performClick();
		assertEquals("两次输入的密码不一致，请确认", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortPasswordIsRefusedFromTheKeyboardToo() {
		Activity screen = open(SetPasswordActivity.class, new Intent().putExtra("phoneNum", PHONE));
		type(screen, R.id.password_edit, "abc12");
		type(screen, R.id.password_second, "abc12");
		((EditText) screen.findViewById(R.id.password_second)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
		// Idles so a request sent despite the refusal would reach the server; no users row may
		// exist for PHONE.
		idleFor(100);
		assertNull(server.find("users", "phone", PHONE));
	}
}
