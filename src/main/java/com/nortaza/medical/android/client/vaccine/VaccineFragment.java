/*
 * Shows the selected child's vaccine schedule as age-group pages in a ViewPager, with a header of
 * name, photo, birthplace, age and a count of days to the next due dose. onCreate builds the page
 * adapter, onCreateView binds the views, and onStart fills the header, picks the page for the
 * child's age and starts a background search for the next dose. That search posts its result to
 * handler, which stores it in userVaccineDose for onClick to open the dose detail. The booking
 * button runs checkCanAppointment, which chains one or two server requests before choosing a
 * reservation screen.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.VaccinesListFragmentAdapter;
import com.nortaza.medical.android.client.helper.MainHelperActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyEditActivity;
import com.nortaza.medical.android.client.vaccine.request.CanAppointmentRequest;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.GetVaccinesRequset;
import com.nortaza.medical.android.net.GetVaccinesResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.UpdateChildInfoRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.pageIndicator.TitlePageIndicator;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.ReservationRegistActivity;
import com.nortaza.medical.android.reservation.ReservationSelectInitActivity;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.VaccineDateComparator;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Owns the adapter built in onCreate; the same adapter instance is reattached each time the
	 * view is recreated.
	 */
	private ViewPager mPager;
	private VaccinesListFragmentAdapter mAdapter;
	private TextView mNextVaccineDate, mBirthPlace, mAge;
	private List<String> tabs;
	/**
	 * Written on the main thread by handler, cleared in onStart and read in onClick; null means
	 * there is no dose detail to open.
	 */
	private UserVaccineDose userVaccineDose;
	private DatabaseContentProvider provider;
	private DBUserOperator operator;
	private CommonTitleView titleView;
	private ImageView photo;
	private TitlePageIndicator mIndicator;
	/**
	 * Makes refreshLocalVaccineName send its request only once per fragment instance, although
	 * onStart runs on every return to the screen.
	 */
	private boolean mFirstDisplay = true;
    private SharedPreferences sharedPreferences; // 首次运行
    /**
     * Uses the looper of the thread that constructs the fragment; the search thread in onStart
     * sends results here so that views are touched only on that thread.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Stored here on the main thread and read in onClick; null when no next dose was found.
    		userVaccineDose = (UserVaccineDose) msg.obj;
    		// A result can arrive after the view is destroyed or the fragment is detached, so it
    		// is dropped in that case; the dose is still stored.
    		if(mNextVaccineDate != null && getActivity() != null) {
    			String nextDate = userVaccineDose == null ? null : userVaccineDose.getVaccineDate();
    			// The "all vaccines done" text shows when no next dose was found or its date string
    			// is empty.
    			if(!TextUtils.isEmpty(nextDate)) {
    				// Days are counted from today to the dose date and formatted into
    				// users_next_vaccine_date.
    				mNextVaccineDate.setText(getResources().getString(
    						R.string.users_next_vaccine_date, 
    						DateUtils.getDays(nextDate, DateUtils.getCurrentDate()) ));
    			}else {
    				mNextVaccineDate.setText(R.string.users_complete_all_vaccine);
    			}
    		}
    	};
    };
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page key opens here and closes in onPause, for both analytics services, so each
		// visible period is counted once.
		MobclickAgent.onPageStart("A0100"); //统计页面
		StatService.trackBeginPage(getActivity(), "A0100");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0100");
		StatService.trackEndPage(getActivity(), "A0100");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	operator = new DBUserOperator(getActivity());
    	provider = new DatabaseContentProvider(getActivity());
    	// The order of DateUtils.AGE_TAG sets the page order; onStart finds the page for the child
    	// by matching these strings.
    	tabs = Arrays.asList(DateUtils.AGE_TAG);
		mAdapter = new VaccinesListFragmentAdapter(getChildFragmentManager() , tabs);
    }

    /**
     * Downloads the vaccine list, writes its names into the local dose table, then asks the
     * adapter to redraw so the pages show the new names.
     */
    private void refreshLocalVaccineName() { // 初始化界面时 仅调一次 刷新疫苗名字
    	if(mFirstDisplay) {
    		mFirstDisplay = false;
    		new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
				@Override
				public void updateUi(Object object) {
					GetVaccinesResponse res = new GetVaccinesResponse();
					res.paseRespones(object.toString());
					// An empty list leaves the local names unchanged.
					if (res.list.size() > 0) {
						DatabaseContentProvider provider = new DatabaseContentProvider(getActivity());
						provider.updateVaccineDoseName(res.list);
						mAdapter.refresh(); // 通知刷新疫苗名字 
					}
				}
				
				// Failures are ignored, and because mFirstDisplay is already false the request is
				// not retried while this fragment instance lives.
				@Override
				public void handleErrorData(String errorMsg) {
				}
			}, "", true , true , "").execute(new GetVaccinesRequset());
    	}
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vaccines_list_results, container,
				false);
		titleView = (CommonTitleView) view.findViewById(R.id.title);
		View toptitle_right_rel = view.findViewById(R.id.toptile_right_rel);
		toptitle_right_rel.setVisibility(View.VISIBLE);
		toptitle_right_rel.setOnClickListener(this);
		// The right title button opens booking through checkCanAppointment in onClick.
		TextView toptitle_btn_right = (TextView) view.findViewById(R.id.toptitle_btn_right);
    	toptitle_btn_right.setText("预约");
    	
		photo = (ImageView) view.findViewById(R.id.child_head_portrait);
		photo.setOnClickListener(this);
		mBirthPlace = (TextView) view.findViewById(R.id.hometown);
		mAge = (TextView) view.findViewById(R.id.age);
		mNextVaccineDate = (TextView) view.findViewById(R.id.user_next_vaccine_date);
		// Tapping the next-dose line opens its detail only when a dose was found.
		mNextVaccineDate.setOnClickListener(this);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// findSelector returns the child currently selected; all header data and the dose search
		// use that child.
		final UserInfo userInfo = operator.findSelector();
		mBirthPlace.setVisibility(View.VISIBLE);
		mAge.setVisibility(View.VISIBLE);
		titleView.setTitle(userInfo.username+"的疫苗表");
		mBirthPlace.setText(userInfo.location);
		if(userInfo.photo != null) {
			photo.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapUtils.convertByteToBitmap(userInfo.photo)));
		}else {
			photo.setImageResource(R.drawable.no_picture_2x2);
		}
		String ageCountString = DateUtils.getAgeCountString(DateUtils.getCurrentDate(), userInfo.birthDay);
		// Before birth the age is shown in weeks, for example 5 weeks gives pre_product formatted
		// with "5", and 2 weeks or fewer gives a near-birth text; after birth, under 30 days gives
		// a newborn text, otherwise the full age string.
		if(DateUtils.isPreProduction(DateUtils.getCurrentDate(), userInfo.birthDay)) {
			long weeks = DateUtils.getAgeWeeks(DateUtils.getCurrentDate(), userInfo.birthDay);
			if(weeks <= 2){
				mAge.setText("快要出生了");
			}else{
				mAge.setText(getActivity().getResources().getString(R.string.pre_product, String.valueOf(weeks)));
			}
		}else {
			if (DateUtils.getDays(DateUtils.getCurrentDate(), userInfo.birthDay) < 30) {
				mAge.setText("刚出生");
			}else
				mAge.setText(ageCountString);
		}  
		// 设置默认选中项
		String tab = DateUtils.getAgeTag(DateUtils.getCurrentDate(), operator.findSelector().birthDay);
		int size = tabs.size();
		for(int i=0; i<size; i++) {
			String t = tabs.get(i);
			if(t.equals(tab)) {
				mIndicator.setCurrentItem(i);
				break;
			}
		}
		// Cleared before the search starts so that a tap during the search opens nothing instead
		// of a dose from an earlier child or visit.
		userVaccineDose = null;
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The database query and sort run off the main thread; a null list ends the thread
				// with no message, so the old text stays.
				List<UserVaccineDose> dataSource = provider.queryUservaccineDoseList(userInfo.child_id);
				if (dataSource == null) {
					return;
				}
				// Sorting by date makes the first match below the earliest dose that qualifies.
				Collections.sort(dataSource, new VaccineDateComparator(getActivity()));
				for (int i = 0; i < dataSource.size(); i++) {
					// A dose is picked when its status is "1" and DateUtils.getVaccineStatus for
					// its date against today is not -1; only the first such dose is sent.
					UserVaccineDose uVaccineDose = dataSource.get(i);
					// 下次应该打的疫苗
					if (uVaccineDose.getVaccineStatus().equals("1") && DateUtils.getVaccineStatus(uVaccineDose.getVaccineDate(), DateUtils.getCurrentDate()) != -1) {
						// Handed to the main thread, which stores it for onClick.
							Message msg = Message.obtain(handler, 0, uVaccineDose);
							msg.sendToTarget();
						return;
					}
				}
				// No qualifying dose sends a message with null obj, which makes handler show the
				// all-vaccines-done text.
				Message.obtain(handler, 0).sendToTarget();
			}
		}.start();
		// Runs last so that the header and next-dose search start before the network request;
		// after the first call it does nothing.
		refreshLocalVaccineName(); // 刷新疫苗名字
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	if(sharedPreferences == null){
    		// The "Data" preferences hold the two run-once flags used below.
    		sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
    	}
    	boolean isMainFirstRun = sharedPreferences.getBoolean("isMainFirstRun", true);
    	// The help screen is posted rather than started at once, so mIndicator.getBottom() is read
    	// later, not during onActivityCreated before layout; the flag is cleared only after the
    	// screen is started.
    	if(isMainFirstRun)
    		new Handler().post(new Runnable() {
				@Override
				public void run() {
					//首页帮助界面
					Intent intent = new Intent(getActivity(), MainHelperActivity.class);
					intent.putExtra("height", mIndicator.getBottom());
					startActivity(intent);
					sharedPreferences.edit().putBoolean("isMainFirstRun", false).commit();
				}
			});
    	
    	// Every stored child is uploaded once when the network is connected; the flag is cleared
    	// as soon as the requests are queued, whatever their result, since no callback is given.
    	boolean isUpdateChild = sharedPreferences.getBoolean("updateChild", true);
    	if(isUpdateChild && CommonTools.isNetworkConnected(getActivity())) {
    		ArrayList<UserInfo> list = operator.query();
			for (UserInfo userInfo : list) {
				new HttpHomeLoadDataTask(getActivity(), null, "", false , false , "").execute(new UpdateChildInfoRequest(userInfo));
			}
			sharedPreferences.edit().putBoolean("updateChild", false).commit();
    	}
		
	}

	/**
	 * Each branch logs its own analytics event before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_right_rel:
			MobclickAgent.onEvent(getActivity(), "A0103");
			StatService.trackCustomEvent(getActivity(), "A0103");
			checkCanAppointment();
			
			break;
		case R.id.child_head_portrait:
			MobclickAgent.onEvent(getActivity(), "A0102");
			StatService.trackCustomEvent(getActivity(), "A0102");
			Intent intent = new Intent(getActivity(), BabyEditActivity.class);
			// The selected child is read again on each tap, so the editor gets current data.
			UserInfo info = operator.findSelector();
			intent.putExtra("userInfo", info);
			startActivity(intent);
			break;
			
		case R.id.user_next_vaccine_date: // 疫苗详情
			// Null means the search has not finished or found no dose, and the tap does nothing.
			if(userVaccineDose != null) {
				MobclickAgent.onEvent(getActivity(), "A0101");
				StatService.trackCustomEvent(getActivity(), "A0101");
				UserInfo userInfo = operator.findSelector();
				// The dose row is looked up by dose id and the province id as a string; its name,
				// description, prerequisite dose and count text fill the detail screen.
				VaccineDose vaccineDose = provider.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));
				Intent intent2 = new Intent(getActivity(), VaccineDetailActivity.class);
				intent2.putExtra("vaccineId" , userVaccineDose.getVaccineid());
				intent2.putExtra("doseId" , userVaccineDose.getDoseId());
				intent2.putExtra("vaccineName" , vaccineDose.getTradeName());
				intent2.putExtra("vaccineDate" , userVaccineDose.getVaccineDate());
				intent2.putExtra("vaccineStatus" , userVaccineDose.getVaccineStatus());
				intent2.putExtra("vaccineSite" , userInfo.vaccineSite); 
				intent2.putExtra("vaccineDesc" , vaccineDose.getVaccineDesc());
				intent2.putExtra("preDoseId" , vaccineDose.getPre_dose_id());
				intent2.putExtra("vaccine_count" , vaccineDose.getDose_name() + "/" + vaccineDose.getVaccine_dose_count());
				intent2.putExtra("vaccine_Prophylaxis" , vaccineDose.getProphylaxis());
				startActivity(intent2);
			}
			break;
		}
	}
	/**
	 * 检测是否可以进行预约
	 */
    private void checkCanAppointment() {
    	// Sends CanAppointmentRequest for the selected child; updateUi branches on
    	// data.iscanappoint, and codes 0, 1 and 4 fetch the child's last order before choosing a
    	// screen.
    	DBUserOperator operator = new DBUserOperator(getActivity());
    	UserInfo userInfo = operator.findSelector();
    	final String client_id = userInfo.child_id;
    	new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
			@Override
			public void updateUi(Object object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// data is kept final so the nested callbacks can read org_id, org_name and
					// org_notify from this first response.
					final JSONObject data = jsonObject.getJSONObject("data");
					String msg = jsonObject.optString("msg" , "");
					final String iscanappoint = data.optString("iscanappoint", ""); //是否可预约：2可预约；3：可预约其他供应商
					// A missing or empty code is turned into a JSONException so it ends in the
					// same toast as malformed JSON.
					if(TextUtils.isEmpty(iscanappoint)) {
						throw new JSONException("");
					}
					// Codes "2" and "3" both open registration; "3" also passes the server's msg
					// text.
					if("2".equals(iscanappoint)) { // "2"：可预约
						startActivity(new Intent(getActivity() , ReservationRegistActivity.class));
					} else if("3".equals(iscanappoint)) { // "3"：可预约其他供应商
						Intent intent = new Intent(getActivity() , ReservationRegistActivity.class);
						intent.putExtra("msg", msg);
						startActivity(intent);
					} else if("0".equals(iscanappoint)) {
						new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object object) {
								try {
									JSONObject jsonObject = new JSONObject(object.toString());
									String string = jsonObject.getString("data");
									com.nortaza.medical.android.model.ReservationLastOrder order = JSON.parseObject(string, com.nortaza.medical.android.model.ReservationLastOrder.class);
									// A null order opens nothing.
									if(order != null) {
										if(!TextUtils.isEmpty(order.getOrder_num()) || !TextUtils.isEmpty(order.getPe_order_num())) { // 有order_num 或 pe_order_num
											startActivity(new Intent(getActivity() , BabyReservationListActivity.class));
										} else {
											Intent intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
											intent.putExtra("org_id", data.optString("org_id", ""));
											intent.putExtra("org_name", data.optString("org_name", ""));
											// The org_notify value is passed under the extra name
											// "org_notice".
											intent.putExtra("org_notice", data.optString("org_notify", ""));
											intent.putExtra("iscanappoint", iscanappoint);
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}
							
							@Override
							public void handleErrorData(String errorMsg) {
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						}, "", false , true , "").execute(new GetLastReservationOrderRequest(client_id));
					} else if("1".equals(iscanappoint)) {
						new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object object) {
								try {
									JSONObject jsonObject = new JSONObject(object.toString());
									String string = jsonObject.getString("data");
									com.nortaza.medical.android.model.ReservationLastOrder order = JSON.parseObject(string, com.nortaza.medical.android.model.ReservationLastOrder.class);
									if(order != null) {
										if(!TextUtils.isEmpty(order.getOrder_num()) && !TextUtils.isEmpty(order.getPe_order_num())) { // 有order_num 和 pe_order_num
											startActivity(new Intent(getActivity() , BabyReservationListActivity.class));
										} else {
											Intent intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
											intent.putExtra("org_id", data.optString("org_id", ""));
											intent.putExtra("org_name", data.optString("org_name", ""));
											intent.putExtra("org_notice", data.optString("org_notify", ""));
											intent.putExtra("iscanappoint", iscanappoint);
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}
							
							@Override
							public void handleErrorData(String errorMsg) {
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						}, "", false , true , "").execute(new GetLastReservationOrderRequest(client_id));
					} else if("4".equals(iscanappoint)) {
						new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object object) {
								try {
									JSONObject jsonObject = new JSONObject(object.toString());
									String string = jsonObject.getString("data");
									com.nortaza.medical.android.model.ReservationLastOrder order = JSON.parseObject(string, com.nortaza.medical.android.model.ReservationLastOrder.class);
									if(order != null) {
										if(!TextUtils.isEmpty(order.getOrder_num()) || !TextUtils.isEmpty(order.getPe_order_num())) { // 有order_num 或 pe_order_num
											startActivity(new Intent(getActivity() , BabyReservationListActivity.class));
										}
									}
								} catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}
							
							@Override
							public void handleErrorData(String errorMsg) {
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						}, "", false , true , "").execute(new GetLastReservationOrderRequest(client_id));
					}
				} catch (JSONException e) {
					handleErrorData("数据存在异常");
				}
			}
			
			@Override
			public void handleErrorData(String errorMsg) {
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		}, "", false , true, "").execute(new CanAppointmentRequest(client_id));
	
	}
}
