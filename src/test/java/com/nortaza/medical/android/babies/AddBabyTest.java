/*
 * Adds children through the first-child screen and the later add screen. Each test checks the
 * selected child in the local store, the server's children table and the vaccine doses written for
 * it. The date popup and the province dialog are driven through Robolectric's shadows. Dose counts
 * and the server row are awaited with waitUntil rather than asserted at once.
 */
package com.nortaza.medical.android.babies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.FirstAddBabyActivity;
import com.nortaza.medical.android.client.more.infosettings.AddBabyActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddBabyTest extends AppTestCase {

	@Test
	public void firstChildWithBirthdayGenderAndProvinceOpensTheMainScreen() throws Exception {
		// Opened with a null intent; neither add screen is given extras here.
		FirstAddBabyActivity screen = open(FirstAddBabyActivity.class, null);
		((EditText) screen.findViewById(R.id.add_baby_name_text)).setText("小红");
		screen.findViewById(R.id.add_baby_birth).performClick();
		PopupWindow picker = shadowOf((Application) app()).getLatestPopupWindow();
		((DatePicker) picker.getContentView().findViewById(R.id.date_picker)).updateDate(2026, 0, 15);
		picker.getContentView().findViewById(R.id.date_ok).performClick();
		screen.findViewById(R.id.add_baby_gender_girl).performClick();
		screen.findViewById(R.id.add_baby_location).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.province_list)).performItemClick(null, 2, 0);
		assertEquals("广东省", ((TextView) screen.findViewById(R.id.add_baby_location_text)).getText().toString());
		screen.findViewById(R.id.add_baby_confirm_btn).performClick();
		waitUntil(screen::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		UserInfo child = new DBUserOperator(app()).findSelector();
		// The girl button is stored as gender 2.
		assertEquals("小红 2026-01-15 2 3 广东省", child.username + " " + child.birthDay + " " + child.gender + " "
				+ child.cityCode + " " + child.location);
		waitUntil(() -> new DatabaseContentProvider(app()).queryUservaccineDoseList(child.child_id).size() == 14);
	}

	@Test
	public void anotherChildIsSelectedGetsItsDosesAndIsKeptForTheSignedInUser() throws Exception {
		JSONObject user = signIn();
		UserInfo first = addChild("小明", "2026-06-01", 1);
		AddBabyActivity screen = open(AddBabyActivity.class, null);
		// With no province chosen the screen shows 北京, saved below as cityCode 1.
		assertEquals("北京", ((TextView) screen.findViewById(R.id.add_baby_location_text)).getText().toString());
		((EditText) screen.findViewById(R.id.add_baby_name_text)).setText("小刚");
		screen.findViewById(R.id.add_baby_confirm_btn).performClick();
		// The server row is awaited first; only then is the screen checked and the local selection
		// read.
		waitUntil(() -> server.find("children", "nickname", "小刚") != null);
		assertEquals(true, screen.isFinishing());
		UserInfo child = new DBUserOperator(app()).findSelector();
		assertEquals("小刚 1 1", child.username + " " + child.gender + " " + child.cityCode);
		// The new child becomes the selected one, and the first child's selector drops to 0.
		assertEquals(0, new DBUserOperator(app()).findChildById(first.child_id).selector);
		JSONObject kept = server.find("children", "childrenId", child.child_id);
		// The server copy carries the signed-in user's id and the child's birthday, gender 1 and
		// province 1.
		assertEquals(user.get("user_id") + " " + child.birthDay + " 1 1", kept.get("user_id") + " " + kept.get("birthday")
				+ " " + kept.get("gender") + " " + kept.get("provinceId"));
		waitUntil(() -> new DatabaseContentProvider(app()).queryUservaccineDoseList(child.child_id).size() == 13);
	}

	@Test
	public void withoutANameNoChildIsAdded() {
		FirstAddBabyActivity first = open(FirstAddBabyActivity.class, null);
		first.findViewById(R.id.add_baby_confirm_btn).performClick();
		// The two screens refuse a missing name with different messages, and neither stores a
		// child.
		assertEquals("请输入宝宝姓名", ShadowToast.getTextOfLatestToast());
		AddBabyActivity another = open(AddBabyActivity.class, null);
		another.findViewById(R.id.add_baby_confirm_btn).performClick();
		assertEquals("请输入宝宝小名", ShadowToast.getTextOfLatestToast());
		assertNull(new DBUserOperator(app()).findSelector());
	}
}
