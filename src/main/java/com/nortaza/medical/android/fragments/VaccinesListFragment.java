/*
 * Lists the vaccine doses of the currently selected child for one age group, given by ageTag, and
 * opens VaccineDetailActivity for a tapped dose. initData loads every dose of the child returned
 * by DBUserOperator.findSelector from DatabaseContentProvider. It keeps those whose age tag
 * matches and that are marked to be shown. onStart rebuilds the adapter from the database each
 * time the fragment starts, and refresh reloads the same filter into the existing adapter.
 */
package com.nortaza.medical.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.VaccinesListAdapter;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;

import java.util.ArrayList;
import java.util.List;

/**
 * 疫苗一般信息
 */
public final class VaccinesListFragment extends Fragment {
	public String ageTag;
	private ListView listview;
	public static final int SELECT_HOSPITAL = 5;
	private VaccinesListAdapter mAdapter;

	private DBUserOperator dbUserOperator;

	private DatabaseContentProvider provider;

	/**
	 * The age tag travels in the arguments Bundle under "tag", so it survives the fragment being
	 * recreated. onCreate reads it back, so the fragment must be built here or given the same
	 * argument.
	 */
	public static VaccinesListFragment newInstance(String ageTag) {
		VaccinesListFragment fragment = new VaccinesListFragment();
		Bundle args = new Bundle();
		args.putString("tag", ageTag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ageTag = getArguments().getString("tag");

		dbUserOperator = new DBUserOperator(getActivity());

		provider = new DatabaseContentProvider(getActivity());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vaccinelistfragment, container,
				false);
		listview = (ListView) view.findViewById(R.id.vaccine_list_fragment);
		View foot = inflater.inflate(R.layout.vaccine_list_footer, listview,
				false);
		// The footer is added as not selectable, so taps on it never reach the click listener
		// below, whose cast expects a UserVaccineDose.
		listview.addFooterView(foot, null, false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				UserVaccineDose item = (UserVaccineDose) listview
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						VaccineDetailActivity.class);

				// The dose row supplies ids, date, status and site. Names, description and
				// previous dose id come from the VaccineDose looked up by dose id and the row's
				// province id as a string.
				VaccineDose vaccineDose = provider.queryVaccineDose(
						item.getDoseId(),
						String.valueOf(item.getProvinceId()));

				 intent.putExtra("vaccineId", item.getVaccineid());
				 intent.putExtra("doseId", item.getDoseId());
				 intent.putExtra("doseName", vaccineDose.getDose_name());
				 intent.putExtra("vaccineName",vaccineDose.getTradeName());
				 intent.putExtra("vaccineDate", item.getVaccineDate());
				 intent.putExtra("vaccineStatus", item.getVaccineStatus());
				 intent.putExtra("vaccineSite", item.getVaccineSite());
				 intent.putExtra("vaccineDesc", vaccineDose.getVaccineDesc());
				 intent.putExtra("preDoseId", vaccineDose.getPre_dose_id());

				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new adapter is built on every start, so returning to this screen re-reads the
		// database. This is also what sets mAdapter for refresh.
		mAdapter = new VaccinesListAdapter(getActivity(), initData(ageTag));
		listview.setAdapter(mAdapter);
	}

	private List<UserVaccineDose> initData(String ageTag) {
		Log.v("initage","ageTag:"+ageTag);

		UserInfo userInfo = dbUserOperator.findSelector();

		List<UserVaccineDose> userDoseList = new ArrayList<UserVaccineDose>();

		List<UserVaccineDose> vaccineDoses = provider.queryUservaccineDoseList(userInfo.child_id);

		for (int i = 0; i < vaccineDoses.size(); i++) {

			UserVaccineDose item = vaccineDoses.get(i);

			// Matching is an exact string comparison with ageTag, and the database order of the
			// rows is kept.
			if (item.getAgeTag().equals(ageTag)
					&& item.isVaccineShow()) {

				userDoseList.add(item);
			}
		}

		return userDoseList;
	}

	public void refresh() {
		// Needs onStart to have run once, since mAdapter is only created there.
		mAdapter.setData(initData(ageTag));
	}

}
