/*
 * Manages stored children from the list screen and the edit screen. row builds each adapter row
 * and returns the one whose name matches, so its buttons can be clicked; confirm accepts the
 * latest alert and runs the main looper so the action's effects are in place before asserting. The
 * tests cover selecting a child by saving its edit screen, refusing to delete the selected child,
 * and an edit of name, gender and province that renews the doses. They also cover an empty name
 * and a backup to the server that works only after sign-in.
 */
package com.nortaza.medical.android.babies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.infosettings.BabyEditActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyInfoSettings;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BabySettingsTest extends AppTestCase {

	/** The list row of the child named name. */
	public static View row(BabyInfoSettings screen, String name) {
		ListView list = screen.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row afresh from the adapter, with no recycled view, and matches it on
			// the baby_name text.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.baby_name)).getText().toString())) {
				return row;
			}
		}
		// No row has that name; a caller clicking on the result would then fail with a
		// NullPointerException.
		return null;
	}

	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work started by the dialog has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choosingAChildByEditingItAndRemovingAnother() throws Exception {
		UserInfo ming = addChild("小明", "2026-06-01", 1);
		UserInfo hong = addChild("小红", "2026-03-01", 2);
		BabyInfoSettings screen = open(BabyInfoSettings.class, null);
		row(screen, "小明").findViewById(R.id.baby_inforl).performClick();
		// The row click started the edit screen; opening that intent and saving it unchanged makes
		// 小明 the selected child.
		BabyEditActivity edit = open(BabyEditActivity.class, nextStarted());
		edit.findViewById(R.id.add_baby_confirm_btn).performClick();
		assertEquals(true, edit.isFinishing());
		assertEquals(ming.child_id, new DBUserOperator(app()).findSelector().child_id);

		screen = open(BabyInfoSettings.class, null);
		row(screen, "小明").findViewById(R.id.baby_action_delete).performClick();
		confirm();
		// 小明 is now selected, so its delete is refused with a toast and the child stays.
		assertEquals("当前默认宝宝不能删除。", ShadowToast.getTextOfLatestToast());
		row(screen, "小红").findViewById(R.id.baby_action_delete).performClick();
		confirm();
		assertNull(new DBUserOperator(app()).findChildById(hong.child_id));
		// Only 小明's row remains in the screen's adapter after 小红 is deleted.
		assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void editingNameGenderAndProvinceRenewsTheDoses() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 1);
		// the vaccine tab shows the other child, the one stored last
		addChild("小红", "2026-03-01", 1);
		// Waits until the main screen's child pager has one page for each of the two children.
		MainActivity main = open(MainActivity.class, new Intent());
		waitUntil(() -> {
			ViewPager children = main.findViewById(R.id.user_viewpager);
			return children.getAdapter() != null && children.getAdapter().getCount() == 2;
		});
		BabyEditActivity edit = open(BabyEditActivity.class, new Intent().putExtra("userInfo", child));
		((EditText) edit.findViewById(R.id.add_baby_name_edit)).setText("明明");
		edit.findViewById(R.id.add_baby_gender_girl).performClick();
		edit.findViewById(R.id.add_baby_location).performClick();
		// Tapping location first asks for confirmation; accepting it opens the province list
		// picked from below.
		confirm();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.province_list)).performItemClick(null, 2, 0);
		// Before saving, the child still has 13 doses; the 14 awaited after saving show the list
		// was renewed.
		assertEquals(13, new DatabaseContentProvider(app()).queryUservaccineDoseList(child.child_id).size());
		edit.findViewById(R.id.add_baby_confirm_btn).performClick();
		waitUntil(edit::isFinishing);
		UserInfo saved = new DBUserOperator(app()).findChildById(child.child_id);
		// Girl gives gender 2, and list position 2 gives cityCode 3 with 广东省.
		assertEquals("明明 2 3 广东省", saved.username + " " + saved.gender + " " + saved.cityCode + " " + saved.location);
		waitUntil(() -> new DatabaseContentProvider(app()).queryUservaccineDoseList(child.child_id).size() == 14);
	}

	@Test
	public void editingWithoutANameKeepsTheChild() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 1);
		BabyEditActivity edit = open(BabyEditActivity.class, new Intent().putExtra("userInfo", child));
		((EditText) edit.findViewById(R.id.add_baby_name_edit)).setText("");
		edit.findViewById(R.id.add_baby_confirm_btn).performClick();
		// An empty name is refused with a toast, and the stored name stays 小明.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("小明", new DBUserOperator(app()).findChildById(child.child_id).username);
	}

	@Test
	public void aRowBacksItsChildUpForTheSignedInUserOnly() throws Exception {
		UserInfo child = addChild("小明", "2026-06-01", 3);
		// Gives the child a growth note, so the upload has one to send.
		new DBUserOperator(app()).insertOrUpdateGrowthData(child.child_id, "2026-07-01", "5.2", "58", "38.5");
		BabyInfoSettings screen = open(BabyInfoSettings.class, null);
		row(screen, "小明").findViewById(R.id.baby_action_update).performClick();
		// Without a sign-in the upload is refused with a toast.
		assertEquals("请先登录再上传数据", ShadowToast.getTextOfLatestToast());
		JSONObject user = signIn();
		// The same row is clicked again after signIn; the upload finishes later, hence the wait
		// for the success toast.
		row(screen, "小明").findViewById(R.id.baby_action_update).performClick();
		waitUntil(() -> "信息上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user.get("user_id"), server.find("children", "childrenId", child.child_id).get("user_id"));
		// The server now holds the child's doses and growth note under its child_id, and the child
		// row carries the signed-in user's id.
		assertEquals(14, server.filter("childDoses", "child_id", child.child_id).size());
		assertEquals("5.2", server.find("growthNotes", "child_id", child.child_id).getString("weight"));
	}
}
