/*
 * Lets the user pick a reservation date from a three-month calendar in which only dates returned
 * by the server can be chosen. onCreate keeps the "date" extra and calls getCanSelectDate, which
 * sends org_id, dateString and the selected child's id. On success initView gets the parsed date
 * list; on a parse error or a request failure it gets an empty list. initView sets the title to
 * the current year and month and attaches three ReservationDateFragment pages, and the title then
 * follows the month of the page on screen. ReservationDatePeActivity overrides getCanSelectDate to
 * query another endpoint.
 */
package com.nortaza.medical.android.reservation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationDateActivity extends BaseActivity {
	private ViewPager viewPager;
	private String date;
	private CommonTitleView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_date);
		date = getIntent().getStringExtra("date");
		getCanSelectDate();
	}


	/**
	 * findSelector() is dereferenced directly, so a selected user must already be stored before
	 * this screen opens.
	 */
	protected void getCanSelectDate() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getPeriodByOrgId);
		request.safePutParams("org_id", getIntent().getStringExtra("org_id"));
		request.safePutParams("dateString", date);

		DBUserOperator userOperator = new DBUserOperator(
				getApplicationContext());
		request.safePutParams("childrenId", userOperator.findSelector().child_id);

		new HttpHomeLoadDataTask(ReservationDateActivity.this, new IUpdateData() {

			@Override
			public void updateUi(Object result) {
				try {
					List<String> dateList = new ArrayList<String>();
					// The response is expected to be an object whose "data" array holds date
					// strings. The fragment compares these strings against its own yyyy-MM-dd
					// text, so they must be in that form.
					JSONObject resultJsonObject = new JSONObject(result.toString());
					JSONArray jsonArr = resultJsonObject.getJSONArray("data");
					int size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						dateList.add(jsonArr.getString(i));
					}
					initView(dateList);

				} catch (JSONException e) {
					Toast.makeText(ReservationDateActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
					initView(new ArrayList<String>());
				}

			}

			@Override
			public void handleErrorData(String msg) {
				Toast.makeText(ReservationDateActivity.this, msg, Toast.LENGTH_SHORT).show();
				initView(new ArrayList<String>());
			}
		}, "", false, true, "").execute(request);
	}
	
	/**
	 * Runs only after the request finishes, so until then the pager has no adapter. The title
	 * starts at today's month because page 0 has no month offset.
	 */
	protected void initView(List<String> dateList) {
		title = (CommonTitleView) findViewById(R.id.title);
		Calendar current = Calendar.getInstance();
		title.setTitle(current.get(Calendar.YEAR) + "年"
				+ (current.get(Calendar.MONTH) + 1) + "月");
		View left = findViewById(R.id.toptile_left_rel);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left.setVisibility(View.VISIBLE);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),dateList,date));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The title follows the selected page's month, for example page 2 shows the month
				// two ahead of today.
				if (viewPager.getAdapter() != null) {
					ReservationDateFragment f = (ReservationDateFragment) viewPager
							.getAdapter().instantiateItem(null, arg0);
					if (title != null) {
						title.setTitle(f.getCurrentCal());
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	protected static class PagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String > list;
		private String date;
		public PagerAdapter(FragmentManager fm,List<String> list,String date) {
			super(fm);
			// The cast needs the caller to pass an ArrayList; both calls in initView do, whether
			// with the parsed list or an empty one.
			this.list = (ArrayList<String>) list;
			this.date = date;
		}

		@Override
		public Fragment getItem(int position) {
			return ReservationDateFragment.getInstance(position, list, date);
		}

		@Override
		public int getCount() {
			// Three pages: each position is the month offset from today used by the fragment, so
			// the calendar covers this month and the next two.
			return 3;
		}
	}
}
