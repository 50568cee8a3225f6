/*
 * Checks the growth chart screen against the age-based reference curves and the percentile lookup.
 * The helpers it shares with `GrowthRecordTest` are `daysAgo`, `shown`, `started`, `chart` and
 * `text`. They build ISO dates relative to today, fetch the fragment after the main looper
 * settles, and skip to a given screen's start. They also read the line data and text views. Line
 * data set 1 is the median curve, with one entry per month from 0 to 84, and set 3 holds the
 * child's records when there are any. One test compares the server's reference table, value by
 * value, with the curves the app loads locally. Another runs percentile requests through the app's
 * own request task.
 */
package com.nortaza.medical.android.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.growth.svc.GrowthSvcImpl;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class GrowthChartTest extends AppTestCase {

	/**
	 * ISO `yyyy-MM-dd` text of the day `days` before today, so ages stay fixed however the clock
	 * moves.
	 */
	static String daysAgo(int days) {
		return LocalDate.now().minusDays(days).toString();
	}

	static GrowthFragment shown(GrowthActivity a) {
		// Runs the pending main-looper work so fragment transactions commit before the fragment in
		// `R.id.content` is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return (GrowthFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The next start of that screen, past the others. */
	static Intent started(Class<?> screen) {
		// Pops started intents until one names `screen`, discarding the rest; it relies on such a
		// start being queued.
		Intent next = nextStarted();
		while (!screen.getName().equals(next.getComponent().getClassName())) {
			next = nextStarted();
		}
		return next;
	}

	static LineData chart(GrowthFragment f) {
		return ((LineChart) f.getView().findViewById(R.id.chart_view)).getLineData();
	}

	static String text(GrowthFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void vaccineTabOpensTheWeightChartWithCurvesAndTheLastRecordsPercentile() throws Exception {
		// 185 days: month 6, where a boy's weight curves are 5.7 .. 7.9 (median) .. 8.8 (+1SD) .. 10.9
		UserInfo child = addChild("小明", daysAgo(185), 1);
		new DBUserOperator(app()).insertOrUpdateGrowthSingleData(child.child_id, "weight", 8.8f, daysAgo(0));
		MainActivity main = open(MainActivity.class, new Intent());
		waitUntil(() -> main.findViewById(R.id.ll_weight) != null);
		main.findViewById(R.id.ll_weight).performClick();
		// Age 185 days falls in month 6 by 30-day blocks (185 / 30 = 6).
		GrowthFragment f = shown(open(GrowthActivity.class, started(GrowthActivity.class)));
		// the library tab's 成长曲线 opens it by its action
		assertEquals(GrowthActivity.class.getName(), app().getPackageManager()
				.resolveActivity(new Intent("com.nortaza.medical.android.growth"), 0).activityInfo.name);

		assertEquals(GrowthFragment.TYPE_WEIGHT, f.getArguments().getInt("type"));
		List<Entry> normal = chart(f).getDataSetByIndex(1).getYVals();
		// 85 entries cover months 0 through 84.
		assertEquals(85, normal.size());
		assertEquals(7.9f, normal.get(6).getVal(), 0.001);
		// Data set 3 holds the child's records; the one record sits at x index 6, its month.
		Entry record = chart(f).getDataSetByIndex(3).getYVals().get(0);
		assertEquals(6, record.getXIndex());
		assertEquals(8.8f, record.getVal(), 0.001);
		assertEquals("8.8kg", text(f, R.id.save_text));
		assertEquals(4f, ((RatingBar) f.getView().findViewById(R.id.fg_points)).getRating(), 0);
		// 8.8 kg is +1SD, and about 84% of a normal distribution lies below z = 1. The text comes
		// from an async request, so it is polled.
		waitUntil(() -> text(f, R.id.growth_percent_text).equals("宝宝的体重超过了84%的同龄宝宝"));

		// the chart hands a tap on the record's point to the fragment
		f.onValueSelected(record, 3, null);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.growth_show_linear).getVisibility());
		// The range spans the month's -3SD to +3SD values, 5.7 to 10.9.
		assertEquals("正常范围:5.7~10.9", text(f, R.id.tv_normal_range));
	}

	@Test
	public void aGirlsChartsUseTheGirlCurvesAndTheTabsSwitchTheMeasure() throws Exception {
		UserInfo child = addChild("小红", daysAgo(185), 1);
		child.gender = UserInfo.GIRL;
		// The gender change is saved as the selected user so the screen draws the girl curves.
		new DBUserOperator(app()).setUserSelector(child);
		GrowthActivity a = open(GrowthActivity.class, new Intent().putExtra("userInfo", child).putExtra("type", "head"));
		GrowthFragment head = shown(a);
		assertEquals("头围(cm)", text(head, R.id.tv_ylegend_unit));
		assertEquals("记录头围", text(head, R.id.save_text));
		assertEquals(33.9f, chart(head).getDataSetByIndex(1).getYVals().get(0).getVal(), 0.001);
		// The child has no records, so there is no data set 3.
		assertNull(chart(head).getDataSetByIndex(3));

		// The middle tab replaces the fragment, so `shown` is called again to get the new one.
		a.findViewById(R.id.radio_middle).performClick();
		GrowthFragment height = shown(a);
		assertEquals("身高(cm)", text(height, R.id.tv_ylegend_unit));
		assertEquals(49.1f, chart(height).getDataSetByIndex(1).getYVals().get(0).getVal(), 0.001);
	}

	@Test
	public void theServersReferenceIsTheAppsCurves() {
		// The leading null makes `indexOf` map `headcir`, `height` and `weight` to positions 1, 2
		// and 3 in the local curve list.
		String[] measures = { null, "headcir", "height", "weight" };
		for (Object o : server.table("growthReference")) {
			JSONObject ref = (JSONObject) o;
			int type = Arrays.asList(measures).indexOf(ref.getString("measure"));
			List<PreGrowthDb.PreGrowthStandardData> curves = new PreGrowthDb()
					.loadPreGrowthStandardData(app(), ref.getIntValue("gender")).get(type);
			JSONArray sd = ref.getJSONArray("sd");
			assertEquals(curves.size(), sd.size());
			for (int m = 0; m < sd.size(); m++) {
				PreGrowthDb.PreGrowthStandardData c = curves.get(m);
				String[] row = { c.minusthree, c.minustwo, c.minusone, c.normal, c.one, c.two, c.three };
				for (int k = 0; k < 7; k++) {
					// The seven values per month run from -3SD to +3SD. They must match exactly
					// after parsing, and the message names measure and month.
					assertEquals(ref.getString("measure") + m, Double.parseDouble(row[k]), sd.getJSONArray(m).getDoubleValue(k), 0);
				}
			}
		}
	}

	static String percent(int gender, int ageDays, Double weight, Double height, Double headcir) throws Exception {
		// Sends the request the app builds for one measure and returns that measure's field from
		// the reply's `data`, or the error text. The choice of field goes weight, then height,
		// then head.
		NortazaMedicalRequest r = new GrowthSvcImpl().getPersent(gender, daysAgo(ageDays), weight, height, headcir, 0d);
		String[] out = new String[1];
		new HttpHomeLoadDataTaskDes(app(), new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				JSONObject d = JSON.parseObject(data.toString()).getJSONObject("data");
				out[0] = d.getString(weight != null ? "weight" : height != null ? "height" : "headcir");
			}

			@Override
			public void handleErrorData(String error) {
				out[0] = error;
			}
		}, "", false, false, "").execute(r);
		// The callback fills `out[0]` on completion; polling until non-null waits for success or
		// error alike.
		waitUntil(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void thePercentileFollowsGenderMeasureAndAge() throws Exception {
		// 7.9 is a boy's month-6 median, so 50.
		assertEquals("50", percent(UserInfo.BOY, 185, 7.9, null, null));
		// a girl's month 6: 7.3 (median) .. 8.2 (+1SD): 7.9 is z 0.67
		assertEquals("75", percent(UserInfo.GIRL, 185, 7.9, null, null));
		assertEquals("2", percent(UserInfo.BOY, 185, null, 63.3, null));
		// below -3SD (40.1) the lowest step goes on
		assertEquals("0", percent(UserInfo.BOY, 185, null, null, 38.0));
		// 2600 days is month 86, past the curves' last month 84, so the server answers with its
		// no-reference message.
		assertEquals("没有该月龄的参考值", percent(UserInfo.BOY, 2600, 25.0, null, null));
	}
}
