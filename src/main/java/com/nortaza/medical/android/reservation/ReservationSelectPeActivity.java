/*
 * Reuses the booking screen for physical exams by swapping in the exam layout and pointing each
 * hook at exam requests, pickers and callbacks. The parent's onCreate, click handling and
 * onActivityResult still drive the flow and fill the shared fields.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.ApiLoadTask;
import com.nortaza.medical.android.util.DateUtil;

/**
 * 这个类是实现了重写ReservationSelectActivity一些方法
 * 这块功能没有疫苗。只有体检的，时间段的选择
 */
public class ReservationSelectPeActivity extends ReservationSelectActivity {

	/**
	 * 获取某日的可预约时间段,重写这个方法
	 * @param date 年月日
	 * @param orgId  org_id
	 */
	@Override
	protected void loadTimeSlots(String orgId,String date){
		ApiLoadTask task = new ApiLoadTask(this, 
				new PeTimeSlotsCallback(this), "", false, false, "");
		task.execute(new PeTimeSlotsRequest(this,orgId,date));
	}
	
	
	/**
	 * 获取某日的可预约疫苗
	 * @param date 年月日
	 */
	@Override
	protected void loadVaccineSchedule( String date){
		// The date handed in by the parent's onActivityResult is not sent, because
		// PeVaccineRequest is built from this activity alone.
		ApiLoadTask task = new ApiLoadTask(this, 
				new PeVaccineCallback(this), "", false, true, "");
		task.execute(new PeVaccineRequest(this));
	}
	
	
	@Override
	protected int getLayoutId(){
		return R.layout.reservation_select_pe_layout;
	}
	
	
	/**
	 * 打开疫苗选择的界面-这里面改成体检
	 */
	@Override
	protected void openVaccineSelect(){
		Intent i = new Intent(getApplicationContext(), PeSelectActivity.class);
		startActivityForResult(i, 1);
	}
	
	/**
	 * 打开选择日期的界面-这里面改成体检的日期
	 */
	@Override
	protected void openDateSelect(){
		// Unlike the parent, no prior selection is required here, and the picker always gets
		// today's date from DateUtil.
		Intent i = new Intent(getApplicationContext(), ReservationDatePeActivity.class);
		i.putExtra("org_id", orgId);
		i.putExtra("date", DateUtil.getDate());
		startActivityForResult(i,0);
	}
	
	/**
	 * 重写提交的内容，单独是体检申请
	 */
	@Override
	protected void submitReservation(){
		
		if(TextUtils.isEmpty(timeSlot)){
			Toast.makeText(getApplicationContext(), "请选择预约时间段", Toast.LENGTH_SHORT).show();
			
		}else if(TextUtils.isEmpty(vaccineName)){
			Toast.makeText(getApplicationContext(), "请选择要预约的体检项目", Toast.LENGTH_SHORT).show();
		}else{
			
			ApiLoadTask task = new ApiLoadTask(this, 
					new PeSubmitCallback(this), "", false, true, "");
			// Unlike the parent, no fields are copied into the request here; PeSubmitRequest
			// receives only this activity.
			task.execute(new PeSubmitRequest(this));
		}
		
	}

}
