/*
 * Shows the selected child's vaccine doses in a pinned-header list, grouped under month-age
 * headers, and lets the user pick up to five doses. The picks go either forward to the
 * date-selection screen or back to the caller as a result. getVaccineDose groups the doses by the
 * month age parsed from each age tag, sorts headers by age and doses by date, links each header to
 * the next, and flattens everything into one list for VaccineAdapter. The adapter's position-keyed
 * map holds the selection and is shared by click handling, the preselect in initView, toSelectDate
 * and back. On open, the list either jumps to and toggles the dose named by the "doseId" extra, or
 * scrolls to the header nearest the child's current month age.
 */
package com.nortaza.medical.android.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nortaza.medical.android.view.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens to scrolling only so it can forward each event to the pinned-header list, which redraws
 * its pinned header.
 */
public class AllVaccineSelectActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private String org_id;
	/**
	 * vaccine_u_str, vaccine_ids and vaccine_date are filled by toSelectDate just before
	 * jumpToDateSelect copies them into the next screen's intent.
	 */
	private String vaccine_u_str;
	private String vaccine_ids;
	private String vaccine_date;

	private DatabaseContentProvider provider;
	private PinnedHeaderListView listView;
	private VaccineAdapter adapter;
	private Button btn_next;
	/**
	 * Overwritten in initView from the "doseId" extra, which yields 0 rather than -1 when the
	 * extra is absent.
	 */
	private int doseId=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_vaccine_select_activity);
		// Must be created before initView, because getVaccineDose and the adapter query doses
		// through it.
		provider = new DatabaseContentProvider(getApplicationContext());
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		CommonTitleView view = (CommonTitleView) findViewById(R.id.title);
		view.setTitle("全部疫苗");
		View relative = findViewById(R.id.toptile_left_rel);
		relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		relative.setVisibility(View.VISIBLE);
		listView = (PinnedHeaderListView) findViewById(R.id.list);
		listView.setOnScrollListener(this);
		// getVaccineDose returns null when no user is selected, and the adapter is built with that
		// list as returned.
		adapter = new VaccineAdapter(this, getVaccineDose(), provider);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object o = adapter.getItem(position);
				// Header rows are ignored; only dose rows toggle selection.
				if (o instanceof UserVaccineDose) {
					UserVaccineDose dose = (UserVaccineDose) adapter
							.getItem(position);
					Map<Integer, UserVaccineDose> maps = adapter.getMap();
					// Selection is keyed by list position, so clicking an already selected row
					// deselects it.
					if (maps.containsKey(position)) {
						maps.remove(position);
					} else {
						// Rejects a sixth pick: with five entries already stored, size is 5, the
						// toast shows and nothing is added.
						if (maps.size() > 4) {
							Toast.makeText(getApplicationContext(),
									"请不要选择超过五个疫苗剂次",
									Toast.LENGTH_SHORT).show();
							return;
						}
						maps.put(position, dose);
					}
					// Redraw so getView shows or hides each row's check icon from map membership.
					adapter.notifyDataSetChanged();
				}
			}
		});

		org_id = getIntent().getStringExtra("org_id");
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSelectDate();
			}
		});
		// Because the default is 0, this branch runs unless the caller explicitly passes -1.
		doseId = getIntent().getIntExtra("doseId", 0);
		if (doseId != -1) {
			if(adapter != null){
			int itemIndex = -1;
			// Linear scan for the first dose row whose dose id equals the extra; header rows are
			// skipped.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof UserVaccineDose) {
					UserVaccineDose dose = (UserVaccineDose) adapter.getItem(i);
					if (dose.getDoseId() == getIntent().getIntExtra("doseId", 0)) {
						itemIndex = i;
						break;
					}
				}
			}
			if (itemIndex != -1) {
				// Scrolls to the matched row, then toggles it under the same five-dose rule as a
				// click.
				listView.setSelection(itemIndex);
				Map<Integer, UserVaccineDose> maps = adapter.getMap();
				if (maps.containsKey(itemIndex)) {
					maps.remove(itemIndex);
				} else {
					if (maps.size() > 4) {
						Toast.makeText(getApplicationContext(),
								"请不要选择超过五个疫苗剂次",
								Toast.LENGTH_SHORT).show();
						return;
					}
					maps.put(itemIndex, (UserVaccineDose) adapter.getItem(itemIndex));
				}
				adapter.notifyDataSetChanged();
			}else{
				// No row has the requested dose id, so fall back to the age-based scroll.
				positionToClosedAge();
			}
		}
		}else{
			positionToClosedAge();
		}
	}

	/**
	 * 定位到离当前接种年龄最近的位置
	 */
	private void positionToClosedAge() {
		DBUserOperator dbUserOperator = new DBUserOperator(this);
		UserInfo userInfo = dbUserOperator.findSelector();
		// Nothing to position without a selected user or a built list.
		if (userInfo == null || adapter.getData() == null) {
			return;
		}
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String curDateStr = formatter.format(curDate);
		// 获取月龄的整数形式
		int ageMonth = DateUtils.getAgeMonthCount(curDateStr,
				userInfo.birthDay);
		// Headers are in ascending age order. The loop stops at the first header whose age equals
		// ageMonth, at its next header when that one equals ageMonth, or at the current header
		// when the next is older. Example: headers 0, 2, 6 and ageMonth 4. Header 0 fails all
		// tests (4 < 2 is false); header 2 passes 4 < 6, so header 2 is chosen. An age beyond the
		// last header matches nothing and leaves the index at 0.
		List<Object> datas = adapter.getData();
		int size = datas.size();
		int selectItemIndex = 0;
		for (int i = 0; i < size; i++) {
			Object headerModelObject = datas.get(i);
			if (headerModelObject instanceof PinnedHeaderListHeaderModel) {// 遍历header
				PinnedHeaderListHeaderModel headerModel = (PinnedHeaderListHeaderModel) headerModelObject;
				PinnedHeaderListHeaderModel next = headerModel.getmNextModel();
				if (ageMonth == headerModel.getmCurrentHeaderAge()) {
					selectItemIndex = i;
					break;
				} else if (next != null
						&& ageMonth == next.getmCurrentHeaderAge()) {
					selectItemIndex = datas.indexOf(next);
					break;
				} else if (next != null
						&& ageMonth < next.getmCurrentHeaderAge()) {
					selectItemIndex = i;
					break;
				}
			}
		}
		listView.setSelection(selectItemIndex);
	}

	/**
	 * 选完疫苗后继续跳转
	 */
	private void toSelectDate() {
		// The next screen needs at least one dose.
		if (adapter == null || adapter.getMap().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请先选择需要接种的疫苗",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String vaccineIds = "";
		String vaccineNames = "";
		String date = "";
		// Iterates a HashMap, so ids and names come out in map order, not list order.
		Iterator positions = adapter.getMap().keySet().iterator();
		while (positions.hasNext()) {
			Integer position = (Integer) positions.next();
			UserVaccineDose userVaccineDose = adapter
					.getMap().get(position);
			VaccineDose vaccineDose = provider.queryVaccineDose(
					userVaccineDose.getDoseId(),
					String.valueOf(userVaccineDose.getProvinceId()));
			// Each id gets a trailing comma, trimmed below; the non-empty check above keeps the
			// substring from going negative.
			vaccineIds += vaccineDose.getVaccineId() + ",";
			vaccineNames += (this.getString(R.string.vaccine_dose_name,
					vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()) + "，");
			// Keeps the greatest vaccine date string by String.compareTo across all picked doses.
			if (TextUtils.isEmpty(date)
					|| (date.compareTo(userVaccineDose.getVaccineDate()) < 0))
				date = userVaccineDose.getVaccineDate();
		}
		vaccine_u_str = vaccineNames.substring(0, vaccineNames.length() - 1);
		vaccine_ids = vaccineIds.substring(0, vaccineIds.length() - 1);
		vaccine_date = date;
		jumpToDateSelect();
	}

	protected void jumpToDateSelect() {
		Intent intent = new Intent(getApplicationContext(),
				SelectVaccineReservationDateActivity.class);
		intent.putExtra("org_id", org_id);
		intent.putExtra("date", vaccine_date);
		intent.putExtra("vaccine_u_str", vaccine_u_str);
		intent.putExtra("vaccine_ids", vaccine_ids);
		startActivity(intent);
	}

	private void back() {
		// A result is set only when something is selected; otherwise the activity just finishes.
		// Unlike toSelectDate, this returns dose ids rather than vaccine ids.
		if (adapter != null && !adapter.getMap().isEmpty()) {
			String doseIds = "";
			String vaccineNames = "";
			String date = "";
			Iterator positions = adapter.getMap().keySet().iterator();
			while (positions.hasNext()) {
				Integer position = (Integer) positions.next();
				UserVaccineDose userVaccineDose = adapter
						.getMap().get(position);
				VaccineDose vaccineDose = provider.queryVaccineDose(
						userVaccineDose.getDoseId(),
						String.valueOf(userVaccineDose.getProvinceId()));
				doseIds += vaccineDose.getDose_id() + ",";
				vaccineNames += (this.getString(R.string.vaccine_dose_name,
						vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()) + "，");
				if (TextUtils.isEmpty(date)
						|| (date.compareTo(userVaccineDose.getVaccineDate()) < 0))
					date = userVaccineDose.getVaccineDate();
			}
			Intent idd = new Intent();
			// Comma-joined dose ids and names with the last separator removed, plus the greatest
			// date string.
			idd.putExtra("id", doseIds.substring(0, doseIds.length() - 1));
			idd.putExtra("name", vaccineNames.substring(0, vaccineNames.length() - 1));
			idd.putExtra("date", date);
			setResult(Activity.RESULT_OK, idd);
		}
		finish();
	}

	private List<Object> getVaccineDose() {
		DBUserOperator dbUserOperator = new DBUserOperator(this);
		UserInfo userInfo = dbUserOperator.findSelector();
		if (userInfo != null) {
			List<UserVaccineDose> result;
			// Doses for the selected child; the method returns null when no user is selected.
			result = provider.queryUservaccineDoseList(userInfo.child_id);
			List<Object> objects = new ArrayList<Object>();
			Map<PinnedHeaderListHeaderModel, List<UserVaccineDose>> headerModelMap = new HashMap<PinnedHeaderListHeaderModel, List<UserVaccineDose>>();
			int resultSize = result.size();
			for (int i = 0; i < resultSize; i++) {
				UserVaccineDose userVaccineDose = result.get(i);
				String ageTag = userVaccineDose.getAgeTag();
				// Headers compare equal by month age alone, so tags that parse to the same age
				// share one bucket, labelled with the first tag seen.
				PinnedHeaderListHeaderModel header = new PinnedHeaderListHeaderModel();
				header.setmAgeText(ageTag);
				header.setmCurrentHeaderAge(paeseAgeTag(ageTag));// 设置所属月龄
				if (!headerModelMap.containsKey(header)) {
					List<UserVaccineDose> tempList = new ArrayList<UserVaccineDose>();
					tempList.add(userVaccineDose);
					headerModelMap.put(header, tempList);
				} else {
					headerModelMap.get(header).add(userVaccineDose);
				}
			}
			Set<PinnedHeaderListHeaderModel> headerModels = headerModelMap
					.keySet();
			ArrayList<PinnedHeaderListHeaderModel> headerModelList = new ArrayList<PinnedHeaderListHeaderModel>();
			headerModelList.addAll(headerModels);
			Comparator comparator_header = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					PinnedHeaderListHeaderModel o1_header = (PinnedHeaderListHeaderModel) o1;
					PinnedHeaderListHeaderModel o2_header = (PinnedHeaderListHeaderModel) o2;
					// Ascending month age; the values are small month counts, so the subtraction
					// cannot overflow.
					return o1_header.getmCurrentHeaderAge()
							- o2_header.getmCurrentHeaderAge();
				}
			};
			Collections.sort(headerModelList, comparator_header);
			int headerSize = headerModelList.size();
			int idx = 0;
			for (PinnedHeaderListHeaderModel headerModel : headerModelList) {
				List<UserVaccineDose> list = headerModelMap.get(headerModel);
				// Links each header to the one after it; the last keeps a null next, which
				// positionToClosedAge relies on.
				if (idx < headerSize - 1) {
					headerModel.setmNextModel(headerModelList.get(idx + 1));
				}
				if (list != null) {
					objects.add(headerModel);
					// Doses under one header are ordered by vaccine date string.
					Collections.sort(list, comparator);
					objects.addAll(list);
				}
				idx++;
			}
			return objects;
		}
		return null;
	}

	/**
	 * 解析出该疫苗所对应的月龄数.例如: 2个月 2周岁 1周岁2个月
	 */
	public int paeseAgeTag(String ageTag) {
		// Examples: "刚出生" gives 0; "2周岁" gives 2×12 = 24; "1周岁2个月" takes "1" before 周 and "2"
		// between 岁 and 个, giving 14; "2个月" gives 2. A tag with none of these markers gives 0.
		// ageTag must be non-null, since equals is called on it.
		int age = 0;
		if (ageTag.equals("刚出生")) {
			age = 0;
		} else if (ageTag.contains("周岁")) {
			String mutch = ageTag.substring(0, ageTag.indexOf("周"));
			if (ageTag.contains("个月")) {
				String mutch_n = ageTag.substring(ageTag.indexOf("岁") + 1,
						ageTag.indexOf("个"));
				age = stirngToInt(mutch) * 12 + stirngToInt(mutch_n);
			} else {
				age = stirngToInt(mutch) * 12;
			}
		} else {
			Log.i("AllselectVaccinateaag", ageTag);

			int end = ageTag.indexOf("个");
			if ((end >= 0) && (end <= (ageTag.length() - 1))) {
				String mutch = ageTag.substring(0, end);
				age = stirngToInt(mutch);
			}
		}
		return age;
	}

	/**
	 * Returns 0 for text that is not an integer, printing the exception instead of throwing.
	 */
	public static int stirngToInt(String str) {
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Orders doses by comparing their vaccine date strings.
	 */
	private Comparator<UserVaccineDose> comparator = new Comparator<UserVaccineDose>() {
		@Override
		public int compare(UserVaccineDose lhs, UserVaccineDose rhs) {
			return lhs.getVaccineDate().compareTo(rhs.getVaccineDate());
		}
	};

	/**
	 * Items are a flat mix of header models and doses. Selection is kept in map, keyed by list
	 * position, so it follows positions rather than dose identity.
	 */
	private static class VaccineAdapter extends BaseListAdapter<Object>
			implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
		private DatabaseContentProvider provider;
		private Map<Integer, UserVaccineDose> map = new HashMap<Integer, UserVaccineDose>();

		public VaccineAdapter(Context context, List<Object> list,
				DatabaseContentProvider provider) {
			super(context, list);
			this.provider = provider;
		}

		public Map<Integer, UserVaccineDose> getMap() {
			return map;
		}

		public void setSelect(int position) {
			map.containsKey(position);
		}

		/**
		 * Type 0 is a header and type 1 a dose row. With two view types, ListView recycles each
		 * kind separately, so a convertView always matches the branch that casts it.
		 */
		@Override
		public int getItemViewType(int position) {
			Object o = getItem(position);
			if (o instanceof PinnedHeaderListHeaderModel)
				return 0;
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case 0:
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.all_vaccine_list_header, parent, false);
				}
				((TextView) convertView)
						.setText(((PinnedHeaderListHeaderModel) getItem(position))
								.getmAgeText());
				break;
			case 1:
				Holder h;
				if (convertView == null) {
					h = new Holder();
					convertView = inflater
							.inflate(R.layout.two_line_item, parent, false);
					h.first = (TextView) convertView
							.findViewById(R.id.first_line);
					h.second = (TextView) convertView
							.findViewById(R.id.second_line);
					h.select = (ImageView) convertView
							.findViewById(R.id.select);
					h.tv_state = (TextView) convertView
							.findViewById(R.id.tv_state);
					convertView.setTag(h);
				} else
					h = (Holder) convertView.getTag();
				UserVaccineDose userVaccineDose = (UserVaccineDose) getItem(position);
				// Each bind runs a database lookup for the dose's name, description and
				// recommendation level.
				VaccineDose vaccineDose = provider.queryVaccineDose(
						userVaccineDose.getDoseId(),
						String.valueOf(userVaccineDose.getProvinceId()));
				h.first.setText(this.getText(R.string.vaccine_dose_name,
						vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()));
				StringBuilder sb = new StringBuilder();
				// Recommendation index "1", "2" and "3" prefix the must, recommend and choose
				// strings; any other value adds no prefix.
				if ("1".equals(vaccineDose.getRecommendIndex()))
					sb.append(getText(R.string.must)).append(" ");
				else if ("2".equals(vaccineDose.getRecommendIndex()))
					sb.append(getText(R.string.recommend)).append(" ");
				else if ("3".equals(vaccineDose.getRecommendIndex()))// 自选
					sb.append(getText(R.string.choose)).append(" ");
				sb.append(userVaccineDose.getVaccineDate());
				h.second.setText(sb.toString());
				if (map.containsKey(position)) {
					h.select.setVisibility(View.VISIBLE);
				} else {
					h.select.setVisibility(View.GONE);
				}
				String state = userVaccineDose.getVaccineStatus();
				// Status "1" shows not vaccinated; every other value, including null, shows
				// vaccinated.
				if ("1".equals(state)) {
					h.tv_state.setText("未接种");
				} else {
					h.tv_state.setText("已接种");
				}
				break;
			}

			return convertView;
		}

		private static class Holder {
			TextView first;
			TextView second;
			ImageView select;
			TextView tv_state;
		}

		@Override
		public boolean isSectionHeader(int position) {
			// The bound check lets the pinned list probe past the end without failing.
			return position < getCount() && getItemViewType(position) == 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Walks backward to the nearest header at or before position; the result is that
			// header's list position, or 0 when none exists.
			for (int i = position; i >= 0; i--) {
				if (isSectionHeader(i))
					return i;
			}
			return 0;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			// section is a header's list position from getSectionForPosition, so getItem here
			// returns a header model.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.all_vaccine_list_header, parent, false);
			}
			((TextView) convertView)
					.setText(((PinnedHeaderListHeaderModel) getItem(section))
							.getmAgeText());
			return convertView;
		}

		@Override
		public int getSectionHeaderViewType(int section) {
			return 0;
		}
	}

	/**
	 * Equality and hash use only the month age, so in getVaccineDose it works as a per-age bucket
	 * key. mNextModel forms a chain in ascending age.
	 */
	public static class PinnedHeaderListHeaderModel {
		private String mAgeText;
		private int mCurrentHeaderAge;
		private PinnedHeaderListHeaderModel mNextModel;

		public String getmAgeText() {
			return mAgeText;
		}

		public void setmAgeText(String mAgeText) {
			this.mAgeText = mAgeText;
		}

		public int getmCurrentHeaderAge() {
			return mCurrentHeaderAge;
		}

		public void setmCurrentHeaderAge(int mCurrentHeaderAge) {
			this.mCurrentHeaderAge = mCurrentHeaderAge;
		}

		// 获取下一个header
		public PinnedHeaderListHeaderModel getmNextModel() {
			return mNextModel;
		}

		public void setmNextModel(PinnedHeaderListHeaderModel mNextModel) {
			this.mNextModel = mNextModel;
		}

		// 月龄相同即相等
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof PinnedHeaderListHeaderModel) {
				PinnedHeaderListHeaderModel headerModel = (PinnedHeaderListHeaderModel) obj;
				return headerModel.getmCurrentHeaderAge() == mCurrentHeaderAge;
			}
			return false;
		}

		// 实现了euqals方法一定要实现hashcode方法
		@Override
		public int hashCode() {
			return mCurrentHeaderAge;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Hands the scroll event and adapter to the list so it can update the pinned header.
		listView.onMyScroll(view, adapter, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}
}
