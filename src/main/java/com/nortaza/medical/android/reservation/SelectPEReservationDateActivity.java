/*
 * Lets the user pick a date and a time slot for a physical-exam reservation at one organisation,
 * then submits the order. On start it asks the server which dates are open for the selected child,
 * limits the calendar to those dates and auto-selects the earliest one. Each date selection loads
 * that day's slots into the list, and tapping a slot stores its id in period_id. The confirm
 * button sends the order with that id; on success it fetches the child's latest order, posts an
 * AppointmentChangeEvent and opens the reservation list. The empty view, slot list and confirm
 * button are shown or hidden together as each response arrives.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentChangeEvent;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.TimeInfo;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.calendar.CalendarViewPager;
import com.nortaza.medical.android.view.calendar.CalendarViewPagerPicker;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPEReservationDateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate; the value under EXTRA_SELECT_VACCINE_NAMES is later sent
	 * as pe_kind when the order is created.
	 */
	public final static String EXTRA_DATE = "date";
	public final static String EXTRA_ORG_ID = "org_id";
	public static final String EXTRA_SELECT_VACCINE_NAMES = "vaccine_u_str";

	private Button mBtnConfirm;
	private View mLlEmtpy;
	private TextView tv_erro;
	private ListView mLvTime;
	private ReservationTimeAdapter mAdapter;
	/**
	 * Starts as an empty string, but onCreate overwrites it with getStringExtra, which yields null
	 * when the extra is absent; it is sent as org_id in every request.
	 */
	private String org_id = "";
	private String date;
	// 选中的时间段id
	private String period_id;
	// 用户信息
	private UserInfo userInfo;
	private CalendarViewPagerPicker mPicker;
	private CalendarViewPager calendarView;
	/**
	 * One yyyy-MM-dd format turns calendar dates into request strings and also matches them
	 * against the server's date strings, so those strings must use exactly this pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String vaccine_u_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_reservation_date);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			date = mIntent.getStringExtra(EXTRA_DATE);
			org_id = getIntent().getStringExtra(EXTRA_ORG_ID);
			vaccine_u_str = getIntent().getStringExtra(EXTRA_SELECT_VACCINE_NAMES);
		}

		// findSelector must return a user, because every request below reads its child_id.
		DBUserOperator userOperator = new DBUserOperator(this.getApplicationContext());
		userInfo = userOperator.findSelector();

		// 头部
		CommonTitleView ctv_title = (CommonTitleView) findViewById(R.id.ctv_title);
		ctv_title.setTitle("选择时间");

		mBtnConfirm = (Button) findViewById(R.id.reservation_confirm_btn);
		mBtnConfirm.setOnClickListener(this);
		((CommonTitleView) ctv_title).findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
		View mLeftBtn = findViewById(R.id.toptile_left_rel);
		mLeftBtn.setOnClickListener(this);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLlEmtpy = findViewById(R.id.ll_emtpy);
		tv_erro = (TextView) findViewById(R.id.tv_erro);
		mLvTime = (ListView) findViewById(R.id.lv_time);
		mLvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setSelect marks the tapped row and returns that slot's id, which
				// createReservation later submits.
				period_id = mAdapter.setSelect(position);
			}
		});

		mPicker = (CalendarViewPagerPicker) findViewById(R.id.cvpp_picker);
		calendarView = mPicker.getCalendarView();

		initCalendarConfig();

		calendarView.setOnDateSelectedListener(new CalendarViewPager.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {
				Log.i("onDateUnselected", "onDateselected");
				// Clearing the slot id before loading the new day keeps a slot chosen on the
				// previous date from being submitted.
				period_id = null;
				String format = sdf.format(date);
				getTimeBucketWithDateAndOrgId(org_id, format);
			}

			@Override
			public void onDateUnselected(Date date) {
				Log.i("onDateUnselected", "onDateUnselected");
			}
		});
		calendarView.setOnInvalidDateSelectedListener(new CalendarViewPager.OnInvalidDateSelectedListener() {

			@Override
			public void onInvalidDateSelected(Date date) {
				// A disabled date hides the slot list and confirm button and shows the empty view;
				// period_id is left unchanged.
				mLlEmtpy.setVisibility(View.VISIBLE);
				mLvTime.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.GONE);
			}
		});
		// Until this response arrives, the calendar keeps the setup from initCalendarConfig.
		getCanSelectDate();
	}

	/**
	 * 初始化日历控件的基本配置
	 */
	private void initCalendarConfig() {
		// The range runs from now to three years ahead, in single-date mode, starting on today.
		// Because it resets the selection to today, callers must select any other date only after
		// calling it.
		Calendar monthFuture = Calendar.getInstance();
		monthFuture.add(Calendar.YEAR, 3);
		Calendar monthPast = Calendar.getInstance();
		calendarView
				.init(monthPast.getTime(), monthFuture.getTime())
				.inMode(CalendarViewPager.SelectionMode.SINGLE)
				.withSelectedDate(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reservation_confirm_btn:
			createReservation();
			break;
		case R.id.toptile_left_rel:
			this.finish();
			break;
		}
	}

	/**
	 * 获取可选时间
	 */
	protected void getCanSelectDate() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getPEPeriodByOrgId);
		request.safePutParams("org_id", org_id);
		// The response carries the open dates for this organisation and child as a data array of
		// strings.
		request.safePutParams("child_id", userInfo.child_id);

		new HttpHomeLoadDataTask(SelectPEReservationDateActivity.this, new IUpdateData() {

			@Override
			public void updateUi(Object obj) {
				try {
					final List<String> list = new ArrayList<String>();
					JSONObject jobj = new JSONObject(obj.toString());
					JSONArray jarr = jobj.getJSONArray("data");
					for (int i = 0, size = jarr.length(); i < size; i++) {
						String date = jarr.getString(i);
						list.add(date);
					}
					if (!list.isEmpty()) {
						mLlEmtpy.setVisibility(View.GONE);
						mLvTime.setVisibility(View.VISIBLE);
						mBtnConfirm.setVisibility(View.VISIBLE);
						// Plain string sorting is chronological for yyyy-MM-dd because month and
						// day are zero-padded, e.g. -09- sorts before -10-, so index 0 is the
						// earliest open date.
						Collections.sort(list); // 升序排列
						calendarView.setDateEnableFilter(new CalendarViewPager.DateEnableFilter() {

							@Override
							public boolean isDateEnable(Date date) {
								// A cell is enabled only when its formatted date appears in the
								// server list; contains scans the whole list for each cell.
								return list.contains(sdf.format(date));
							}
						});

						// Runs after the filter is installed and before selectDate, since its
						// withSelectedDate would otherwise move the selection back to today.
						initCalendarConfig();

						try {
							String firstDate = list.get(0);
							if (!TextUtils.isEmpty(firstDate)) {
								// Selects the earliest date in both the calendar and the picker,
								// then loads that date's slots directly.
								calendarView.selectDate(sdf.parse(firstDate));
								mPicker.onCellClicked(sdf.parse(firstDate), true);
								getTimeBucketWithDateAndOrgId(org_id, firstDate);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// With no open dates, only today stays enabled and selected, the empty
						// view is shown and a toast asks the user to choose another exam item.
						final String currentDate = DateUtil.getCurrentDate("yyyy-MM-dd");
						calendarView.setDateEnableFilter(new CalendarViewPager.DateEnableFilter() {

							@Override
							public boolean isDateEnable(Date date) {
								return currentDate.equals(sdf.format(date));
							}
						});

						initCalendarConfig();

						// A ParseException from sdf.parse here falls to the outer catch, which
						// shows the same empty view without the toast.
						calendarView.selectDate(sdf.parse(currentDate));
						mPicker.onCellClicked(sdf.parse(currentDate), true);
						mLlEmtpy.setVisibility(View.VISIBLE);
						mLvTime.setVisibility(View.GONE);
						mBtnConfirm.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "您选择的体检项目没有合适的日期，请重新选择", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any failure, such as a missing or non-array data key, leaves the empty view
					// showing.
					mLlEmtpy.setVisibility(View.VISIBLE);
					mLvTime.setVisibility(View.GONE);
					mBtnConfirm.setVisibility(View.GONE);
				}
			}

			@Override
			public void handleErrorData(String error_msg) {
				mLlEmtpy.setVisibility(View.VISIBLE);
				mLvTime.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.GONE);
				Toast.makeText(SelectPEReservationDateActivity.this, error_msg, Toast.LENGTH_LONG).show();
			}
		}, "", false, true, "").execute(request);
	}

	/**
	 * Loads the time slots for one date. Each data entry must hold timebucket, remaining and
	 * tb_id; a missing key throws JSONException and shows the empty view, while entries parsed
	 * before the bad one still reach the adapter but stay hidden.
	 */
	protected void getTimeBucketWithDateAndOrgId(String org_id, String dateString) {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getPETimeByDateAndOrgId);
		request.safePutParams("org_id", org_id);
		request.safePutParams("dateString", dateString);
		request.safePutParams("child_id", userInfo.child_id);
		new HttpHomeLoadDataTask(SelectPEReservationDateActivity.this, new IUpdateData() {

			@Override
			public void updateUi(Object obj) {
				List<TimeInfo> timeInfos = new ArrayList<TimeInfo>();

				try {
					JSONObject jobj = new JSONObject(obj.toString());
					JSONArray jarr = jobj.getJSONArray("data");

					if (jarr.length() > 0) {
						mLlEmtpy.setVisibility(View.GONE);
						mLvTime.setVisibility(View.VISIBLE);
						mBtnConfirm.setVisibility(View.VISIBLE);
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject object = jarr.getJSONObject(i);
							TimeInfo info = new TimeInfo();
							info.timeFrame = object.getString("timebucket");
							info.count = object.getInt("remaining");
							info.period_id = object.getString("tb_id");
							timeInfos.add(info);
						}
					} else {
						mLlEmtpy.setVisibility(View.VISIBLE);
						mLvTime.setVisibility(View.GONE);
						mBtnConfirm.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					mLlEmtpy.setVisibility(View.VISIBLE);
					mLvTime.setVisibility(View.GONE);
					mBtnConfirm.setVisibility(View.GONE);
				}

				// The adapter is built once from the first result. Later results replace its data
				// through setData, so the ListView keeps the same adapter across date changes; an
				// empty result also goes through this path and clears the previous slots.
				if (mAdapter == null) {
					mAdapter = new ReservationTimeAdapter(SelectPEReservationDateActivity.this, timeInfos);
				}

				if (mLvTime.getAdapter() == null) {
					mLvTime.setAdapter(mAdapter);
				} else {
					mAdapter.setData(timeInfos);
				}
			}

			@Override
			public void handleErrorData(String error_msg) {
				// On a request error the previous slots stay in the adapter but are hidden, and
				// tv_erro shows the server message or a fallback text when that message is empty.
				mLlEmtpy.setVisibility(View.VISIBLE);
				mLvTime.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.GONE);

				tv_erro.setText(TextUtils.isEmpty(error_msg) ? "系统异常" : error_msg);
			}
		}, "", false, false, "").execute(request);
	}

	/**
	 * 创建预约单
	 */
	protected void createReservation() {

		// 1、非空判断
		if (TextUtils.isEmpty(period_id)) {
			// No request is sent until a slot has been tapped for the current date.
			Toast.makeText(getApplicationContext(), "请选择预约时间段", Toast.LENGTH_SHORT).show();
			return;
		}

		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.createPEOrder);
		request.safePutParams("child_id", userInfo.child_id);
		request.safePutParams("org_id", org_id);
		request.safePutParams("pe_period_id", period_id);
		// The exam item string from the intent is sent as pe_kind alongside the chosen slot id.
		request.safePutParams("pe_kind", vaccine_u_str);

		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void updateUi(Object obj) {
				// The create response body is not read. On success the child's latest order is
				// fetched instead, and only a non-null result leads to the event and navigation.
				new HttpHomeLoadDataTask(SelectPEReservationDateActivity.this, new IUpdateData() {

					@Override
					public void updateUi(Object obj) {
						try {
							JSONObject jobj = new JSONObject(obj.toString());
							// fastjson maps the data string onto ReservationLastOrder; if it
							// parses to null nothing happens and the user stays on this screen.
							ReservationLastOrder lastOrder = JSON.parseObject(jobj.getString("data"), ReservationLastOrder.class);
							if (lastOrder != null) {
								// Subscribers on the default EventBus are told of the change
								// before the list screen opens with isReEndPage true and type 1;
								// this activity is not finished here.
								EventBus.getDefault().post(new AppointmentChangeEvent());
								// 跳转到预约列表页
								Intent mIinent = new Intent(SelectPEReservationDateActivity.this, BabyReservationListActivity.class);
								mIinent.putExtra("isReEndPage", true);
								mIinent.putExtra("type", 1);
								startActivity(mIinent);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void handleErrorData(String error_msg) {
						Toast.makeText(getApplicationContext(), TextUtils.isEmpty(error_msg) ? "系统异常" : error_msg, Toast.LENGTH_SHORT).show();
					}
				}, "", false, true, "").execute(
						new GetLastReservationOrderRequest(userInfo.child_id));
			}

			@Override
			public void handleErrorData(String error_msg) {
				// Errors from the create request show the server message as is, without the
				// fallback text used in the other handlers.
				Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
	}
}
