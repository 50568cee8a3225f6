/*
 * Shows a window of the selected child's recommended vaccine doses around the age they will be on
 * the requested date, and lets the user tick up to five of them. onCreate reads the date and
 * organization extras, builds the view, then checkVaccine loads, sorts and binds the doses and
 * preselects any dose passed in as "doseId". Ticks live in the adapter's position-keyed map. The
 * confirm button folds them into id, name and date strings that go to
 * SelectVaccineReservationDateActivity. The title's right button opens the full vaccine list
 * instead, and an OK result from it is passed straight back to this activity's caller.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineSelectActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_DATE = "date";
	public static final String EXTRA_ORG_ID = "org_id";

	private String org_id;
	private String dateString;
	/**
	 * Filled only by toSelectDate, just before jumpToDateSelect reads them: comma-separated
	 * vaccine ids, names joined with full-width commas, and the latest vaccine date among the
	 * picks.
	 */
	private String vaccine_ids;
	private String vaccine_u_str;
	private String vaccine_date;

	private ListView listView;
	private VaccineAdapter adapter;
	private DatabaseContentProvider provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_select_activity);
		dateString = getIntent().getStringExtra(EXTRA_DATE);
		org_id = getIntent().getStringExtra(EXTRA_ORG_ID);
		provider = new DatabaseContentProvider(getApplicationContext());
		// initView must run before checkVaccine, because checkVaccine sets the adapter and click
		// listener on the listView that initView looks up.
		initView();
		checkVaccine();
	}

	private void initView() {
		CommonTitleView titleView = (CommonTitleView) this.findViewById(R.id.title);
		titleView.setTitle("选择要接种的疫苗");

		View left = this.findViewById(R.id.toptile_left_rel);
		left.setOnClickListener(this);
		left.setVisibility(View.VISIBLE);

		View button = this.findViewById(R.id.btn_all);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);

		titleView.findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);

		TextView rightBtnTv = (TextView) titleView.findViewById(R.id.toptitle_btn_right);
		rightBtnTv.setText("全部疫苗");
		rightBtnTv.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
	}

	/**
	 * Orders doses by their date strings using String.compareTo, so dates sort chronologically
	 * only if they all share one fixed-width format.
	 */
	private Comparator<UserVaccineDose> comparator = new Comparator<UserVaccineDose>() {
		@Override
		public int compare(final UserVaccineDose lhs, final UserVaccineDose rhs) {
			return lhs.getVaccineDate().compareTo(rhs.getVaccineDate());
		}
	};

	private void checkVaccine() {

		final List<UserVaccineDose> userVaccineDoseList = getCurrentDateVaccineDose();

		// A null or empty window leaves the list without an adapter, so the confirm button later
		// reports that nothing is selected.
		if (userVaccineDoseList != null && !userVaccineDoseList.isEmpty()) {

			Collections.sort(userVaccineDoseList, comparator);
			adapter = new VaccineAdapter(VaccineSelectActivity.this, userVaccineDoseList, provider);
			listView.setAdapter(adapter);


			/* 通过Intent传值过来的疫苗，如果在列表中，则自动切换该项疫苗的选中状态 */
			initSelectedVaccine(adapter);

			/* 点击列表项，进行选中与否的状态切换 */
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> patent, final View view, final int position, final long id) {
					final UserVaccineDose userVaccineDose = adapter.getItem(position);
					final Map<Integer, UserVaccineDose> map = adapter.getMap();
					// Selection is keyed by list position: clicking a selected row removes it and
					// clicking an unselected row adds it.
					if (map.containsKey(position)) {
						map.remove(position);
					} else {
						// The check runs before adding, so with five entries already held the
						// sixth is refused and the map never exceeds five.
						if (map.size() > 4) {
							Toast.makeText(getApplicationContext(), "请不要选择超过五个疫苗剂次", Toast.LENGTH_SHORT).show();
							return;
						}
						map.put(position, userVaccineDose);
					}
					adapter.notifyDataSetChanged();
				}
			});

		} else {
			/* 提示当前无可接种疫苗 */
			Toast.makeText(getApplicationContext(), "系统在近期没有可推荐的疫苗，您可以查看更多的疫苗进行选择", Toast.LENGTH_SHORT).show();
		}
	}

	/* 通过Intent传值过来的疫苗，如果在列表中，则滚动至该项并切换其选中状态 */
	private void initSelectedVaccine(final VaccineAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int defaultIndex = -1;
		for (int i = 0; i < adapter.getCount(); ++i) {
			final UserVaccineDose dose = adapter.getItem(i);
			// A missing "doseId" extra reads as 0, so the scan then looks for a dose whose id is
			// 0; the first match wins.
			if (dose.getDoseId() == this.getIntent().getIntExtra("doseId", 0)) {
				defaultIndex = i;
				break;
			}
		}

		if (defaultIndex == -1) {
			return;
		}

		listView.setSelection(defaultIndex);
		final Map<Integer, UserVaccineDose> map = adapter.getMap();
		// The map is empty on the call from checkVaccine, so this branch adds the row; the toggle
		// mirrors a list click.
		if (map.containsKey(defaultIndex)) {
			map.remove(defaultIndex);
		} else {
			if (map.size() > 4) {
				Toast.makeText(getApplicationContext(), "请不要选择超过五个疫苗剂次", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put(defaultIndex, adapter.getItem(defaultIndex));
		}
		adapter.notifyDataSetChanged();
	}

	private void toSelectDate() {
		// adapter is null when no doses were found, and that case is reported the same way as an
		// empty selection.
		if (adapter == null || adapter.getMap().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请先选择需要接种的疫苗", Toast.LENGTH_SHORT).show();
			return;
		}
		String vaccine_ids_temp = "";
		String vaccine_u_str_temp = "";
		String vaccine_date_temp = "";
		// Entries come out in HashMap iteration order rather than list order, so ids and names may
		// not follow the on-screen order; each pick costs one provider query.
		for (Integer key : adapter.getMap().keySet()) {
			final UserVaccineDose userVaccineDose = adapter.getMap().get(key);
			final VaccineDose vaccineDose = provider.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));
			vaccine_ids_temp = vaccine_ids_temp + vaccineDose.getVaccineId() + ",";
			vaccine_u_str_temp = vaccine_u_str_temp + getString(R.string.vaccine_dose_name, vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()) + "，";
			// Keeps the greatest date string, and the empty start value is replaced by the first
			// entry; with picks dated A < B < C this ends at C.
			if (TextUtils.isEmpty(vaccine_date_temp) || vaccine_date_temp.compareTo(userVaccineDose.getVaccineDate()) < 0) {
				vaccine_date_temp = userVaccineDose.getVaccineDate();
			}
		}
		// Each loop pass appended exactly one separator character, so dropping the last character
		// removes the trailing one; the map is non-empty here, so neither string is empty.
		this.vaccine_u_str = vaccine_u_str_temp.substring(0, vaccine_u_str_temp.length() - 1);
		this.vaccine_ids = vaccine_ids_temp.substring(0, vaccine_ids_temp.length() - 1);
		this.vaccine_date = vaccine_date_temp;
		jumpToDateSelect();
	}

	protected void jumpToDateSelect() {
		final Intent intent = new Intent(getApplicationContext(), SelectVaccineReservationDateActivity.class);
		intent.putExtra("org_id", org_id);
		intent.putExtra("date", vaccine_date);
		intent.putExtra("vaccine_u_str", vaccine_u_str);
		intent.putExtra("vaccine_ids", vaccine_ids);
		startActivity(intent);
	}

	/**
	 * 获取所选日期对应月龄前后各最多8条的推荐疫苗剂次
	 */
	private List<UserVaccineDose> getCurrentDateVaccineDose() {
		final DBUserOperator userInfoManager = new DBUserOperator(getApplicationContext());
		final UserInfo userInfo = userInfoManager.findSelector();
		final List<UserVaccineDose> userVaccineDoseList = provider.queryUservaccineDoseList(userInfo.child_id);
		// This is the age tag the child will have on dateString, and it is matched against each
		// dose's own tag below.
		String child_age = DateUtils.getAgeTag(dateString, userInfo.birthDay);
		if (userVaccineDoseList != null) {
			Collections.sort(userVaccineDoseList, comparator);
			int index = 0;
			final int size = userVaccineDoseList.size();
			// The first dose with a matching tag becomes the centre; if none matches, the centre
			// stays 0 and the window starts at the list head.
			for (int j = 0; j < size; j++) {
				final UserVaccineDose userVaccineDose = userVaccineDoseList.get(j);
				if (userVaccineDose.getAgeTag().equals(child_age)) {
					index = j;
					break;
				}
			}
			// The window is [index-8, index+8) clamped to the list: up to eight doses before the
			// match and eight from it onward. For size 20, index 3 gives 0..11 (11 doses) and
			// index 15 gives 7..20 (13 doses).
			int fromIndex = (index - 8 >= 0) ? (index - 8) : 0;
			int toIndex = (index + 8 <= size) ? (index + 8) : size;
			// subList returns a view backed by the sorted list, not a copy.
			return userVaccineDoseList.subList(fromIndex, toIndex);
		}
		// A null list from the provider propagates, and checkVaccine treats it as no
		// recommendations.
		return null;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
			case R.id.toptile_left_rel: {
				finish();
				break;
			}
			// Request code 0 is the only one onActivityResult acts on.
			case R.id.toptitle_btn_right: {
				Intent intent = new Intent(getApplicationContext(), AllVaccineSelectActivity.class);
				intent.putExtra("org_id", org_id);
				startActivityForResult(intent, 0);
				break;
			}
			case R.id.btn_all: {
				toSelectDate();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed pick in the full list closes this screen too, handing its result data to
		// whoever started this activity.
		if (resultCode == RESULT_OK && requestCode == 0) {
			this.setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Binds each dose to a two-line row and holds the selection map that the activity edits; the
	 * activity calls notifyDataSetChanged after each edit so the tick icons refresh.
	 */
	private static class VaccineAdapter extends BaseListAdapter<UserVaccineDose> {
		private DatabaseContentProvider provider;
		/**
		 * Maps a list position to the picked dose; positions stay valid because the list bound to
		 * the adapter is never changed after creation.
		 */
		private Map<Integer, UserVaccineDose> map = new HashMap<Integer, UserVaccineDose>();

		public VaccineAdapter(final Context context, final List<UserVaccineDose> data, final DatabaseContentProvider provider) {
			super(context, data);
			this.provider = provider;
		}

		public Map<Integer, UserVaccineDose> getMap() {
			return map;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final Holder holder;
			// New rows inflate the layout once and cache their child views in a Holder tag, and
			// recycled rows reuse it.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.two_line_item, parent, false);
				holder.first = (TextView) convertView.findViewById(R.id.first_line);
				holder.second = (TextView) convertView.findViewById(R.id.second_line);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final UserVaccineDose userVaccineDose = getItem(position);
			// Each bind queries the provider for the dose details, so every row shown costs one
			// lookup.
			final VaccineDose vaccineDose = provider.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));
			holder.first.setText(getText(R.string.vaccine_dose_name, vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()));

			final StringBuilder secondStr = new StringBuilder();
			// Recommend index "1", "2" and "3" prefix the date with the must, recommend and choose
			// labels; any other value shows the date alone.
			if ("1".equals(vaccineDose.getRecommendIndex())) {
				secondStr.append(getText(R.string.must)).append(" ");
			} else if ("2".equals(vaccineDose.getRecommendIndex())) {
				secondStr.append(getText(R.string.recommend)).append(" ");
			} else if ("3".equals(vaccineDose.getRecommendIndex())) {
				secondStr.append(getText(R.string.choose)).append(" ");
			}
			secondStr.append(userVaccineDose.getVaccineDate());
			holder.second.setText(secondStr.toString());

			// Visibility is set both ways because a recycled row keeps the previous row's state.
			if (map.containsKey(position)) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}

			return convertView;
		}

		private static class Holder {
			TextView first;
			TextView second;
			ImageView select;
		}
	}
}
