/*
 * Lets the user book a vaccination slot at one organization, with the order of steps enforced
 * through shared fields. Picking a vaccine (request code 1) sets vaccineName, vaccineId and
 * vaccineDate and loads that day's vaccine schedule. Only after that will the date picker open
 * (request code 0), and the chosen date loads its time slots for orgId. submitReservation requires
 * non-empty timeSlot and vaccineId before it sends the child id, orgId, slot and vaccine through
 * ApiLoadTask. The protected methods are hooks that ReservationSelectPeActivity overrides for
 * physical exams.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.UserInfoDao;
import com.nortaza.medical.android.net.ApiLoadTask;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 选择预约的时间，疫苗等
 */
public class ReservationSelectActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the date returned by the date picker; it stays empty until one is chosen.
	 */
	protected String reserveDate = "";
	protected TextView dateView;
	protected TextView vaccineView;
	protected GridView timeGridView;
	protected TimeSlotAdapter timeSlotAdapter;
	protected UserInfo userInfo;
	
	private Button submitButton;
	
	protected String orgId = "";
	/**
	 * 选择的预约时间段
	 */
	protected String timeSlot = "";
	
	protected String vaccineName = "";
	protected String vaccineId = "";
	
	
	/**
	 * Set only by the vaccine picker's result. It gates openDateSelect and is passed to the date
	 * picker as its "date" extra.
	 */
	private String vaccineDate = "";
	
	/**
	 * 获取某日的可预约时间段
	 * @param date 年月日
	 * @param orgId  org_id
	 */
	protected void loadTimeSlots(String orgId,String date){
		// Each call starts a new task. Results are not returned here but handed to
		// TimeSlotsCallback, which is given this activity.
		ApiLoadTask task = new ApiLoadTask(this, 
				new TimeSlotsCallback(this), "", false, false, "");
		task.execute(new TimeSlotsRequest(this,orgId,date));
	}
	
	
	/**
	 * 获取某日的可预约疫苗
	 * @param date 年月日
	 */
	protected void loadVaccineSchedule( String date){
		ApiLoadTask task = new ApiLoadTask(this, 
				new VaccineScheduleCallback(this), "", false, true, "");
		task.execute(new VaccineScheduleRequest(this, date));
	}
	
	
	/**
	 * Subclasses override this to swap the layout. onCreate calls it before initViews, so any
	 * layout returned must contain every id that initViews and bindListeners look up.
	 */
	protected int getLayoutId(){
		return R.layout.reservation_select_layout;
	}
	
	
	protected void initViews(){
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.common_title);
		titleView.setTitle("预约操作");
		View backBtn = findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.reservation_org_notice_text)).setText(getIntent().getStringExtra("org_notice"));
		((TextView)findViewById(R.id.reservation_org_name)).setText(getIntent().getStringExtra("org_name"));
		dateView = ((TextView)findViewById(R.id.reservation_date_value));
		vaccineView = (TextView) findViewById(R.id.reservation_select_vaccine_name);
		submitButton = (Button) findViewById(R.id.reservation_submit);
		
		timeGridView = (GridView) findViewById(R.id.reservation_time_grideview);
	}
	
	
	/**
	 * Must run after initViews, since submitButton and timeGridView are assigned there.
	 */
	protected void bindListeners(){
		findViewById(R.id.reservation_date_layout).setOnClickListener(this);
		findViewById(R.id.reservation_select_vaccine_layout).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		timeGridView.setOnItemClickListener(new TimeSlotClickListener(this));
	}
	
	
	/**
	 * 打开疫苗选择的界面
	 */
	protected void openVaccineSelect(){
		Intent i = new Intent(getApplicationContext(), VaccineSelectActivity.class);
		// The picker is given today's date from DateUtil, not any date chosen earlier.
		i.putExtra("date", DateUtil.getDate());
		startActivityForResult(i, 1);
	}
	
	/**
	 * 打开选择日期的界面
	 */
	protected void openDateSelect(){
		
		// A vaccine must be picked first. vaccineDate is only set in onActivityResult for request
		// code 1, so until then a tap only shows a toast.
		if(TextUtils.isEmpty(vaccineDate)){
			Toast.makeText(getApplicationContext(), "请先选择需要接种的疫苗", Toast.LENGTH_SHORT).show();
		}else{
			Intent i = new Intent(getApplicationContext(), ReservationDateActivity.class);
			i.putExtra("org_id", orgId);
			i.putExtra("date", vaccineDate);
			// Request code 0 routes the picked date back to the case 0 branch of onActivityResult.
			startActivityForResult(i,0);
		}
	}
	
	protected void submitReservation(){
		
		// The checks run in order, missing slot first and then missing vaccine, so a tap shows at
		// most one toast.
		if(TextUtils.isEmpty(timeSlot)){
			Toast.makeText(getApplicationContext(), "请选择预约时间段", Toast.LENGTH_SHORT).show();
			
		}else if(TextUtils.isEmpty(vaccineId)){
			Toast.makeText(getApplicationContext(), "请选择要接种的疫苗", Toast.LENGTH_SHORT).show();
		}else{
			ReservationRequest request = new ReservationRequest();
			UserInfoDao uDao = new UserInfoDao(getApplicationContext());
			// The child id sent comes from a fresh database read, not from the userInfo field
			// loaded in onCreate.
			UserInfo info = uDao.getUserInfo();
			request.clientId = info.child_id;
			request.orgId = this.orgId;
			request.timeSlot = this.timeSlot;
			request.vaccineName = this.vaccineName;
			request.vaccineId = this.vaccineId;
			ApiLoadTask task = new ApiLoadTask(this, 
					new ReservationSubmitCallback(this, info), "", false, true, "");
			task.execute(request);
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker leaves every selection unchanged, and each case also ignores a null
		// result intent.
		if(resultCode == RESULT_OK){
			
			switch(requestCode){
			case 0:
				//预约日期选择
				if(data!=null){
					reserveDate = data.getStringExtra("date");
					dateView.setText(reserveDate);
					// Choosing a new date reloads the time slots for that day and organization.
					loadTimeSlots(orgId,reserveDate);
				}
				break;
			case 1: //疫苗选择
				if(data!=null){
					vaccineName = data.getStringExtra("name");
					vaccineId = data.getStringExtra("id");
					vaccineDate = data.getStringExtra("date");
					// For example, a vaccine result carrying date D sets vaccineDate to D and
					// loads the schedule for D. From then on, openDateSelect passes D to the date
					// picker.
					loadVaccineSchedule(vaccineDate);
					vaccineView.setText(vaccineName);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		//打开疫苗时间选择 ,日期选择，预约
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.reservation_date_layout:
			openDateSelect();
			break;
		case R.id.reservation_select_vaccine_layout:
			openVaccineSelect();
			break;
			
		case R.id.reservation_submit:
			
			submitReservation();
			break;
		}
		
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		UserInfoDao uDao = new UserInfoDao(getApplicationContext());
		userInfo = uDao.getUserInfo();
		initViews();
		bindListeners();
		// orgId is read after the views and listeners are set up. It is only used later, when the
		// date picker opens or a request is built.
		orgId = getIntent().getStringExtra("org_id");
	}
}
