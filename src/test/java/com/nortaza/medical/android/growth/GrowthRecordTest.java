/*
 * Tests entering growth measurements: ruler drags and flings, the record date picker, saving and
 * merging records, and the history list and record form. `drag` and `frames` feed synthetic
 * touches and frames to ruler views, since Robolectric neither renders nor animates by itself.
 * Records go through `DBUserOperator`, and `records` reads them back for the child. A child is
 * added first in each test so records and dates have a birthday to check against. Results from
 * editors are handed to their callers by hand with `receiveResult`, or picked up by pausing and
 * resuming the caller.
 */
package com.nortaza.medical.android.growth;

import static com.nortaza.medical.android.growth.GrowthChartTest.chart;
import static com.nortaza.medical.android.growth.GrowthChartTest.daysAgo;
import static com.nortaza.medical.android.growth.GrowthChartTest.shown;
import static com.nortaza.medical.android.growth.GrowthChartTest.started;
import static com.nortaza.medical.android.growth.GrowthChartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class GrowthRecordTest extends AppTestCase {

	/** One finger drag across a ruler, slow enough to be no fling. */
	static void drag(View ruler, float dx, float dy) {
		// All three events share the down time `t`; their event times are 1 s apart so the
		// gesture's speed stays low.
		long t = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, dx, dy, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, dx, dy, 0));
	}

	@Test
	public void aFlungHeightRulerMovesOnAfterTheFingerLifts() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		GrowthEditHeightActivity h = open(GrowthEditHeightActivity.class, new Intent().putExtra("userInfo", child));
		View ruler = h.findViewById(R.id.ruler);
		long t = SystemClock.uptimeMillis();
		// Moves 10 ms apart make a fast gesture, so lifting the finger leaves a fling running.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 100, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 0, 200, 0));
		frames(ruler, 5);
		// 200 px down at 0.6 gives 120 px, which at 20 px per cm is 6 cm; from the 50 cm start
		// that reads 56 cm.
		assertEquals("56cm", ((TextView) h.findViewById(R.id.tv_indicator)).getText().toString());
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 0, 300, 0));
		// The fling only advances when frames are drawn, so 200 frames are run before reading the
		// indicator.
		frames(ruler, 200);
		String height = ((TextView) h.findViewById(R.id.tv_indicator)).getText().toString();
		// The reading must pass 56 cm without a fixed target, since a fling's end depends on its
		// speed.
		assertTrue(height, Integer.parseInt(height.replace("cm", "")) > 56);
	}

	/** Frames of the screen, each drawing the ruler's parent as the renderer does while the ruler waits to be redrawn. */
	static void frames(View ruler, int count) {
		// A 200 by 200 bitmap canvas is a throwaway drawing target; only the drawing pass matters,
		// not the pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			// 16 ms per frame moves the clock forward so scroll animations see time pass.
			idleFor(16);
			// Drawing the parent runs the child's scroll computation, which moves the ruler on; it
			// is done only while the ruler asks to be redrawn.
			if (ruler.isDirty()) {
				((View) ruler.getParent()).draw(canvas);
			}
		}
	}

	static List<GrowthData> records(UserInfo child) {
		return new DBUserOperator(app()).findGrowth(child.child_id);
	}

	@Test
	public void aWeightTakenOnTheRulerIsStoredAndJoinsTheChart() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		GrowthActivity a = open(GrowthActivity.class, new Intent().putExtra("userInfo", child));
		GrowthFragment f = shown(a);
		assertEquals("记录体重", text(f, R.id.save_text));
		assertNull(chart(f).getDataSetByIndex(3));

		// The save row starts the weight editor for a result, which is fetched and then opened by
		// hand.
		f.getView().findViewById(R.id.save_linear).performClick();
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		GrowthEditWeightActivity w = open(GrowthEditWeightActivity.class, edit);
		assertEquals("25.0", ((TextView) w.findViewById(R.id.weight_text)).getText().toString());
		// to the right lowers the weight, 0.1 kg per 20 px
		drag(w.findViewById(R.id.growth_weight_ruler), 3240, 0);
		assertEquals("8.8", ((TextView) w.findViewById(R.id.weight_text)).getText().toString());
		w.findViewById(R.id.growth_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// Delivers the editor's result to the activity, which saves it and redraws the chart.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(w).getResultIntent());

		assertEquals(1, records(child).size());
		assertEquals(daysAgo(0), records(child).get(0).getDate());
		assertEquals("8.8kg", text(f, R.id.save_text));
		Entry point = chart(f).getDataSetByIndex(3).getYVals().get(0);
		// The record lands at month 6, as the child is 185 days old.
		assertEquals(6, point.getXIndex());
		assertEquals(8.8f, point.getVal(), 0.001);
		waitUntil(() -> text(f, R.id.growth_percent_text).equals("宝宝的体重超过了84%的同龄宝宝"));
	}

	@Test
	public void heightAndHeadOfOneDayShareTheDaysRecord() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		Intent intent = new Intent().putExtra("userInfo", child);
		GrowthEditHeightActivity h = open(GrowthEditHeightActivity.class, intent);
		// The same intent, with the child and no date, opens both editors, so both save to today.
		assertEquals("50cm", ((TextView) h.findViewById(R.id.tv_indicator)).getText().toString());
		// down raises the height, 1 cm per 20 px of 0.6 times the drag
		drag(h.findViewById(R.id.ruler), 0, 600);
		assertEquals("68cm", ((TextView) h.findViewById(R.id.tv_indicator)).getText().toString());
		h.findViewById(R.id.growth_btn).performClick();

		GrowthEditHeadActivity c = open(GrowthEditHeadActivity.class, intent);
		assertEquals("45.0", ((TextView) c.findViewById(R.id.head_text)).getText().toString());
		// 340 px is 17 steps of 0.1 cm, 1.7 cm, taking 45.0 to 43.3.
		drag(c.findViewById(R.id.growth_head_ruler), 340, 0);
		c.findViewById(R.id.growth_btn).performClick();

		List<GrowthData> rows = records(child);
		// Height and head saved on the same day merge into one row, and its weight stays 0.
		assertEquals(1, rows.size());
		assertEquals(68, rows.get(0).getHeight());
		assertEquals(43.3, rows.get(0).getHead(), 0.001);
		assertEquals(0, rows.get(0).getWeight(), 0);
		assertEquals(rows.get(0).getHead(), ((GrowthData) shadowOf(c).getResultIntent().getSerializableExtra("growthdata")).getHead(), 0);
	}

	/** Picks a day in the editor's date popup. */
	static void pickDate(Activity editor, String day) {
		// Tapping the date field opens a popup, the latest one the application recorded.
		editor.findViewById(R.id.growth_time).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LocalDate d = LocalDate.parse(day);
		((DatePicker) popup.getContentView().findViewById(R.id.date_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		popup.getContentView().findViewById(R.id.date_ok).performClick();
	}

	@Test
	public void theRecordsDayLiesBetweenTheBirthdayAndToday() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		GrowthEditWeightActivity w = open(GrowthEditWeightActivity.class, new Intent().putExtra("userInfo", child));
		// A day before the 185-day-old birthday and a day after today are both refused. The
		// field's tag then still holds today.
		pickDate(w, daysAgo(186));
		assertEquals("选择日期不能小于宝贝的生日", ShadowToast.getTextOfLatestToast());
		pickDate(w, LocalDate.now().plusDays(1).toString());
		assertEquals("不能选择未来时间", ShadowToast.getTextOfLatestToast());
		assertEquals(daysAgo(0), w.findViewById(R.id.growth_time).getTag());
		pickDate(w, daysAgo(100));
		w.findViewById(R.id.growth_btn).performClick();
		// An allowed day becomes the saved record's date.
		assertEquals(daysAgo(100), records(child).get(0).getDate());
	}

	@Test
	public void theHistoryListsTheRecordsAndChangesOne() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		DBUserOperator db = new DBUserOperator(app());
		db.insertOrUpdateGrowthSingleData(child.child_id, "weight", 4.0f, daysAgo(120));
		db.insertOrUpdateGrowthSingleData(child.child_id, "weight", 11.5f, daysAgo(0));
		// This head value shares today's record with the 11.5 kg weight, so there are two rows,
		// one per day.
		db.insertOrUpdateGrowthSingleData(child.child_id, "head", 43.3f, daysAgo(0));
		GrowthFragment f = shown(open(GrowthActivity.class, new Intent().putExtra("userInfo", child)));
		f.getView().findViewById(R.id.history_linear).performClick();
		// The history is built with a controller so it can be paused and resumed later to reload
		// its list.
		ActivityController<GrowthHistoryActivity> shown = Robolectric.buildActivity(GrowthHistoryActivity.class,
				started(GrowthHistoryActivity.class)).setup();
		ListView list = shown.get().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// month 2: below -3SD (4.1); month 6: above +3SD (10.9)
		assertEquals("成长指数:偏低", state(list, 0));
		assertEquals("成长指数:偏高", state(list, 1));

		// Row 1 is today's record, oldest first; the tap starts the weight editor with that
		// record's date.
		list.performItemClick(null, 1, 1);
		Intent edit = started(GrowthEditWeightActivity.class);
		assertEquals(daysAgo(0), edit.getStringExtra("date"));
		GrowthEditWeightActivity w = open(GrowthEditWeightActivity.class, edit);
		drag(w.findViewById(R.id.growth_weight_ruler), 3400, 0);
		w.findViewById(R.id.growth_btn).performClick();
		// Pausing and resuming the history makes it reload the changed record.
		shown.pause().resume();

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("成长指数:正常", state(list, 1));
		assertEquals("8.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_data)).getText());
		// Changing the weight keeps the head value already in today's record.
		assertEquals(43.3, records(child).get(1).getHead(), 0.001);
	}

	@Test
	public void aHistoryRowOpensItsOwnRecordBesideATinyValue() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		DBUserOperator db = new DBUserOperator(app());
		// The tiny weight gives row 0 a value next to 0; the tap on row 1 must still open today's
		// record.
		db.insertOrUpdateGrowthSingleData(child.child_id, "weight", 0.04f, daysAgo(120));
		db.insertOrUpdateGrowthSingleData(child.child_id, "weight", 8.0f, daysAgo(0));
		GrowthFragment f = shown(open(GrowthActivity.class, new Intent().putExtra("userInfo", child)));
		f.getView().findViewById(R.id.history_linear).performClick();
		ListView list = open(GrowthHistoryActivity.class, started(GrowthHistoryActivity.class)).findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// Row 1 opens today's record even with a near-zero value in row 0.
		assertEquals(daysAgo(0), started(GrowthEditWeightActivity.class).getStringExtra("date"));
	}

	static String state(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_state)).getText().toString();
	}

	@Test
	public void anEmptyHistoryTellsWhatIsMissing() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		new DBUserOperator(app()).insertOrUpdateGrowthSingleData(child.child_id, "weight", 8.0f, daysAgo(0));
		GrowthHistoryActivity h = open(GrowthHistoryActivity.class, new Intent().putExtra("userInfo", child)
				.putExtra("type", GrowthFragment.TYPE_HEIGHT).putExtra("standarddata", new ArrayList<>()));
		ListView list = h.findViewById(R.id.listview);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("您还没有记录过宝宝的身高哦", ((TextView) list.getEmptyView().findViewById(R.id.tv_content)).getText());
	}

	@Test
	public void aChildPastTheCurvesGetsNoPercentile() throws Exception {
		// 2600 days: month 86, past the curves' last month 84
		UserInfo child = addChild("小明", daysAgo(2600), 1);
		new DBUserOperator(app()).insertOrUpdateGrowthSingleData(child.child_id, "weight", 30.0f, daysAgo(0));
		GrowthFragment f = shown(open(GrowthActivity.class, new Intent().putExtra("userInfo", child)));
		// Idles a full second so any percentile request could finish, then expects the text to
		// stay empty.
		idleFor(1000);
		assertEquals("", text(f, R.id.growth_percent_text));
	}

	@Test
	public void theRecordFormAsksForEachField() throws Exception {
		UserInfo child = addChild("小明", daysAgo(185), 1);
		GrowthEditActivity e = open(GrowthEditActivity.class, new Intent());
		EditText height = e.findViewById(R.id.edit_height);
		EditText weight = e.findViewById(R.id.edit_weight);
		// With only weight filled, save asks for height first.
		weight.setText("8.0");
		e.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
		height.setText("68.5");
		e.findViewById(R.id.btn_save).performClick();
		// A fractional height is rejected, and nothing is stored until a valid value is given.
		assertEquals("输入的身高有误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, records(child).size());

		height.setText("68");
		e.findViewById(R.id.btn_save).performClick();
		GrowthData row = records(child).get(0);
		assertEquals(68, row.getHeight());
		assertEquals(8.0, row.getWeight(), 0);
		// the id counts 30-day blocks of age
		assertEquals(6, row.getId());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
	}
}
