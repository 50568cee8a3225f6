/*
 * Checks the signed-in user's profile screens against the server's users table and the phone's
 * local store. signIn returns the user's server row, and the tests read server changes straight
 * from that object; askCode requests a code for NEW_PHONE and waits for the sent message before
 * returning. The phone change, the profile edit, an expired token and sign-out are each followed
 * into the shared preferences and the local ask-user table.
 */
package com.nortaza.medical.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.UpdateUserPhonenumberActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.more.infosettings.AskUserInfoEditActivity;
import com.nortaza.medical.android.db.DBAskUserOperator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AccountTestCase {

	/**
	 * The taken-number case adds a server user with this number on purpose, so the same number
	 * serves both the success and the refusal.
	 */
	private static final String NEW_PHONE = "13911112222";



	/**
	 * Waits for the sent toast itself, so every caller can type the code at once.
	 */
	private static UpdateUserPhonenumberActivity askCode() throws InterruptedException {
		UpdateUserPhonenumberActivity screen = open(UpdateUserPhonenumberActivity.class, new Intent());
		type(screen, R.id.et_new_phonenumber, NEW_PHONE);
		screen.findViewById(R.id.btn_get_verifycode).performClick();
		toast("验证码已下发,请注意查收");
		return screen;
	}

	@Test
	public void codeChangesThePhoneNumber() throws Exception {
		JSONObject user = signIn();
		UpdateUserPhonenumberActivity screen = askCode();
		type(screen, R.id.et_verifycode, code(NEW_PHONE));
		screen.findViewById(R.id.btn_update).performClick();
		toast("修改成功");
		// The change is read through the row signIn returned, with no new lookup.
		assertEquals(NEW_PHONE, user.getString("phone"));
		assertEquals(NEW_PHONE, new UserSharePrefence(app()).getUserPhone());
		// The local record must now be found under the new number, still carrying the server's
		// nickname.
		assertEquals(user.getString("nick_name"), new DBAskUserOperator(app()).findAskUser(NEW_PHONE).ask_userName);
	}

	@Test
	public void wrongCodeOrTakenNumberKeepsThePhone() throws Exception {
		JSONObject user = signIn();
		String phone = user.getString("phone");
		UpdateUserPhonenumberActivity screen = askCode();
		type(screen, R.id.et_verifycode, wrongCode(NEW_PHONE));
		screen.findViewById(R.id.btn_update).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// A second user holding NEW_PHONE makes the server refuse the change even with the right
		// code.
		JSONObject other = new JSONObject();
		other.put("phone", NEW_PHONE);
		server.table("users").add(other);
		// The same screen is reused: only the code field is retyped, and the phone field still
		// holds NEW_PHONE.
		type(screen, R.id.et_verifycode, code(NEW_PHONE));
		screen.findViewById(R.id.btn_update).performClick();
		toast("修改失败手机号已经注册");
		assertEquals(phone, user.getString("phone"));
		assertEquals(phone, new UserSharePrefence(app()).getUserPhone());
	}

	@Test
	public void emptyNewPhoneIsAskedFor() {
		signIn();
		UpdateUserPhonenumberActivity screen = open(UpdateUserPhonenumberActivity.class, new Intent());
		screen.findViewById(R.id.btn_get_verifycode).performClick();
		assertEquals("请输入新手机号码", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Types a name, picks boy, taps exit and accepts the save dialog; returns without waiting, so
	 * callers check the outcome themselves.
	 */
	private static AskUserInfoEditActivity saveProfile(String name) {
		AskUserInfoEditActivity screen = open(AskUserInfoEditActivity.class, new Intent());
		type(screen, R.id.ask_user_name_edit, name);
		screen.findViewById(R.id.add_baby_gender_boy).performClick();
		screen.findViewById(R.id.ask_user_exit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return screen;
	}

	@Test
	public void editsTheProfile() throws Exception {
		JSONObject user = signIn();
		AskUserInfoEditActivity screen = open(AskUserInfoEditActivity.class, new Intent());
		assertEquals(user.getString("nick_name"), ((TextView) screen.findViewById(R.id.ask_user_name_edit)).getText().toString());
		assertEquals("北京市", ((TextView) screen.findViewById(R.id.ask_user_province_text)).getText().toString());
		screen = saveProfile("小刚爸爸");
		toast("修改成功");
		assertEquals("小刚爸爸", user.getString("nick_name"));
		// The boy button is stored as gender 1 on the server and as ask_sex 1 locally.
		assertEquals("1", user.getString("gender"));
		assertEquals("北京市", user.getString("provinceName"));
		AskUserInfo stored = new DBAskUserOperator(app()).findAskUser(user.getString("phone"));
		assertEquals("小刚爸爸", stored.ask_userName);
		assertEquals(1, stored.ask_sex);
	}

	@Test
	public void lostSignInOpensTheLoginScreen() throws Exception {
		JSONObject user = signIn();
		// Changing the server row's token means the token stored on the phone no longer matches,
		// so the save is treated as a lost sign-in.
		user.put("token", "expired");
		saveProfile("小刚爸爸");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		// The nickname still has its form from signIn, "妈妈" followed by the user id, so the
		// refused save wrote nothing.
		assertEquals("妈妈" + user.getString("user_id"), user.getString("nick_name"));
	}

	@Test
	public void signOutForgetsTheUser() {
		JSONObject user = signIn();
		AskUserInfoEditActivity screen = open(AskUserInfoEditActivity.class, new Intent());
		// The right title button signs out: the stored token becomes empty and the local ask-user
		// row for the phone is removed.
		screen.findViewById(R.id.toptitle_btn_right).performClick();
		assertEquals("", new UserSharePrefence(app()).getUserToken());
		assertNull(new DBAskUserOperator(app()).findAskUser(user.getString("phone")));
	}
}
