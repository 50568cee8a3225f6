/*
 * Lists provinces and their cities as an expandable list with a letter bar for jumping to a
 * province group. Tapping a city opens CityInoculationActivity with that city as the "city" extra.
 * onCreate wires the views, and then getProvinceAdapter requests the province list. The response
 * passes through filledData, which tags each province and city with a pinyin initial and sorts
 * each province's cities, and then setAdapter sorts the provinces and binds them.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.InoculationProvince;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetProvienceRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter.InoculationAdapter;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InoculationActivity extends VaccineBaseActivity implements View.OnClickListener {

	private TextView dialog;
	private LetterListView letterListView;
	/**
	 * Built once in setAdapter and null until the first non-empty response; the letter bar
	 * listener and the child click handler both read it.
	 */
	private InoculationAdapter adapter;
	private ExpandableListView listView;
	private PinyinUtil pinyinUtil;
	private LetterComparator letterComparator;
	private LetterComparatorCity letterCityComparator;

	/**
	 * Page tracking starts here under the same id that onPause ends, so each visit gets a matched
	 * start and end in both analytics services.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("A0303"); // 统计页面
		StatService.trackBeginPage(this,"A0303");
	}
	@Override
	protected void onPause(){
		super.onPause();

		MobclickAgent.onPageEnd("A0303");
		StatService.trackEndPage(this,"A0303");
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inoculation);

		initView();

		getProvinceAdapter();
	}

	private void initView() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("接种点库");

		RelativeLayout toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setVisibility(View.VISIBLE);
		toptile_left_rel.setOnClickListener(this);

		pinyinUtil = PinyinUtil.getInstance();
		letterComparator = new LetterComparator();
		letterCityComparator = new LetterComparatorCity();

		letterListView = (LetterListView) findViewById(R.id.letter);
		// The bar stays hidden until at least one province arrives, so the letter listener never
		// runs before the adapter exists.
		letterListView.setVisibility(View.GONE);
		dialog = (TextView) findViewById(R.id.dialog);
		dialog.setVisibility(View.GONE);
		letterListView.setTextView(dialog);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		listView = (ExpandableListView) findViewById(R.id.vaccine_library_list);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
			        final int childPosition, final long id) {
				InoculationProvince.City city = (InoculationProvince.City) adapter.getChild(groupPosition,
				        childPosition);

				startActivity(new Intent(InoculationActivity.this, CityInoculationActivity.class).putExtra("city", city));
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}

	private void getProvinceAdapter() {

		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(final Object response) {
				// The body is a JSON object whose "data" field holds the province array, each
				// province carrying its city list.
				List<InoculationProvince> infos = JSON.parseArray(
						JSON.parseObject(response.toString()).getString("data"), InoculationProvince.class);
				// An empty array binds nothing and keeps the letter bar hidden.
				if (infos.size() > 0) {
					letterListView.setVisibility(View.VISIBLE);
					List<InoculationProvince> list = filledData(infos);
					setAdapter(list);
				}
			}

			// Errors are ignored; the list stays as it was.
			@Override
			public void handleErrorData(final String info) {
			}
		}, "", true, true, "").execute(new GetProvienceRequest());
	}

	private void setAdapter(final List<InoculationProvince> list) {
		// Sorts provinces in place by letter, with "#" last. The sort is stable, so provinces that
		// share a letter keep their response order.
		Collections.sort(list, letterComparator);

		// The adapter is created with the first list; later lists go through setData instead of a
		// new adapter.
		if (adapter == null) {
			adapter = new InoculationAdapter(this, list);
		}

		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}

	}

	/**
	 * Tags each city and each province with an uppercase pinyin initial, or "#" when it is not
	 * A–Z. It then replaces each province's city list with a copy sorted by LetterComparatorCity.
	 * Objects are changed in place and collected in input order. getSelling must return a
	 * non-empty string, since substring(0, 1) throws otherwise.
	 */
	private List<InoculationProvince> filledData(final List<InoculationProvince> inoculationProvinces) {
		List<InoculationProvince> provinceList = new ArrayList<InoculationProvince>();
		for (int i = 0; i < inoculationProvinces.size(); i++) {
			InoculationProvince province = inoculationProvinces.get(i);
			List<InoculationProvince.City> originalCities = province.getCity();

			List<InoculationProvince.City> sortedCities = new ArrayList<InoculationProvince.City>();
			for (int j = 0; j < originalCities.size(); j++) {
				InoculationProvince.City city = originalCities.get(j);

				String data = pinyinUtil.getSelling(city.getCityName());
				// Example: a spelling starting with "s" gives "S"; one starting with "2" fails the
				// [A-Z] match and the city gets "#".
				String sortData = data.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortData.matches("[A-Z]")) {
					city.setCityLetters(sortData.toUpperCase());
				} else {
					city.setCityLetters("#");
				}
				sortedCities.add(city);
			}

			// Cities are sorted before the province's own letter is set; the two steps are
			// independent.
			Collections.sort(sortedCities, letterCityComparator);
			province.setCity(sortedCities);

			String data = pinyinUtil.getSelling(province.getProvinceName());
			String sortData = data.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortData.matches("[A-Z]")) {
				province.setProvinceLetters(sortData.toUpperCase());
			} else {
				province.setProvinceLetters("#");
			}

			provinceList.add(province);
		}

		return provinceList;
	}

	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Uses only the first character of the touched letter. When -1 comes back, no province
			// has that letter and the selection is not changed.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				listView.setSelectedGroup(position);
			}
		}
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Equal letters tie, "@" sorts before any other letter, "#" after any other, and the rest
	 * compare as strings. Example: lhs "B" and rhs "#" return -1 in the second branch, so "B"
	 * comes first.
	 */
	public class LetterComparator implements Comparator<InoculationProvince> {
		@Override
		public int compare(final InoculationProvince lhs, final InoculationProvince rhs) {
			if (lhs.getProvinceLetters().equals(rhs.getProvinceLetters())) {
				return 0;
			} else if (lhs.getProvinceLetters().equals("@") || rhs.getProvinceLetters().equals("#")) {
				return -1;
			} else if (lhs.getProvinceLetters().equals("#") || rhs.getProvinceLetters().equals("@")) {
				return 1;
			} else {
				return lhs.getProvinceLetters().compareTo(rhs.getProvinceLetters());
			}
		}
	}

	/**
	 * Same rule as LetterComparator, applied to city letters so cities within a province follow
	 * the province ordering.
	 */
	public class LetterComparatorCity implements Comparator<InoculationProvince.City> {
		@Override
		public int compare(final InoculationProvince.City lhs, final InoculationProvince.City rhs) {
			if (lhs.getCityLetters().equals(rhs.getCityLetters())) {
				return 0;
			} else if (lhs.getCityLetters().equals("@") || rhs.getCityLetters().equals("#")) {
				return -1;
			} else if (lhs.getCityLetters().equals("#") || rhs.getCityLetters().equals("@")) {
				return 1;
			} else {
				return lhs.getCityLetters().compareTo(rhs.getCityLetters());
			}
		}
	}

}
