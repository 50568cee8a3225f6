/*
 * Exercises backing children up to the server and restoring them through DownloadBabyActivity,
 * using the shared server object and the signIn, addChild, open and waitUntil helpers from
 * AppTestCase. Each scenario uploads with ApplicationUtility.uploadAllBabyInfo and waits until the
 * server tables show the data. It then either wipes local storage with clearPhone, to look like a
 * new install, or works on the restore list directly. Dialogs are answered with confirm, which
 * must run only after the intended dialog has appeared. List rows are built fresh from the adapter
 * so their views can be read or clicked.
 */
package com.nortaza.medical.android.babies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.DownloadBabyActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyInfoSettings;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.util.ApplicationUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class BackupRestoreTest extends AppTestCase {

	/** The phone as after a new install, still signed in: no children, doses or growth records. */
	private static void clearPhone() throws Exception {
		// Removing every database file is only half of the wipe; the loop below also resets static
		// state in the two database classes that could still refer to the old data.
		for (String db : app().databaseList()) {
			app().deleteDatabase(db);
		}
		// Every static field that is not final in these two classes is set to null; final statics
		// are skipped because reflection cannot assign them. After this the tests build new
		// DBUserOperator and DatabaseContentProvider instances instead of reusing ones made before
		// the wipe.
		for (Class<?> c : new Class<?>[] { DBUserOperator.class, DatabaseContentProvider.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	private static void confirm() {
		// Only the most recently shown dialog is answered, so callers must wait until the dialog
		// they mean is the latest one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so its effects are in place for
		// the caller's next statement.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gender icon of the restore list's row for the child named name. */
	private static int genderIcon(DownloadBabyActivity screen, String name) {
		ListView list = screen.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convertView makes the adapter inflate a new row each time, so
			// every row can be inspected as a standalone view.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.baby_name)).getText().toString())) {
				// The result is the drawable resource the icon was created from, which the caller
				// compares with R.drawable ids.
				return shadowOf(((ImageView) row.findViewById(R.id.baby_gender)).getDrawable()).getCreatedFromResId();
			}
		}
		// 0 is never a valid resource id, so an unmatched name makes the caller's assertion fail
		// instead of throwing.
		return 0;
	}

	@Test
	public void childrenBackedUpAreRestoredWithTheirDosesAndGrowthOnAFreshPhone() throws Exception {
		signIn();
		UserInfo ming = addChild("小明", "2026-06-01", 3);
		UserInfo hong = addChild("小红", "2026-03-01", 1);
		// The second child is switched to UserInfo.GIRL and saved before upload; after the restore
		// its gender reads 2, while the first child's reads 1.
		hong.gender = UserInfo.GIRL;
		new DBUserOperator(app()).updateUserSelector(hong);
		DatabaseContentProvider doses = new DatabaseContentProvider(app());
		// The first dose in the first child's list is marked as given, so the restore can be
		// checked for the date and status of a completed dose.
		int done = doses.queryUservaccineDoseList(ming.child_id).get(0).getDoseId();
		doses.completeVaccine(ming.child_id, done, "2026-06-02");
		new DBUserOperator(app()).insertOrUpdateGrowthData(ming.child_id, "2026-07-01", "5.2", "58", "38.5");
		ApplicationUtility.uploadAllBabyInfo();
		// The wait covers the first child's growth note and all 13 dose rows of the second child,
		// so the server holds both kinds of record before the local copy is wiped.
		waitUntil(() -> server.find("growthNotes", "child_id", ming.child_id) != null
				&& server.filter("childDoses", "child_id", hong.child_id).size() == 13);

		clearPhone();
		DownloadBabyActivity screen = open(DownloadBabyActivity.class, null);
		ListView list = screen.findViewById(R.id.listView);
		// Both the list adapter and the restore dialog must exist before gender icons are read and
		// the dialog is confirmed.
		waitUntil(() -> list.getAdapter() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(R.drawable.ask_man, genderIcon(screen, "小明"));
		assertEquals(R.drawable.ask_women, genderIcon(screen, "小红"));
		confirm();
		DBUserOperator children = new DBUserOperator(app());
		DatabaseContentProvider restored = new DatabaseContentProvider(app());
		// The expected counts mirror what was uploaded: two children, 14 dose rows for the first
		// child, 13 for the second and one growth record.
		waitUntil(() -> children.query().size() == 2 && restored.queryUservaccineDoseList(ming.child_id).size() == 14
				&& restored.queryUservaccineDoseList(hong.child_id).size() == 13
				&& children.findGrowth(ming.child_id).size() == 1);
		UserInfo m = children.findChildById(ming.child_id);
		UserInfo h = children.findChildById(hong.child_id);
		// Fields are joined into one string so a single assertion shows every mismatch; the order
		// is name, birthday, gender, city code, location.
		assertEquals("小明 2026-06-01 1 3 广东省", m.username + " " + m.birthDay + " " + m.gender + " " + m.cityCode + " " + m.location);
		assertEquals("小红 2026-03-01 2 1 北京市", h.username + " " + h.birthDay + " " + h.gender + " " + h.cityCode + " " + h.location);
		UserVaccineDose given = restored.queryUserVaccineDose(ming.child_id, done);
		// The restored completed dose carries the date it was marked given and reports status 0.
		assertEquals("2026-06-02 0", given.getVaccineDate() + " " + given.getVaccineStatus());
		GrowthData growth = children.findGrowth(ming.child_id).get(0);
		assertEquals("2026-07-01 5.2 58 38.5", growth.getDate() + " " + growth.getWeight() + " " + growth.getHeight() + " " + growth.getHead());
	}

	@Test
	public void afterRestoringAllTheProgressHidesAndARowUpdateReportsItsResult() throws Exception {
		signIn();
		UserInfo ming = addChild("小明", "2026-06-01", 3);
		ApplicationUtility.uploadAllBabyInfo();
		waitUntil(() -> server.filter("childDoses", "child_id", ming.child_id).size() == 14);
		clearPhone();
		DownloadBabyActivity screen = open(DownloadBabyActivity.class, null);
		ListView list = screen.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		confirm();
		// ivProgress turning GONE shows the restore has finished; only then is the row's update
		// button pressed, and its success toast is awaited.
		waitUntil(() -> screen.findViewById(R.id.ivProgress).getVisibility() == View.GONE);
		list.getAdapter().getView(0, null, list).findViewById(R.id.baby_action_update).performClick();
		waitUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void restoringNeedsASignInAndABackup() throws Exception {
		open(DownloadBabyActivity.class, null);
		// Without a sign-in the toast is already shown when open returns, so it is asserted
		// without waiting; after signIn nothing has been uploaded, so the server finds no backup.
		assertEquals("您还没有登录，必须先添加宝宝才能继续使用", ShadowToast.getTextOfLatestToast());
		signIn();
		open(DownloadBabyActivity.class, null);
		waitUntil(() -> "抱歉，在云端没有找到您的备份记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anExpiredSignInOpensTheSignInScreen() throws Exception {
		// The token in the object returned by signIn is overwritten, and the test expects
		// RequestUtil.mHandledTokenInvalid to be set and LoginActivity to be started.
		signIn().put("token", "expired");
		open(DownloadBabyActivity.class, null);
		waitUntil(() -> RequestUtil.mHandledTokenInvalid);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aBackupRemovedFromTheRestoreListIsGoneFromTheServer() throws Exception {
		signIn();
		UserInfo ming = addChild("小明", "2026-06-01", 3);
		ApplicationUtility.uploadAllBabyInfo();
		waitUntil(() -> server.filter("childDoses", "child_id", ming.child_id).size() == 14);
		// Here the phone is not wiped, so the restore list shows data that also exists locally;
		// deleting removes the row at once, and then the server drops the child and its dose rows.
		DownloadBabyActivity screen = open(DownloadBabyActivity.class, null);
		ListView list = screen.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.baby_action_delete).performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
		waitUntil(() -> server.find("children", "childrenId", ming.child_id) == null);
		assertEquals(0, server.filter("childDoses", "child_id", ming.child_id).size());
	}

	@Test
	public void anotherUsersChildIsNotBackedUp() throws Exception {
		// other keeps the first session's object; the second signIn starts a new session before
		// the child is updated from the settings screen.
		JSONObject other = signIn();
		UserInfo ming = addChild("小明", "2026-06-01", 3);
		ApplicationUtility.uploadAllBabyInfo();
		waitUntil(() -> server.filter("childDoses", "child_id", ming.child_id).size() == 14);
		signIn();
		// The child's local dose rows are deleted before the update, yet the server still reports
		// 14 afterwards, so the refused upload changed nothing there.
		new DatabaseContentProvider(app()).deleteUservaccine(ming.child_id);
		BabyInfoSettings settings = open(BabyInfoSettings.class, null);
		ListView list = settings.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.baby_action_update).performClick();
		waitUntil(() -> "信息上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(other.get("user_id"), server.find("children", "childrenId", ming.child_id).get("user_id"));
		assertEquals(14, server.filter("childDoses", "child_id", ming.child_id).size());
	}
}
