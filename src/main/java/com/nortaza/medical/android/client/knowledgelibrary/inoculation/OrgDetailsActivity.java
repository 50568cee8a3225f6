/*
 * Shows the details of one vaccination site, passed in as the "orglist" extra, and offers a map
 * button. onCreate sets up the title bar in initView and, when the extra is present, loadData
 * fetches the full record by the site's id. The load callback stores the record in org, and
 * updateView fills the screen from it. onClick reads the same org field, so the map can open only
 * after a response has been stored; the record is then passed on as the "org" extra to
 * InoculationMapActivity.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.InoculationCity;
import com.nortaza.medical.android.client.bean.InoculationOrg;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetOrgByIdRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

public class OrgDetailsActivity extends VaccineBaseActivity implements View.OnClickListener {

	/**
	 * Summary from the list screen; only its id is used here, to fetch the full record.
	 */
	private InoculationCity.Orglist orglist;
	/**
	 * Written by the load callback and read by onClick; stays null until a response arrives.
	 */
	private InoculationOrg org = null;
	private ImageLoader imageLoader;

	private ImageView imageLogo;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.org_details);

		orglist = (InoculationCity.Orglist) getIntent().getSerializableExtra("orglist");

		initView();

		// loadData reads the id from orglist, so it runs only when the extra was present;
		// otherwise the layout stays as inflated.
		if (orglist != null) {
			loadData();
		}
	}

	private void initView() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("接种点信息");

		RelativeLayout toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setVisibility(View.VISIBLE);
		toptile_left_rel.setOnClickListener(this);

		// Both the right-hand container and its label get this listener, and onClick handles their
		// two ids in one case.
		View toptile_right_rel = findViewById(R.id.toptile_right_rel);
		TextView textView = (TextView) findViewById(R.id.toptitle_btn_right);
		textView.setText("地图");
		toptile_right_rel.setVisibility(View.VISIBLE);
		toptile_right_rel.setOnClickListener(this);
		textView.setOnClickListener(this);

		imageLogo = (ImageView) findViewById(R.id.org_logo);
	}

	private void loadData() {

		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(final Object response) {
				// The record sits under the response's "data" field. It is stored in org before
				// updateView, so onClick sees the same object the screen shows.
				org = JSON.parseObject(JSON.parseObject(response.toString()).getString("data"), InoculationOrg.class);
				updateView(org);
			}

			// Errors are ignored; org stays null, so the map button keeps showing the toast.
			@Override
			public void handleErrorData(final String info) {
			}
		}, "", true, true, "").execute(new GetOrgByIdRequest(orglist.getOrg_id()));
	}

	/**
	 * Name, address and phone are written only when non-empty, so empty values leave the layout's
	 * existing text. Each optional section (introduction, service area, work time, bus lines,
	 * email) is shown with its text when the value is non-empty and hidden otherwise.
	 */
	private void updateView(final InoculationOrg org) {
		imageLoader = new ImageLoader(this, R.drawable.message_focus_default, null);
		imageLoader.displayImage(org.getLogo(), imageLogo);

		if (!TextUtils.isEmpty(org.getOrg_name())) {
			TextView org_name = (TextView) findViewById(R.id.org_name);
			org_name.setText(org.getOrg_name());
		}

		if (!TextUtils.isEmpty(org.getOrg_address())) {
			TextView org_address = (TextView) findViewById(R.id.org_address);
			org_address.setText(org.getOrg_address());
		}

		if (!TextUtils.isEmpty(org.getPhonenumber())) {
			TextView org_phone = (TextView) findViewById(R.id.org_phone);
			org_phone.setText(org.getPhonenumber());
		}

		if (!TextUtils.isEmpty(org.getIntroduction())) {
			findViewById(R.id.org_introduction_linear).setVisibility(View.VISIBLE);
			TextView org_introduction = (TextView) findViewById(R.id.org_introduction);
			org_introduction.setText(org.getIntroduction());
		} else {
			findViewById(R.id.org_introduction_linear).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(org.getServiceArea())) {
			findViewById(R.id.org_sevice_area_linear).setVisibility(View.VISIBLE);
			TextView org_sevice_area = (TextView) findViewById(R.id.org_sevice_area);
			org_sevice_area.setText(org.getServiceArea());
		} else {
			findViewById(R.id.org_sevice_area_linear).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(org.getWorkTime())) {
			findViewById(R.id.org_worktime_linear).setVisibility(View.VISIBLE);
			TextView org_worktime = (TextView) findViewById(R.id.org_worktime);
			org_worktime.setText(org.getWorkTime());
		} else {
			findViewById(R.id.org_worktime_linear).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(org.getBusLines())) {
			findViewById(R.id.org_buslines_linear).setVisibility(View.VISIBLE);
			TextView org_worktime = (TextView) findViewById(R.id.org_buslines);
			org_worktime.setText(org.getBusLines());
		} else {
			findViewById(R.id.org_buslines_linear).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(org.getEmail())) {
			findViewById(R.id.org_email_linear).setVisibility(View.VISIBLE);
			TextView org_worktime = (TextView) findViewById(R.id.org_email);
			org_worktime.setText(org.getEmail());
		} else {
			findViewById(R.id.org_email_linear).setVisibility(View.GONE);
		}
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptitle_btn_right:
		case R.id.toptile_right_rel:

			// Before the record loads, org is null, and this branch shows a toast instead of
			// starting the map screen.
			if (org == null || TextUtils.isEmpty(String.valueOf(org.getLatitude()))
			        || TextUtils.isEmpty(String.valueOf(org.getLongitude()))) {
				Toast.makeText(OrgDetailsActivity.this, "暂无地图信息", Toast.LENGTH_LONG).show();
			} else {
				startActivity(new Intent(OrgDetailsActivity.this, InoculationMapActivity.class).putExtra("org", org));
			}

			break;
		default:
			break;
		}
	}

}
