/*
 * load is the one path to the server. It sets loading and sends GetOrgsRequest with the page,
 * PAGE_SIZE and the current place; its callback clears loading, builds LocationBeans from the
 * reply's "data" array, and either replaces the rows (page 0) or appends them. The scroll listener
 * and onLocationChanged both call load, and curPage, loading and hasMore are shared between that
 * listener and the callback.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.LocationBean;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.request.GetOrgsRequest;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LocationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按地区选择机构：列表头是当前的省-市-区，地区定位后按地区重新加载，滚到底加载下一页。
 * The chosen clinic is returned as the "locationBean" extra with RESULT_OK.
 */
public class NewMechanismSelectActivity extends BaseActivity implements LocationView.LocationChangeListener {
	private static final int PAGE_SIZE = 20;
	private LocationAdapter adapter;
	private LocationView.QueryDoctorListParam place;
	/**
	 * Set only after a page parses, so a failed page is requested again on the next scroll to the
	 * end.
	 */
	private int curPage;
	/**
	 * While true, the scroll listener starts no load; both callback paths clear it.
	 */
	private boolean loading;
	/**
	 * Starts false, so scrolling loads nothing until a page comes back with PAGE_SIZE rows.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_select_list);
		((CommonTitleView) findViewById(R.id.title)).setTitle("选择机构");
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		LocationView locationView = new LocationView(this);
		listView.addHeaderView(locationView, null, false);
		adapter = new LocationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes the first list positions; for example, with one header the
				// first organization at position 1 maps to item 0.
				LocationBean bean = adapter.getItem(position - ((ListView) parent).getHeaderViewsCount());
				if (bean.getStats() == 2) {
					Toast.makeText(getApplicationContext(), "机构尚未开通", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("locationBean", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total includes the header row; for example, first 5 + visible 16 >= total 21
				// asks for curPage + 1.
				if (hasMore && !loading && first + visible >= total) {
					load(curPage + 1);
				}
			}
		});
		place = new LocationView.QueryDoctorListParam();
		locationView.setListener(this);
		locationView.startLoadLocation();
		// Page 0 is requested at once with the place as first built, before any location arrives;
		// onLocationChanged then reloads it.
		load(0);
	}

	@Override
	public void onLocationChanged(LocationView.QueryDoctorListParam param) {
		place = param;
		load(0);
	}

	private static String text(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * A coordinate of exactly 0 is treated as unknown and sent as an empty string.
	 */
	private static String coordinate(double value) {
		return value == 0 ? "" : String.valueOf(value);
	}

	private void load(final int page) {
		loading = true;
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object result) {
				// Cleared before parsing, so a JSON error does not block later scroll loads.
				loading = false;
				try {
					JSONArray array = new JSONObject(result.toString()).getJSONArray("data");
					List<LocationBean> list = new ArrayList<LocationBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						LocationBean bean = new LocationBean();
						bean.setOrgId(json.getLong("org_id"));
						bean.setOrgName(json.getString("org_name"));
						bean.setOrgNotice(json.optString("org_notice"));
						bean.setOrgAddress(json.optString("org_address"));
						bean.setStats(json.optInt("stats"));
						bean.setDistance(json.optDouble("distance", 0));
						list.add(bean);
					}
					// curPage and hasMore change only after the whole array has parsed, so a bad
					// reply leaves paging where it was.
					curPage = page;
					// With PAGE_SIZE 20, a reply of 20 rows allows another page, while 13 rows
					// ends paging.
					hasMore = list.size() == PAGE_SIZE;
					if (page == 0) {
						adapter.setData(list);
					} else {
						adapter.appendData(list);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleErrorData(String errMsg) {
				loading = false;
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, page == 0, "").execute(new GetOrgsRequest(String.valueOf(page), String.valueOf(PAGE_SIZE),
				coordinate(place.getLongitude()), coordinate(place.getLatitude()), text(place.getProvinceId()),
				text(place.getCityId()), text(place.getAreaId()), ""));
	}
}
