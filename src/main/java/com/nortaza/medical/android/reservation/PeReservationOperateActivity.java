/*
 * Shows the reservation-operations screen for one organisation, taking its name and notice from
 * the launching intent. Tapping the vaccine row forwards the org_id extra to PeSelectActivity.
 * Subclasses can swap the layout by overriding contentView, and can change behaviour through
 * initView, initListener and jumpToItemSelect.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.view.CommonTitleView;

public class PeReservationOperateActivity extends BaseActivity implements View.OnClickListener {
	protected String org_id="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView());
		initView();
		initListener();
		// org_id is read only after initView and initListener have run; a missing extra makes it
		// null rather than keeping the empty default.
		org_id = getIntent().getStringExtra("org_id");
	}
	
	protected int contentView(){
		return R.layout.reservation_select_pe;
	}

	protected void initView() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("预约操作");
		View topLeftView = findViewById(R.id.toptile_left_rel);
		topLeftView.setOnClickListener(this);
		// 左边返回可见
		topLeftView.setVisibility(View.VISIBLE);
		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(getIntent().getStringExtra("org_notice"));
		
		TextView tv_org = (TextView) findViewById(R.id.tv_org);
		tv_org.setText(getIntent().getStringExtra("org_name"));
		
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
	
	protected void jumpToItemSelect(){
		Intent intent = new Intent(getApplicationContext(), PeSelectActivity.class);
		intent.putExtra("org_id", org_id);
		startActivity(intent);
	}

}
