/*
 * Shows hospitals that are either passed in as "hospitalInfos" or fetched around the current
 * position. With no list passed in, it asks LocateManager for a location. If there is none, it
 * starts the location client, and the listener unregisters itself, stops the client and loads on
 * the first fix. loadData requests organisations with radius argument 2000 around that point and
 * fills the adapter. forward copies the carried extras into every intent it builds, and onDestroy
 * releases the location client if one was created.
 */
package com.nortaza.medical.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.HospitalInfo;
import com.nortaza.medical.android.net.GetOrgInfosRequest;
import com.nortaza.medical.android.net.GetOrgInfosResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.List;

/**
 * 选择接种点：地图页传来的医院，或当前位置周边的医院；点击进入医院详情，右上角切换到地图。
 * The extras userInfo, doseId and isHomePage go on to the detail and map screens.
 */
public class HospitalListSettingsActivity extends BaseActivity implements View.OnClickListener {
	private HospitalAdapter adapter;
	/**
	 * Stays null when a list was passed in; onDestroy checks this before touching the client.
	 */
	private LocateManager locateManager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_select_list);
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("选择医院");
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		View right = findViewById(R.id.toptile_right_rel);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		((TextView) findViewById(R.id.toptitle_btn_right)).setText("地图");

		adapter = new HospitalAdapter(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen receives the carried extras plus the tapped hospital's id.
				Intent intent = forward(HospitalDetailSettingsActivity.class);
				intent.putExtra("id", adapter.getItem(position).id);
				startActivity(intent);
			}
		});

		// Unchecked cast: the extra is taken to be a serializable List of HospitalInfo.
		List<HospitalInfo> hospitalInfos = (List<HospitalInfo>) getIntent().getSerializableExtra("hospitalInfos");
		if (hospitalInfos != null) {
			adapter.setData(hospitalInfos);
			// Returns early, so no location lookup or network request is made.
			return;
		}
		locateManager = new LocateManager(this);
		// A non-null location is used at once; otherwise loading waits for the listener's first
		// fix.
		BDLocation location = locateManager.getLocation();
		if (location != null) {
			loadData(location);
		} else {
			LocationClient client = locateManager.getLocationClient();
			client.registerLocationListener(locationListener);
			client.start();
		}
	}

	/**
	 * Reads locateManager only when it is called back, which happens after onCreate has set it.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LocationClient client = locateManager.getLocationClient();
			// Unregisters and stops on the first fix, so loadData runs once per start of the
			// client.
			client.unRegisterLocationListener(this);
			client.stop();
			loadData(location);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops the client if the screen closes before any fix arrives.
		if (locateManager != null) {
			LocationClient client = locateManager.getLocationClient();
			client.unRegisterLocationListener(locationListener);
			client.stop();
		}
	}

	/** 周边医院，与地图页同样的半径 */
	private void loadData(BDLocation location) {
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				GetOrgInfosResponse response = new GetOrgInfosResponse();
				response.paseRespones(data.toString());
				adapter.setData(response.hospitalInfos);
				// Calls isEmpty directly, so this path relies on paseRespones leaving a non-null
				// list; an empty one brings up the long toast.
				if (response.hospitalInfos.isEmpty()) {
					Toast.makeText(HospitalListSettingsActivity.this, "你附近暂时没有找到社区医院", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void handleErrorData(String errMsg) {
				Toast.makeText(HospitalListSettingsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(new GetOrgInfosRequest(2000, location.getLatitude(), location.getLongitude()));
	}

	/**
	 * Builds an intent to the given screen with userInfo, doseId (default 0) and isHomePage
	 * (default false) taken from this screen's own intent, so these values pass unchanged from
	 * screen to screen.
	 */
	private Intent forward(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("userInfo", getIntent().getSerializableExtra("userInfo"));
		intent.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
		intent.putExtra("isHomePage", getIntent().getBooleanExtra("isHomePage", false));
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			// opened from the map, the list goes back to it
			if (!getIntent().hasExtra("hospitalInfos")) {
				// Only a location-based list opens the map. Either way this screen finishes, so
				// the list and the map do not stack.
				startActivity(forward(HospitalMapSettingsActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it holds no reference to the activity; inflater and getItem come from
	 * BaseListAdapter.
	 */
	private static class HospitalAdapter extends BaseListAdapter<HospitalInfo> {

		public HospitalAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no convertView is offered for reuse.
				convertView = inflater.inflate(R.layout.two_line_item, parent, false);
			}
			HospitalInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.first_line)).setText(info.org_name);
			((TextView) convertView.findViewById(R.id.second_line)).setText(info.orgAddress);
			return convertView;
		}
	}
}
