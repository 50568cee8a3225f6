/*
 * Shows a list of vaccine descriptions fetched from the server, sorted by the first pinyin letter
 * of each description, with a letter index bar that jumps to the matching section.
 * onActivityCreated starts the request. Its callback tags each VaccineInfo with a letter in
 * filledData, then setAdapter sorts the list and hands it to the adapter. Tapping a row opens
 * VaccineLibraryDetailsActivity with that vaccine's id and description. The adapter field is
 * shared with the letter listener, which does nothing until the first load has created it.
 */
package com.nortaza.medical.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.adapter.VaccineLibraryAdapter;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.net.GetVaccinesRequset;
import com.nortaza.medical.android.net.GetVaccinesResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.LetterComparator;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VaccineLibraryFragment extends Fragment {
	private LetterListView letterListView;
	private TextView dialog;
	private VaccineLibraryAdapter adapter;
	private ListView listView;
	private LetterComparator letterComparator;
	private PinyinUtil pinyinUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are created before any view or request exists, so filledData and setAdapter
		// can rely on them being set.
		pinyinUtil = PinyinUtil.getInstance();
		letterComparator = new LetterComparator();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View curFragView = inflater.inflate(R.layout.vaccine_library_fragment,
				container, false);
		CommonTitleView title = (CommonTitleView) curFragView
				.findViewById(R.id.title);
		title.setTitle("疫苗库");
		letterListView = (LetterListView) curFragView
				.findViewById(R.id.letter);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		dialog = (TextView) curFragView.findViewById(R.id.dialog);
		dialog.setVisibility(View.GONE);
		letterListView.setTextView(dialog);
		listView = (ListView) curFragView.findViewById(R.id.vaccine_library_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read back from the list view, so position indexes the letter-sorted
				// list given to the adapter, not the server order.
				VaccineInfo vaccineInfo = (VaccineInfo)listView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),VaccineLibraryDetailsActivity.class);
				intent.putExtra("vaccine_id",vaccineInfo.vaccine_id);
				intent.putExtra("vaccineDesc",vaccineInfo.vaccineDesc);
				startActivity(intent);
			}
		});
		return curFragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts only after the view exists, because the callback ends in setAdapter,
		// which uses listView.
		getVaccineAdapter();
	}

	private void getVaccineAdapter() {
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(getActivity(),
				new IUpdateData() {
					@Override
					public void updateUi(Object data) {
						// The response is parsed from data.toString(). An empty list leaves
						// whatever is already shown, and handleErrorData below ignores failures,
						// so the screen stays as it was.
						GetVaccinesResponse vaccinesResponse = new GetVaccinesResponse();
						vaccinesResponse.paseRespones(data.toString());
						if(vaccinesResponse.list.size() > 0) {
							List<VaccineInfo> vaccineInfos = filledData(vaccinesResponse.list);
							setAdapter(vaccineInfos);
						}
					}

					@Override
					public void handleErrorData(String data) {
					}

				}, "", true, true, "");
		// The task runs a single GetVaccinesRequset, and its result reaches updateUi above.
		task.execute(new NortazaMedicalRequest[] { new GetVaccinesRequset() });
	}

	private void setAdapter(List<VaccineInfo> list) {
		// Sorting happens in place before the list reaches the adapter, so row positions and
		// letter sections follow the sorted order.
		Collections.sort(list, letterComparator);
		// The adapter is built once, from the first non-empty list. Once it is attached to
		// listView, later loads only replace its data through setData.
		if(adapter == null) {
			adapter = new VaccineLibraryAdapter(getActivity(), list);
		}
		if(listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}
	}

	private List<VaccineInfo> filledData(List<VaccineInfo> vaccineInfos) {
		List<VaccineInfo> vaccineInfoArrayList = new ArrayList<VaccineInfo>();
		for (int i = 0; i < vaccineInfos.size();i ++) {
			VaccineInfo vaccineInfo = vaccineInfos.get(i);
			// Example: a description whose pinyin spelling starts with 'b' gets 'B', and one whose
			// spelling starts with a digit or other non-letter gets '#'. The tag is written onto
			// the same VaccineInfo objects, and the returned list keeps them in server order.
			String pinyin = pinyinUtil.getSelling(vaccineInfo.vaccineDesc);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				vaccineInfo.vaccineDescLetters = sortString.toUpperCase();
			} else {
				vaccineInfo.vaccineDescLetters = "#";
			}
			vaccineInfoArrayList.add(vaccineInfo);
		}
		return vaccineInfoArrayList;
	}

	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String letter) {
			// the list may not be loaded yet
			if (adapter == null) {
				return;
			}
			// A result of -1 means no row carries that letter, so the list stays where it is.
			int position = adapter.getPositionForSection(letter.charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

}
