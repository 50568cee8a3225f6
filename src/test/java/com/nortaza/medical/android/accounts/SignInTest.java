/*
 * Tests signing in with a phone and password, and through third-party accounts. The private signIn
 * fills the login form and taps confirm, and success shows as the login screen finishing, the next
 * screen started, and the token, user id and local ask-user row stored. The QZone test sets the
 * sharesdk.account.* properties to supply an account id and name, binds that account to a new
 * phone by code, then signs in again through the same button after clearing the token. Those
 * properties are cleared in finally, so later tests run without them.
 */
package com.nortaza.medical.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.BindPhoneToThirdPlatformActivity;
import com.nortaza.medical.android.activity.DownloadBabyActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBAskUserOperator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AccountTestCase {

	/**
	 * Returns the login screen at once; callers wait for it to finish or for a toast themselves.
	 */
	private LoginActivity signIn(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phone_user_edit, phone);
		type(login, R.id.password_user_edit, password);
		login.findViewById(R.id.confirm).performClick();
		return login;
	}

	@Test
	public void signsInWithPhoneAndPassword() throws Exception {
		LoginActivity login = signIn("13800000001", "123456");
		waitUntil(login::isFinishing);
		// A successful sign-in with this seeded user starts DownloadBabyActivity.
		assertEquals(DownloadBabyActivity.class.getName(), nextStarted().getComponent().getClassName());
		UserSharePrefence sp = new UserSharePrefence(app());
		assertEquals("token1", sp.getUserToken());
		assertEquals("1", sp.getUser_id());
		AskUserInfo user = new DBAskUserOperator(app()).findAskUser("13800000001");
		assertEquals("小明妈妈", user.ask_userName);
		assertEquals("北京市", user.ask_province);
		// The seeded user's sex is stored locally as 2.
		assertEquals(2, user.ask_sex);
	}

	@Test
	public void wrongPasswordShowsTheAppsMessage() throws Exception {
		LoginActivity login = signIn("13800000001", "654321");
		waitUntil(() -> "用户不存在或密码错误，请检查后再输入".equals(ShadowToast.getTextOfLatestToast()));
		// A failed sign-in leaves the stored token empty and starts no screen.
		assertEquals("", new UserSharePrefence(app()).getUserToken());
		assertNull(nextStarted());
	}

	@Test
	public void emptyPhoneIsAskedFor() {
		signIn("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newQZoneAccountBindsAPhoneThenSignsIn() throws Exception {
		System.setProperty("sharesdk.account.id", "qq42");
		System.setProperty("sharesdk.account.name", "QQ妈妈");
		try {
			LoginActivity login = open(LoginActivity.class, new Intent());
			login.findViewById(R.id.ll_login_by_qzone).performClick();
			// An account the server does not know yet leads to the bind screen; its intent is
			// opened as is below.
			Intent bind = started();
			assertEquals(BindPhoneToThirdPlatformActivity.class.getName(), bind.getComponent().getClassName());

			BindPhoneToThirdPlatformActivity screen = open(BindPhoneToThirdPlatformActivity.class, bind);
			type(screen, R.id.et_phone, "13900000042");
			screen.findViewById(R.id.get_code_btn).performClick();
			toast(app().getString(R.string.check_verifycode));
			type(screen, R.id.verifiction_edit, code("13900000042"));
			screen.findViewById(R.id.btn_ok).performClick();
			// Binding finishes the screen, and the server then holds a user for the phone named
			// after the account.
			waitUntil(screen::isFinishing);
			JSONObject user = server.find("users", "phone", "13900000042");
			assertEquals("QQ妈妈", user.getString("nick_name"));
			assertEquals(user.getString("token"), new UserSharePrefence(app()).getUserToken());

			// With the token cleared, the second QZone tap must sign in directly, finishing the
			// login screen and restoring the same token.
			new UserSharePrefence(app()).setUserToken("");
			login = open(LoginActivity.class, new Intent());
			login.findViewById(R.id.ll_login_by_qzone).performClick();
			waitUntil(login::isFinishing);
			assertEquals(user.getString("token"), new UserSharePrefence(app()).getUserToken());
		} finally {
			System.clearProperty("sharesdk.account.id");
			System.clearProperty("sharesdk.account.name");
		}
	}

	@Test
	public void aRegisteredPhoneIsNotBoundAgain() throws Exception {
		// Opens the bind screen directly with a Weibo account under "accountInfo", skipping the
		// login screen.
		LoginActivity.ThirdPlatformAccountInfo account = new LoginActivity.ThirdPlatformAccountInfo();
		account.setUserId("wb7");
		account.setNickName("微博妈妈");
		account.setRegistSource(LoginActivity.REGISTSOURCE_WEIBO);
		BindPhoneToThirdPlatformActivity screen = open(BindPhoneToThirdPlatformActivity.class,
				new Intent().putExtra("accountInfo", account));
		type(screen, R.id.et_phone, "13800000001");
		screen.findViewById(R.id.get_code_btn).performClick();
		toast(app().getString(R.string.check_verifycode));
		type(screen, R.id.verifiction_edit, code("13800000001"));
		screen.findViewById(R.id.btn_ok).performClick();
		toast(app().getString(R.string.phone_already_registed));
		// The refused bind stores no user with registecode wb7.
		assertNull(server.find("users", "registecode", "wb7"));
	}

	@Test
	public void noThirdPartyAccountFailsToAuthorize() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.ll_login_by_weixin).performClick();
		// Runs the main looper's queued work so the failure toast is posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
	}

}
