/*
 * Lets the user start a vaccine booking or a pe booking at the organization passed in the intent.
 * onCreate stores org_id before initView and getSupportContent, which both use it. The pe row
 * starts disabled and is enabled only once the server lists kind_id 2 for that organization. The
 * extras iscanPre and iscanVa can grey out a row and remove its click listener. Clicks lead to the
 * organization switcher, PeSelectActivity or AllVaccineSelectActivity.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

public class ReservationSelectInitActivity extends BaseActivity implements
		View.OnClickListener {
	private View reservateVaccineRl;
	private View mRlReservate;
	private View mIvArrow1;
    private View mTvPrepare;
	private TextView mTvReservate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_select_init);
		org_id = getIntent().getStringExtra("org_id");
		initView();
		getSupportContent();
	}

	private void initView(){
		((CommonTitleView)findViewById(R.id.title)).setTitle("预约接种"); //设置中间标题

		View toptileLeftRel = findViewById(R.id.toptile_left_rel); //返回上一页面
		toptileLeftRel.setOnClickListener(this);
		toptileLeftRel.setVisibility(View.VISIBLE);

		View toptileRightRel = findViewById(R.id.toptile_right_rel);//切换机构
		toptileRightRel.setOnClickListener(this);
		toptileRightRel.setVisibility(View.VISIBLE);

		((TextView)findViewById(R.id.toptitle_btn_right)).setText("切换机构");
		
		((TextView)findViewById(R.id.tv_tip)).setText(getIntent().getStringExtra("org_notice"));

		((TextView)findViewById(R.id.tv_org)).setText(getIntent().getStringExtra("org_name"));


        mRlReservate = findViewById(R.id.rl_reservate_pe);
        mRlReservate.setOnClickListener(this);
		// Stays disabled, with the arrow hidden and tv_prepare visible, until getSupportContent
		// finds kind_id 2.
		mRlReservate.setEnabled(false);
        
        mIvArrow1 = findViewById(R.id.arrow1);
        mIvArrow1.setVisibility(View.INVISIBLE);

        mTvPrepare = findViewById(R.id.tv_prepare);
        mTvReservate = (TextView) findViewById(R.id.tv_reservate);
        // iscanPre equal to 1 greys the label and drops the listener, so the row stays unclickable
        // even after getSupportContent enables it.
        if(getIntent().getIntExtra("iscanPre", 0)==1){
        	mTvReservate.setTextColor(getResources().getColor(R.color.gray_light));
        	mRlReservate.setOnClickListener(null);
        }
        
        reservateVaccineRl = findViewById(R.id.rl_reservate_va);
        reservateVaccineRl.setOnClickListener(this);

        TextView tv_ra = (TextView) findViewById(R.id.reservate_vaccine);
        // iscanVa equal to 2 does the same to the vaccine row, which has no server-driven enable
        // step.
        if(getIntent().getIntExtra("iscanVa", 0)==2){
        	tv_ra.setTextColor(getResources().getColor(R.color.gray_light));
        	reservateVaccineRl.setOnClickListener(null);
        }
        reservate_vaccine_name=(TextView) findViewById(R.id.reservate_vaccine_name);
        // The dose label is only filled when vaccineName is present. A missing doseName is
        // appended as the text null.
        if(getIntent().getStringExtra("vaccineName")!=null){
        	StringBuilder doseName=new StringBuilder();
        	doseName.append(getIntent().getStringExtra("vaccineName")).append("第").append(getIntent().getStringExtra("doseName")).append("剂");
        	reservate_vaccine_name.setText(doseName);
        }
	}
	
	private TextView reservate_vaccine_name;
	/**
	 * Read from the intent in onCreate, sent to the server by getSupportContent and passed on to
	 * AllVaccineSelectActivity.
	 */
	private String org_id;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;

		case R.id.toptile_right_rel:
			Intent intent = new Intent(getApplicationContext(),
					ReservationRegistActivity.class);
			// Goes back to an existing ReservationRegistActivity rather than stacking a new one,
			// and this screen closes.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_reservate_pe:
			Intent intent2 = new Intent(getApplicationContext(),
					PeSelectActivity.class);
			// Passes on all the extras this screen received, including the org and iscan values.
			intent2.putExtras(getIntent().getExtras());
			startActivity(intent2);
			break;
		case R.id.rl_reservate_va:
			Intent intent3 = new Intent(getApplicationContext(),
				       AllVaccineSelectActivity.class);
			//获得从别处传来的不同剂次关键字
			intent3.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
			// The vaccine list starts at today's date, and doseId falls back to 0 when none was
			// passed.
			intent3.putExtra("date", DateUtils.getCurrentDate());
			intent3.putExtra("org_id", org_id);
			startActivity(intent3);
			break;
		default:

			break;
		}
	}

	/**
	 * Asks getBookingKindByOrgId for org_id and enables the pe row when any entry has kind_id 2,
	 * the value the result fragment pairs with PeSelectActivity. Other kinds, a missing data array
	 * and errors change nothing.
	 */
	private void getSupportContent() {
		NortazaMedicalRequest compareOrgRequest = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getBookingKindByOrgId);
		compareOrgRequest.safePutParams("org_id",
				org_id);

		HttpHomeLoadDataTask compareOrg = new HttpHomeLoadDataTask(
				this, new IUpdateData() {

					@Override
					public void updateUi(Object obj) {
						JSONObject object = JSON.parseObject(obj
								.toString());
						JSONArray array = object.getJSONArray("data");
						if (array != null) {
							int count = array.size();
							for (int i = 0; i < count; i++) {
								JSONObject kindObj = array
										.getJSONObject(i);
								if ("2".equals(kindObj
										.getString("kind_id"))) {
									mRlReservate.setEnabled(true);
									mTvReservate.setEnabled(true);
									mIvArrow1.setVisibility(View.VISIBLE);
									mTvPrepare.setVisibility(View.INVISIBLE);
								}
							}
						}
					}

					@Override
					public void handleErrorData(String strReason) {
					}
				}, "", true, true, "");
		compareOrg.execute(compareOrgRequest);
	}
}
