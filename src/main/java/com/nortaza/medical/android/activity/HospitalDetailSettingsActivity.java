/*
 * Shows the details of one organization, fetched by id, and lets the user pick it as a vaccination
 * site. onCreate reads the extras, wires the title bar and confirm button, then runs an
 * HttpHomeLoadDataTask with a GetOrgInfoByIdRequest. Its updateUi callback parses the body into
 * info and calls updateView, which fills the text views and hides rows whose values are empty. The
 * confirm branch of onClick does nothing while info is null, that is, until the response has been
 * parsed. With a userInfo extra it saves the child's site locally and remotely and returns to
 * MainActivity; without one it updates the dose record for doseId and opens VaccineDetailActivity.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.HospitalInfo;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetOrgInfoByIdRequest;
import com.nortaza.medical.android.net.GetOrgInfoByIdResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.UpdateChildInfoRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

public class HospitalDetailSettingsActivity extends BaseActivity implements View.OnClickListener{
	private DBUserOperator operator;
	private DatabaseContentProvider provider;

	/**
	 * Used only on the confirm path when no userInfo extra was given; defaults to 0 when the extra
	 * is missing.
	 */
	private int doseId;
	/**
	 * Organization id: sent in the fetch request and later stored as the chosen site id.
	 */
	private int id;
	/**
	 * Chooses the confirm path: when non-null the child's own site is changed, otherwise a single
	 * dose record is changed.
	 */
	private UserInfo cUserInfo;
	private TextView org_notice, org_name,org_address,org_phonenumber,org_email,org_worktime,org_introduction,org_busline,org_sevice_area;
	private ImageView org_logo,org_notice_img;
	private static String Tag=" HospitalDetail";
	private Button org_confirm;
	private ImageLoader imageLoader;
	/**
	 * Stays null until the fetch response is parsed, so updateView and the confirm button both
	 * check it before use.
	 */
	private HospitalInfo info;
	
	/**
	 * Not read here except to forward it to HospitalListSettingsActivity.
	 */
	private boolean isHomePage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_new_detail);
		operator=new DBUserOperator(this);
		provider=new DatabaseContentProvider(this);
		Intent intent=getIntent();
		// The default is the field's own initial value, 0, so a missing extra requests
		// organization 0.
		id=intent.getIntExtra("id", id);
		cUserInfo =(UserInfo) intent.getSerializableExtra("userInfo");
		doseId=intent.getIntExtra("doseId", 0);
		isHomePage=intent.getBooleanExtra("isHomePage", false);
		
		((CommonTitleView) findViewById(R.id.title)).setTitle("选择医院");
		((CommonTitleView) findViewById(R.id.title)).setTitleWhite();
		
		((TextView)findViewById(R.id.toptitle_btn_right)).setBackgroundResource(R.drawable.location_list_icon);
		RelativeLayout toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		View toptitle_right_rel =  findViewById(R.id.toptile_right_rel);
		
		toptitle_rel.setVisibility(View.VISIBLE);
		
		toptitle_right_rel.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		toptitle_right_rel.setOnClickListener(this);

		org_notice = (TextView)findViewById(R.id.org_notice);
		org_name = (TextView)findViewById(R.id.org_name);
		org_address = (TextView)findViewById(R.id.org_address);
		org_phonenumber = (TextView)findViewById(R.id.org_phone);
		org_introduction = (TextView)findViewById(R.id.org_introduction);
		org_sevice_area = (TextView)findViewById(R.id.org_sevice_area);
		org_worktime = (TextView)findViewById(R.id.org_worktime);
		org_email = (TextView)findViewById(R.id.org_email);
		org_busline = (TextView)findViewById(R.id.org_busline);
		org_logo = (ImageView)findViewById(R.id.org_logo);
		org_notice_img = (ImageView)findViewById(R.id.org_notice_img);
		org_confirm = (Button) findViewById(R.id.org_confirm_btn);
		org_confirm.setOnClickListener(this);
		// Any non-null "moren" extra switches to a view-only page: the confirm button and its area
		// are removed.
		if(getIntent().getStringExtra("moren")!=null){
			((CommonTitleView) findViewById(R.id.title)).setTitle("医院信息");
			org_confirm.setVisibility(View.GONE);
			findViewById(R.id.confirm_content).setVisibility(View.GONE);
		}
		GetOrgInfoByIdRequest request= new GetOrgInfoByIdRequest();
		request.id=this.id;
		// The error callback is empty, so on failure info stays null, the views keep their layout
		// defaults and confirm stays inert.
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			
			@Override
			public void updateUi(Object body) {
				// The raw body is parsed into a response object whose info field may be null,
				// which updateView checks.
				GetOrgInfoByIdResponse response=new GetOrgInfoByIdResponse();
				response.paseRespones(body.toString());
				Log.i(Tag, body.toString());
				info=response.info;
				updateView();
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "GetOrgInfoByIdRequest", true, false, "").execute(new NortazaMedicalRequest[]{request});
	}
	
	private void updateView(){
		if (info!=null){
			// The loader is created here rather than in onCreate because it is first needed once
			// data exists; the drawable is its placeholder image.
			imageLoader = new ImageLoader(this, R.drawable.message_focus_default, null);
			imageLoader.displayImage(info.orgLogo, org_logo);
			org_name.setText(info.org_name);
			org_address.setText(info.orgAddress);
			org_phonenumber.setText(info.orgPhonenumber);
			org_introduction.setText(info.orgIntroduction);
			org_sevice_area.setText(info.serviceArea);
			org_busline.setText(info.busLines);
			org_email.setText(info.email);
			org_worktime.setText(info.workTime);
			Log.i("HospitalDetailSettings", info.noticeImgUrl);
			
			
			
			// The notice block is shown when either the text or the image is present; nothing here
			// hides it, so otherwise it keeps the layout's visibility.
			if (!TextUtils.isEmpty(info.noticeImgUrl) || !TextUtils.isEmpty(info.noticeinfo)) {
				findViewById(R.id.org_notice_ll).setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(info.noticeinfo)) {
				org_notice.setText(info.noticeinfo);
			}
			if (!TextUtils.isEmpty(info.noticeImgUrl)){
				// The notice image URL is relative and gets Constans.path as prefix, while the
				// logo URL above is used as given.
				imageLoader.displayImage(Constans.path + info.noticeImgUrl, org_notice_img);
			}
			// The image view is hidden only for an exactly empty string; a null URL leaves its
			// visibility unchanged.
			if ("".equals(info.noticeImgUrl)) {
				org_notice_img.setVisibility(View.GONE);
			}
			

			// Each optional field below follows one rule: its row container is shown when the
			// value is non-empty and hidden when it is null or empty.
			if (!TextUtils.isEmpty(info.orgAddress)){
				findViewById(R.id.org_address_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_address_ll).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(info.orgPhonenumber)) {
				// The tap handler is attached only when a number exists, so an empty number never
				// builds a "tel:" URI.
				org_phonenumber.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL starts the call directly instead of opening the dialer and
						// needs the CALL_PHONE permission; trim drops surrounding spaces from the
						// number.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" +info.orgPhonenumber.trim()));	
						startActivity(phoneIntent);
					}
				});
				
				
				findViewById(R.id.org_phone_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_phone_ll).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(info.orgIntroduction)){
				findViewById(R.id.org_introduction_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_introduction_ll).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(info.serviceArea)){
				findViewById(R.id.org_sevice_area_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_sevice_area_ll).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(info.busLines)){
				findViewById(R.id.org_busline_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_busline_ll).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(info.email)){
				findViewById(R.id.org_email_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_email_ll).setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(info.workTime)){
				findViewById(R.id.org_worktime_ll).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.org_worktime_ll).setVisibility(View.GONE);
			}
			
			// The button label is set only after data arrives, so before that it shows the
			// layout's default text.
			org_confirm.setText(getResources().getString(R.string.select_guanzhu));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toptile_left_rel:
				finish();
				break;
			case R.id.toptile_right_rel:
				// Opens the list of organizations with the same user and flag; this page stays on
				// the back stack.
				Intent intent=new Intent(this,HospitalListSettingsActivity.class);
				intent.putExtra("userInfo", cUserInfo);
				intent.putExtra("isHomePage", isHomePage);
				startActivity(intent);
				break;
				
			case R.id.org_confirm_btn:
				// Without a parsed response the click is ignored, because both paths need the
				// organization name.
				if(info!=null){
					if(cUserInfo!=null){
						// The child's site is written to both local stores, then sent to the
						// server. The task has a null callback, so its result is not checked
						// before the toast.
						cUserInfo.vaccineSite=info.org_name;
						cUserInfo.vaccineSiteId=id;
						operator.updateUserSelector(cUserInfo);
						provider.updateVaccineSite(cUserInfo.child_id, id, info.org_name);
						
						new HttpHomeLoadDataTask(getApplicationContext(), null, "", false, false, "").execute(new NortazaMedicalRequest[]{new UpdateChildInfoRequest(cUserInfo,id)});
						
						Toast.makeText(HospitalDetailSettingsActivity.this, getString(R.string.guanzhu), Toast.LENGTH_SHORT).show();
						Intent startIntent = new Intent(HospitalDetailSettingsActivity.this, MainActivity.class);
						// CLEAR_TOP finishes any activities above an existing MainActivity in the
						// task, so the selection screens do not stay behind it.
						startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startIntent);
						finish();
					}else{
					// Dose path: uses the currently selected user and the dose for doseId.
					UserInfo userInfo=operator.findSelector();
					// The dose is looked up by the selected user's child_id and the doseId extra.
					UserVaccineDose userVaccineDose=provider.queryUserVaccineDose(userInfo.child_id, doseId);
						Log.i("setVaccineSite", id+"");
						// A null name leaves the record's existing site name in place, but the
						// site id is always overwritten.
						if (info.org_name != null) {
							userVaccineDose.setVaccineSite(info.org_name);
						}
						userVaccineDose.setVaccineSiteId(id);
						provider.updateVaccineDose(userVaccineDose);
						new HttpHomeLoadDataTask(getApplicationContext(), null, "", false, false, "").execute(new NortazaMedicalRequest[]{new UpdateChildInfoRequest(userInfo,id)});
						// The catalogue entry is looked up by dose id and the province id as a
						// string; it supplies the trade name, description and previous dose id
						// passed on below.
						VaccineDose vaccineDose=	provider.queryVaccineDose(userVaccineDose.getDoseId(),String.valueOf(userVaccineDose.getProvinceId()));
						 
						Intent intent2 = new Intent(HospitalDetailSettingsActivity.this, VaccineDetailActivity.class);
						intent2.putExtra("vaccineId", userVaccineDose.getVaccineid());
						intent2.putExtra("doseId", userVaccineDose.getDoseId());
						intent2.putExtra("vaccineName",vaccineDose.getTradeName());
						intent2.putExtra("vaccineDate", userVaccineDose.getVaccineDate());
						intent2.putExtra("vaccineStatus", userVaccineDose.getVaccineStatus());
						intent2.putExtra("vaccineSite", userVaccineDose.getVaccineSite());
						intent2.putExtra("vaccineDesc", vaccineDose.getVaccineDesc());
						intent2.putExtra("preDoseId", vaccineDose.getPre_dose_id());
						// CLEAR_TOP returns to an existing VaccineDetailActivity in the task and
						// finishes the screens above it.
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent2);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

}
