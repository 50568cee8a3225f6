/*
 * Lets the user pick a vaccination day and a time slot at one organisation, then places a
 * reservation order. onCreate reads the organisation, date and vaccine extras, wires the calendar
 * and slot list, and asks the server for bookable days. Those days become the calendar's enable
 * filter, and the earliest one is selected and its slots are queried. A slot click stores its
 * period id, a date change clears it, and the confirm button sends it in a create-order request,
 * posts an AppointmentChangeEvent and opens the reservation list once the latest order has been
 * fetched.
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

public class SelectVaccineReservationDateActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra keys read in onCreate; the vaccine ids go out with both the slot query and the
	 * order, while the vaccine names value is sent only as vaccine_u on the order.
	 */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_DATE = "date";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_ORG_ID = "org_id";
	public static final String EXTRA_SELECTED_VACCINE_IDS = "vaccine_ids";
	public static final String EXTRA_SELECT_VACCINE_NAMES = "vaccine_u_str";
	private Button mBtnConfirm; 
	private String id;
	private String name;
	private String date;
	/**
	 * The "" default is overwritten in onCreate by the intent extra, so it becomes null when that
	 * extra is absent; it is sent as org_id on every request here.
	 */
	private String org_id = "";
	private ListView mLvTime;
	private ReservationTimeAdapter mAdapter;
	private View mLlEmtpy;
	private UserInfo userInfo; 
	private CalendarViewPager calendarView;
	private CalendarViewPagerPicker mPicker;
	private TextView tv_erro;
	/**
	 * The tb_id of the chosen slot; createReservation refuses to send an order while it is empty.
	 */
	private String period_id;
	private String vaccine_u_str;
	private String vaccine_ids;
	/**
	 * One yyyy-MM-dd format serves both outgoing dateString values and the enable filters, which
	 * compare formatted calendar days to server strings by equality, so server days only match
	 * when written in this exact pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_reservation_date);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra(EXTRA_ID);
			name = intent.getStringExtra(EXTRA_NAME);
			date = intent.getStringExtra(EXTRA_DATE);
			org_id =getIntent().getStringExtra(EXTRA_ORG_ID);
			vaccine_u_str = getIntent().getStringExtra(EXTRA_SELECT_VACCINE_NAMES);
			vaccine_ids = getIntent().getStringExtra(EXTRA_SELECTED_VACCINE_IDS);
		} 
		
		DBUserOperator userOperator = new DBUserOperator(getApplicationContext());
		// Loaded once here; its child_id goes into every slot query, while getCanSelectDate and
		// createReservation look the selected user up again.
		userInfo = userOperator.findSelector();
		
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.ctv_title);
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		commonTitleView.setTitle("选择时间");
		
		mBtnConfirm = (Button) findViewById(R.id.reservation_confirm_btn);
		mBtnConfirm.setOnClickListener(this); 
		
		mLlEmtpy = findViewById(R.id.ll_emtpy);
		mLvTime = (ListView) findViewById(R.id.lv_time); 
		mLvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's setSelect result becomes the period id that createReservation
				// sends.
				period_id = mAdapter.setSelect(position);
			}
			  
		}); 
		
		tv_erro = (TextView) findViewById(R.id.tv_erro);
		
		mPicker = (CalendarViewPagerPicker) findViewById(R.id.cvpp_picker);  
		calendarView= mPicker.getCalendarView();
		
		initCalendarConfig();

		calendarView.setOnDateSelectedListener(new CalendarViewPager.OnDateSelectedListener() {

			/**
			 * 点击日期变化，查询当日可预约时间段
			 * */
			@Override
			public void onDateSelected(Date date) {
				Log.i("onDateUnselected", "onDateselected");
				String selectedDate = sdf.format(date); 
				// Cleared so a slot picked for an earlier day is never submitted with a newly
				// selected day.
				period_id = null;
				getTimeBucketWithDateAndOrgId(org_id, selectedDate);  
			} 

			@Override
			public void onDateUnselected(Date date) {
				Log.i("onDateUnselected", "onDateUnselected");
			}
		});
		
		calendarView.setOnInvalidDateSelectedListener(new CalendarViewPager.OnInvalidDateSelectedListener() {
			
			@Override
			public void onInvalidDateSelected(Date date) {
				// Hiding the confirm button alongside the list means no order can be placed from a
				// disabled day.
				mLlEmtpy.setVisibility(View.VISIBLE);
				mLvTime.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.GONE);
			}
		});
		
		getCanSelectDate();
	}
	
	/**
	 * Sets the selectable range from now to three years ahead, single selection, with today
	 * preselected; getCanSelectDate runs it again after installing each enable filter.
	 */
	private void initCalendarConfig() {
		Calendar endDate = Calendar.getInstance();
		endDate.add(Calendar.YEAR, 3);
		Calendar startDate = Calendar.getInstance();
		// 初始化日历控件:设置时间间隔，启动模式
		calendarView.init(startDate.getTime(), endDate.getTime())
		.inMode(CalendarViewPager.SelectionMode.SINGLE)
		.withSelectedDate(new Date());
	}

	@Override
	public void onClick(View v) { 
		int id = v.getId();
		switch (id) {
		case R.id.toptile_left_rel:
			finish();
			break;
			
		case R.id.reservation_confirm_btn:
			createReservation();
			break;

		default:
			break;
		}
	}
	
	//可选择的接种日期
	protected void getCanSelectDate() {
		// Asks for the bookable days for this organisation, the date passed in the intent and the
		// selected child, sent as childrenId.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getPeriodByOrgId);
		request.safePutParams("org_id", org_id);
		request.safePutParams("dateString", date);
		DBUserOperator userOperator = new DBUserOperator(getApplicationContext());
		request.safePutParams("childrenId", userOperator.findSelector().child_id);
		
		HttpHomeLoadDataTask asyncTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
			
			@Override
			public void updateUi(Object t) {
				// The outer catch swallows every failure, including a missing data array or an
				// unparsable day, so the remaining calendar steps are skipped silently.
				try {
					final List<String> list = new ArrayList<String>();
					// The response is expected as an object whose data field is an array of day
					// strings.
					JSONObject jo = new JSONObject(t.toString());
					JSONArray ja = jo.getJSONArray("data");
					int size = ja.length();
					for(int i=0; i<size; i++) {
						String value = ja.getString(i);
						list.add(value); 
					}
					if(!list.isEmpty()) {
						// Zero-padded yyyy-MM-dd strings sort in calendar order, so after sorting
						// get(0) is the earliest bookable day.
						Collections.sort(list);
						calendarView.setDateEnableFilter(new CalendarViewPager.DateEnableFilter() {
							
							@Override
							public boolean isDateEnable(Date date) {
								// A calendar cell is enabled only when its formatted day appears
								// in the server list.
								return list.contains(sdf.format(date));
							}
						});
						initCalendarConfig();
						
						try {
							String firstDate = list.get(0);
							if(!TextUtils.isEmpty(firstDate)) {
								calendarView.selectDate(sdf.parse(firstDate));
								mPicker.onCellClicked(sdf.parse(firstDate), true);
								getTimeBucketWithDateAndOrgId(org_id, firstDate);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// With no bookable days only today is enabled and selected, and the empty
						// state replaces the slot list and confirm button.
						final String currentDate = DateUtil.getCurrentDate("yyyy-MM-dd");
						calendarView.setDateEnableFilter(new CalendarViewPager.DateEnableFilter() {
							
							@Override
							public boolean isDateEnable(Date date) {
								return currentDate.equals(sdf.format(date));
							}
						});
						initCalendarConfig();
						calendarView.selectDate(sdf.parse(currentDate));
						mPicker.onCellClicked(sdf.parse(currentDate), true);
						mBtnConfirm.setVisibility(View.GONE);
						mLlEmtpy.setVisibility(View.VISIBLE);
						mLvTime.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "您选择的疫苗没有适合接种的日期，请重新选择", Toast.LENGTH_SHORT).show();
					}
					
				} catch(Exception e) {
					
				}
			}
			
			@Override
			public void handleErrorData(String errMsg) {
				Toast.makeText(SelectVaccineReservationDateActivity.this, errMsg, Toast.LENGTH_LONG).show();
			}
		}, "", false, true, "");

		asyncTask.execute(request);
	}
	
	protected void getTimeBucketWithDateAndOrgId(String org_id, String date) {
		// Asks for the slots of one day, filtered by child and the selected vaccine ids.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getTimeBucketWithDateAndOrgId);
		request.safePutParams("org_id", org_id);
		request.safePutParams("dateString", date);
		request.safePutParams("child_id", userInfo.child_id);
		request.safePutParams("vaccine_ids", vaccine_ids);
		HttpHomeLoadDataTask asyncTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
			
			@Override
			public void updateUi(Object t) {
				List<TimeInfo> timeInfos = new ArrayList<TimeInfo>();
				try {
					JSONObject jo = new JSONObject(t.toString());
					JSONArray ja = jo.getJSONArray("data");
					// Each element must carry timebucket, remaining and tb_id; a missing key
					// throws JSONException and the catch shows the empty state instead.
					if(ja.length() > 0) {
						mLlEmtpy.setVisibility(View.GONE);
						mLvTime.setVisibility(View.VISIBLE);	
						mBtnConfirm.setVisibility(View.VISIBLE);
						for(int i=0; i<ja.length(); i++) {
							JSONObject jsonObject = ja.getJSONObject(i);
							TimeInfo timeInfo = new TimeInfo();
							timeInfo.timeFrame = jsonObject.getString("timebucket");
							timeInfo.count = jsonObject.getInt("remaining");
							timeInfo.period_id = jsonObject.getString("tb_id");
							timeInfos.add(timeInfo);
						}
					}else {
						mLlEmtpy.setVisibility(View.VISIBLE);
						mLvTime.setVisibility(View.GONE);
						mBtnConfirm.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					mLlEmtpy.setVisibility(View.VISIBLE);
					mLvTime.setVisibility(View.GONE);
					mBtnConfirm.setVisibility(View.GONE);
				}
				// The adapter is built once from the first response; later responses replace its
				// rows through setData.
				if(mAdapter == null) {
					mAdapter = new ReservationTimeAdapter(SelectVaccineReservationDateActivity.this, timeInfos);
				}
				if(mLvTime.getAdapter() == null) {
					mLvTime.setAdapter(mAdapter);
				}else {
					mAdapter.setData(timeInfos);
				}
			}
			
			@Override
			public void handleErrorData(String errMsg) {
				// An empty server message is replaced by a generic system-error text in both the
				// error label and the toast.
				tv_erro.setText(TextUtils.isEmpty(errMsg) ? "系统异常" : errMsg);
				Toast.makeText(SelectVaccineReservationDateActivity.this, TextUtils.isEmpty(errMsg) ? "系统异常" : errMsg, Toast.LENGTH_SHORT).show();
				mLlEmtpy.setVisibility(View.VISIBLE);
				mLvTime.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.GONE);
				
			}
		}, "", false, false, "");

		asyncTask.execute(request);
	}
	
	protected void createReservation() {
		// Guards against confirming before a slot is chosen, including after a date change has
		// cleared the selection.
		if(TextUtils.isEmpty(period_id)) {
			Toast.makeText(getApplicationContext(), "请选择预约时间段", Toast.LENGTH_SHORT).show();
			return;
		}
		
		CreateOrderRequest request = new CreateOrderRequest();
		DBUserOperator userOperator = new DBUserOperator(getApplicationContext());
		// Re-read from the database instead of using the field; the child id is sent both as
		// person_id and as child_id.
		final UserInfo userInfo = userOperator.findSelector();
		request.person_id = userInfo.child_id;
		request.org_id = org_id;
		request.period_id = period_id;
		request.vaccine_u = vaccine_u_str;
		request.vaccine_ids = vaccine_ids;
		request.child_id = userInfo.child_id;
		HttpHomeLoadDataTask asyncTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
			
			@Override
			public void updateUi(Object t) {
				// After the order succeeds, the latest order is fetched. The list page opens even
				// when that fetch fails, since the order already exists.
				new HttpHomeLoadDataTask(SelectVaccineReservationDateActivity.this, new IUpdateData() {
					@Override
					public void updateUi(Object o) {
						try {
							JSONObject jo = new JSONObject(o.toString());
							// The data field is parsed with fastjson; a null result or a
							// JSONException falls through to openReservationList, which opens the
							// same page with the same extras.
							ReservationLastOrder info = JSON.parseObject(jo.getString("data"), ReservationLastOrder.class);
							
							//跳转到预约列表页面
							if (info != null) {
								Intent intent = new Intent(SelectVaccineReservationDateActivity.this, BabyReservationListActivity.class);
								intent.putExtra("isReEndPage", true);
								intent.putExtra("type", 0);
								SelectVaccineReservationDateActivity.this.startActivity(intent);
								return;
							}
						} catch (JSONException e) {
						}
						openReservationList();
					}

					@Override
					public void handleErrorData(String errMsg) {
						openReservationList();
					}
				}, "", false, true, "").execute(new GetLastReservationOrderRequest(userInfo.child_id));
				
				// Posted as soon as the latest-order fetch has started, without waiting for its
				// result.
				EventBus.getDefault().post(new AppointmentChangeEvent());
			}
			
			@Override
			public void handleErrorData(String errMsg) {
				// On failure the page stays open with the chosen day and slot intact, so the user
				// can confirm again.
				Toast.makeText(SelectVaccineReservationDateActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "");

		asyncTask.execute(request);
	}
	
	private void openReservationList() {
		Intent intent = new Intent(SelectVaccineReservationDateActivity.this, BabyReservationListActivity.class);
		intent.putExtra("isReEndPage", true);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	/**
	 * Holds the order fields as public members that the caller fills before execution;
	 * addParamsInSubclass copies each into a request parameter of the same name.
	 */
	public static class CreateOrderRequest extends NortazaMedicalRequest{
		public String org_id;
		public String period_id;
		public String vaccine_u;
		public String person_id;
		public String vaccine_ids;
		public String child_id;

		public CreateOrderRequest() {
			super(Constans.FunctionTagTable.createOrder);
		}

		@Override
		public void addParamsInSubclass() { 
			safePutParams("person_id", person_id);
			safePutParams("org_id", org_id);
			safePutParams("period_id", period_id);
			safePutParams("vaccine_u", vaccine_u);
			safePutParams("vaccine_ids", vaccine_ids);
			safePutParams("child_id", child_id);
		}
	}

}
