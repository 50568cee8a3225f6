/*
 * Shows the organisation name and notice passed in the intent and, when the vaccine row is tapped,
 * opens the vaccine selection screen with today's date and the organisation id.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 预约操作页面：显示机构名称和提示，并进入疫苗选择
 */
public class VaccineReservationOperateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten in onCreate by the org_id extra and read only when the vaccine row is clicked,
	 * so assigning it after initView is harmless.
	 */
	protected String org_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView());
		initView();
		initListener();
		org_id = getIntent().getStringExtra("org_id");
	}

	/**
	 * Subclasses can override the layout, views and listeners through these protected hooks, which
	 * onCreate calls in this order.
	 */
	protected int contentView() {
		return R.layout.reservation_select;
	}

	protected void initView() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title);
		commonTitleView.setTitle("预约操作");
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.tv_tip)).setText(getIntent().getStringExtra("org_notice"));
		((TextView)findViewById(R.id.tv_org)).setText(getIntent().getStringExtra("org_name"));
	}
	
	protected void initListener() {
		findViewById(R.id.ll_vaccine).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
			
		case R.id.ll_vaccine:
			jumpToItemSelect();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 选择疫苗时，跳转到疫苗选择界面，传递当前日期和org_id
	 */
	protected void jumpToItemSelect() {
		Intent intent = new Intent(getApplicationContext(), AllVaccineSelectActivity.class);
		intent.putExtra("date", DateUtils.getCurrentDate());
		intent.putExtra("org_id", org_id);
		// Started for a result with request code 1.
		startActivityForResult(intent, 1);
	}
	
}
