/*
 * Exercises doctor search by keyword, by place and the fallback list when nothing matches.
 * `search` opens the search screen, types a word, taps search and waits until either the result
 * list or the recommended list has rows. `Places` reuses the location fragment's area tables to
 * turn a city and district name into the area id the search screen takes. One test changes the
 * app's static position and restores it, because the tests share those fields.
 */
package com.nortaza.medical.android.doctors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;
import com.nortaza.medical.android.client.askdoctor.activity.SearchDoctorActivity;
import com.nortaza.medical.android.client.askdoctor.fragment.LocationFragment;
import com.nortaza.medical.android.db.DBAreaOperator;

import org.junit.Test;

import java.util.Arrays;

/** Finding doctors by a word, by place, and the recommended doctors when none is found. */
public class FindDoctorsTest extends DoctorTestCase {

	/**
	 * Either list filling counts as done, since a miss shows only the recommended list.
	 */
	static SearchDoctorActivity search(String word) throws InterruptedException {
		SearchDoctorActivity screen = open(SearchDoctorActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_discovery)).setText(word);
		screen.findViewById(R.id.iv_discovery_search).performClick();
		// `rows` ignores the pull-to-refresh header, so a header alone never ends the wait.
		waitUntil(() -> rows(list(screen.getWindow().getDecorView(), R.id.prlv_search_doctors)) > 0
				|| rows(list(screen.getWindow().getDecorView(), R.id.prlv_recommand_doctors)) > 0);
		return screen;
	}

	@Test
	public void aWordFindsTheDoctorWhosePageOpensOnATap() throws Exception {
		SearchDoctorActivity screen = search("接种");
		ListView list = list(screen.getWindow().getDecorView(), R.id.prlv_search_doctors);
		assertEquals(2, rows(list));
		View first = row(list, 0);
		assertEquals("李静", text(first, R.id.user_name));
		assertEquals("主任医师", text(first, R.id.user_zhicheng));
		assertEquals("￥30次", text(first, R.id.user_price));
		assertEquals("已咨询 2", text(first, R.id.user_count));
		assertEquals("4.5分", text(first, R.id.ld_score));
		// With the app's position left at 0, no distance is computed and the row shows the unknown
		// label.
		assertEquals("未知", text(first, R.id.user_distance));
		assertEquals("陈敏", text(row(list, 1), R.id.user_name));
		// Positions passed to `performItemClick` include the header, hence the offset; row 1 here
		// is doctor 503.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = nextStarted();
		assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("503", next.getStringExtra(DoctorDetailActivity.EXTRA_USER_ID));
	}

	@Test
	public void anEmptyWordListsEveryDoctorNearestFirst() throws Exception {
		// A position near doctor 503 makes it the nearest row, 0.4 km away. The `finally` block
		// resets these static fields so later tests see the default again.
		MedicalApplication.latitude = 31.19;
		MedicalApplication.longitude = 121.44;
		try {
			ListView list = list(search("").getWindow().getDecorView(), R.id.prlv_search_doctors);
			assertEquals(3, rows(list));
			assertEquals("陈敏", text(row(list, 0), R.id.user_name));
			assertEquals("0.4km", text(row(list, 0), R.id.user_distance));
			// Doctor 502 is the free one; it sorts last by distance.
			assertEquals("免费", text(row(list, 2), R.id.user_price));
		} finally {
			MedicalApplication.latitude = 0;
			MedicalApplication.longitude = 0;
		}
	}

	@Test
	public void noMatchShowsTheMostConsultedDoctorsAsRecommended() throws Exception {
		SearchDoctorActivity screen = search("王五");
		// With no match the result list is hidden and the message names the searched word.
		assertEquals(View.GONE, screen.findViewById(R.id.prlv_search_doctors).getVisibility());
		assertEquals("亲，找不到王五医生", text(screen.getWindow().getDecorView(), R.id.tv_name));
		ListView list = list(screen.getWindow().getDecorView(), R.id.prlv_recommand_doctors);
		assertEquals(3, rows(list));
		assertEquals("李静", text(row(list, 0), R.id.user_name));
		// Only the top recommended row shows the recommend marker.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_recommand).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_recommand).getVisibility());
	}

	/** The places a doctor list is chosen by. */
	public static class Places extends LocationFragment {
		/**
		 * Loads the area database into the fragment, then finds the district's index in the city's
		 * name array. That index picks the id from the parallel id array, so both arrays must keep
		 * the same order.
		 */
		int districtId(String city, String district) {
			dbAreaOperator = new DBAreaOperator(app());
			initData();
			initProvinceDatas();
			return mDistrictDatasIdMap.get(city)[Arrays.asList(mDistrictDatasMap.get(city)).indexOf(district)];
		}
	}

	@Test
	public void aPlaceListsTheDoctorsOfItsDistrict() throws Exception {
		int area = new Places().districtId("北京市", "西城区");
		// The `isWheel` and `areaId` extras make the search filter by place instead of by the text
		// field.
		SearchDoctorActivity screen = open(SearchDoctorActivity.class, new Intent().putExtra("isWheel", true).putExtra("areaId", area));
		screen.findViewById(R.id.iv_discovery_search).performClick();
		ListView list = list(screen.getWindow().getDecorView(), R.id.prlv_search_doctors);
		waitUntil(() -> rows(list) > 0);
		// Only doctor 502 is seeded in that district.
		assertEquals(1, rows(list));
		assertEquals("张伟", text(row(list, 0), R.id.user_name));
	}
}
