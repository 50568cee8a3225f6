/*
 * Shows the vaccination sites of one city, passed in as the "city" extra, as an expandable list
 * grouped by area, with a letter bar for jumping between groups. onCreate reads the extra and
 * wires the views in initView. loadData then fetches the city's areas by city id. The response
 * passes through filledData, which tags each area and site with a pinyin initial and sorts the
 * sites, and then setAdapter sorts the areas and binds them. Tapping a site opens
 * OrgDetailsActivity with that site as the "orglist" extra.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.InoculationCity;
import com.nortaza.medical.android.client.bean.InoculationProvince;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetAreaOrgByCityIdRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.inoculation.adapter.InoculationCityAdapter;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityInoculationActivity extends VaccineBaseActivity implements View.OnClickListener {

	private TextView dialog;
	private LetterListView letterListView;
	/**
	 * Built once in setAdapter and null until the first non-empty response; the letter bar
	 * listener and the child click handler both read it.
	 */
	private InoculationCityAdapter adapter;
	private ExpandableListView listView;
	private PinyinUtil pinyinUtil;
	/**
	 * Orders the area groups; LetterComparatorOrg below orders the sites inside each group.
	 */
	private LetterComparator letterComparator;
	private LetterComparatorOrg letterComparatorOrg;

	/**
	 * City from the launching intent. When it is null, the title is left as is and nothing is
	 * loaded.
	 */
	private InoculationProvince.City city;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.city_inoculation);

		city = (InoculationProvince.City) getIntent().getSerializableExtra("city");

		initView();

		// loadData dereferences city for its id, so it runs only when the extra was present.
		if (city != null) {
			loadData();
		}
	}

	private void initView() {
		if (city != null && !TextUtils.isEmpty(city.getCityName())) {
			CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
			title.setTitle(city.getCityName());
		}

		RelativeLayout toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setVisibility(View.VISIBLE);
		toptile_left_rel.setOnClickListener(this);

		pinyinUtil = PinyinUtil.getInstance();
		letterComparator = new LetterComparator();
		letterComparatorOrg = new LetterComparatorOrg();

		letterListView = (LetterListView) findViewById(R.id.letter);
		// The letter bar stays hidden until a response with at least one area arrives, so no
		// letter can be touched before the adapter exists.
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
				InoculationCity.Orglist orglist = (InoculationCity.Orglist) adapter.getChild(groupPosition,
				        childPosition);
				startActivity(new Intent(CityInoculationActivity.this, OrgDetailsActivity.class).putExtra("orglist",
				        orglist));
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}

	private void loadData() {

		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(final Object response) {
				// The body is a JSON object whose "data" field holds the array of areas, each
				// carrying its own site list.
				List<InoculationCity> infos = JSON.parseArray(
						JSON.parseObject(response.toString()).getString("data"), InoculationCity.class);

				// An empty array leaves the list unbound and the letter bar hidden.
				if (infos.size() > 0) {
					letterListView.setVisibility(View.VISIBLE);
					List<InoculationCity> list = filledData(infos);
					setAdapter(list);
				}
			}

			// Failures are not handled here; the screen keeps whatever it already showed.
			@Override
			public void handleErrorData(final String info) {
			}
		}, "", true, true, "").execute(new GetAreaOrgByCityIdRequest(city.getCity_id()));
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

	private void setAdapter(final List<InoculationCity> list) {
		// Sorts in place by area letter, with A–Z first and "#" last. Collections.sort is stable,
		// so areas that share a letter keep their response order.
		Collections.sort(list, letterComparator);

		// The adapter is created with the first list only; later lists reach it through setData.
		if (adapter == null) {
			adapter = new InoculationCityAdapter(this, list);
		}

		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}

	}

	/**
	 * Tags every area and every site with an uppercase pinyin initial, or "#" when that initial is
	 * not A–Z, and replaces each area's site list with a sorted copy. The same objects are changed
	 * in place and returned in a new list in input order. getSelling must return a non-empty
	 * string, because substring(0, 1) throws on an empty one.
	 */
	private List<InoculationCity> filledData(final List<InoculationCity> inoculationCities) {
		List<InoculationCity> cityList = new ArrayList<InoculationCity>();

		for (int i = 0; i < inoculationCities.size(); i++) {
			InoculationCity cityItem = inoculationCities.get(i);

			List<InoculationCity.Orglist> orglists = inoculationCities.get(i).getOrglist();

			List<InoculationCity.Orglist> sortedOrglists = new ArrayList<InoculationCity.Orglist>();
			for (int j = 0; j < orglists.size(); j++) {
				InoculationCity.Orglist orglist = orglists.get(j);

				String data = pinyinUtil.getSelling(orglist.getOrg_name());
				// Example: a spelling starting with "b" gives sortData "B" and the site gets
				// letter "B"; a spelling starting with "1" fails the A–Z match and gets "#".
				String sortData = data.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortData.matches("[A-Z]")) {
					orglist.setOrgLetters(sortData.toUpperCase());
				} else {
					orglist.setOrgLetters("#");
				}
				sortedOrglists.add(orglist);
			}

			// Sites within an area follow the same letter rule through LetterComparatorOrg.
			Collections.sort(sortedOrglists, letterComparatorOrg);
			cityItem.setOrglist(sortedOrglists);

			String data = pinyinUtil.getSelling(cityItem.getAreaName());
			String sortData = data.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortData.matches("[A-Z]")) {
				cityItem.setCityLetter(sortData.toUpperCase());
			} else {
				cityItem.setCityLetter("#");
			}

			cityList.add(cityItem);
		}

		return cityList;
	}

	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character of the touched letter is used. A result of -1 means no
			// group has that letter, and the list is left where it is.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				listView.setSelectedGroup(position);
			}
		}
	}

	/**
	 * Orders areas by letter: equal letters tie, "@" goes before any other letter, "#" after any
	 * other, and the rest compare as strings. Example: lhs "#" and rhs "A" skip the first two
	 * branches and return 1 in the third, so "#" groups end up last.
	 */
	public class LetterComparator implements Comparator<InoculationCity> {
		@Override
		public int compare(final InoculationCity lhs, final InoculationCity rhs) {
			if (lhs.getCityLetter().equals(rhs.getCityLetter())) {
				return 0;
			} else if (lhs.getCityLetter().equals("@") || rhs.getCityLetter().equals("#")) {
				return -1;
			} else if (lhs.getCityLetter().equals("#") || rhs.getCityLetter().equals("@")) {
				return 1;
			} else {
				return lhs.getCityLetter().compareTo(rhs.getCityLetter());
			}
		}
	}

	/**
	 * Same ordering as LetterComparator, applied to site letters.
	 */
	public class LetterComparatorOrg implements Comparator<InoculationCity.Orglist> {
		@Override
		public int compare(final InoculationCity.Orglist lhs, final InoculationCity.Orglist rhs) {
			if (lhs.getOrgLetters().equals(rhs.getOrgLetters())) {
				return 0;
			} else if (lhs.getOrgLetters().equals("@") || rhs.getOrgLetters().equals("#")) {
				return -1;
			} else if (lhs.getOrgLetters().equals("#") || rhs.getOrgLetters().equals("@")) {
				return 1;
			} else {
				return lhs.getOrgLetters().compareTo(rhs.getOrgLetters());
			}
		}
	}

}
