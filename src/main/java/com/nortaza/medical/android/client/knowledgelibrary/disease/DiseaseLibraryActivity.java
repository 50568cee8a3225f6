/*
 * Lists all diseases alphabetically, lets the user jump to a letter group through a touchable
 * letter bar, and opens a detail screen for a tapped row. onCreate starts the download first and
 * then builds the views. The response callback tags each disease with an uppercase pinyin initial
 * or "#", sorts by that tag, and passes the result to DiseaseLibraryAdapter. Both the letter bar
 * and the list headers rely on the adapter's section lookup, so both depend on the tags set in
 * filledData.
 */
package com.nortaza.medical.android.client.knowledgelibrary.disease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.knowledgelibrary.adapter.DiseaseLibraryAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetDiseasesRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetDiseasesResponse;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.model.DiseasesInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 疾病库列表界面
 */
public class DiseaseLibraryActivity extends VaccineBaseActivity implements View.OnClickListener {

	private RelativeLayout toptile_left_rel;
	private LetterListView letterListView;
	private TextView dialog;
	private ListView listView;
	private DiseaseLibraryAdapter adapter;
	private LetterComparator letterComparator;
	private PinyinUtil pinyinUtil;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0302");
		StatService.trackBeginPage(this, "A0302");
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0302");
		StatService.trackEndPage(this, "A0302");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_library);

		// The request starts before initView, yet its callback uses listView, letterListView and
		// pinyinUtil. This order only works if the response is delivered after onCreate has
		// returned.
		getVaccineAdapter();
		initView();
		initListener();
	}
	
	
	/**
	 * 初始化
	 */
	private void initView() {
		pinyinUtil = PinyinUtil.getInstance();
		letterComparator = new LetterComparator();
		
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("疾病库");
		toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setVisibility(View.VISIBLE);
		
		letterListView = (LetterListView) findViewById(R.id.letter);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		dialog = (TextView) findViewById(R.id.dialog);
		dialog.setVisibility(View.GONE);
		letterListView.setTextView(dialog);
		
		listView = (ListView) findViewById(R.id.vaccine_library_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the id and name; the detail screen falls back to id 0 when no id is
				// supplied.
				DiseasesInfo info = (DiseasesInfo) listView.getItemAtPosition(position); 
				Intent intent = new Intent(DiseaseLibraryActivity.this, DiseaseLibraryDetailsActivity.class);
				intent.putExtra("id", info.id);
				intent.putExtra("name", info.name);
				startActivity(intent);
			}
			
		});
	}
	
	private void initListener() {
		toptile_left_rel.setOnClickListener(this);
		((TextView) findViewById(R.id.toptitle_btn_left)).setOnClickListener(this);
	}
	
	/**
	 * 获取适配器和数据
	 */
	private void getVaccineAdapter() {
		IUpdateData iUpdateData = new IUpdateData() {
			public void updateUi(Object objData) {
				GetDiseasesResponse response = new GetDiseasesResponse();
				response.paseRespones(objData.toString());
				// When the response holds no diseases, nothing changes: the letter bar keeps its
				// layout visibility and no adapter is attached. Error callbacks are ignored as
				// well.
				if (response.list.size() > 0) {
					letterListView.setVisibility(View.VISIBLE);
					List<DiseasesInfo> list = filledData(response.list);
					setAdapter(list);
				}
			}
			public void handleErrorData(String strErrorTip) {
			}
		};
		NortazaMedicalRequest request = new GetDiseasesRequest();
		HttpHomeLoadDataTaskDes loadDataTask = new HttpHomeLoadDataTaskDes(this, iUpdateData, "", true, true, "");
		loadDataTask.execute(request);
	}
	
	private void setAdapter(List<DiseasesInfo> list) {
		// Sorts in place so that the header rows and letter jumps line up with the order shown.
		// The adapter is created once and attached on the first load; later loads only replace its
		// data.
		Collections.sort(list, letterComparator);		
		if (adapter == null) {
			adapter = new DiseaseLibraryAdapter(this, list);
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}
	}
	/**
	 * 为疾病列表填充排序首字母
	 */
	private List<DiseasesInfo> filledData(List<DiseasesInfo> vaccineInfos) {
		List<DiseasesInfo> vaccineInfoArrayList = new ArrayList<DiseasesInfo>();

		for (int i = 0; i < vaccineInfos.size(); i++) {
			DiseasesInfo vaccineInfo = vaccineInfos.get(i);
			//汉字转换成拼音
			String pinyin = pinyinUtil.getSelling(vaccineInfo.name);
			
			// Only the first pinyin character counts. A name whose pinyin starts with "s" gets
			// "S", and one starting with a digit or symbol gets "#".
			String sortData = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortData.matches("[A-Z]")) {
				vaccineInfo.diseasesDescLetters = sortData.toUpperCase();
			} else {
				vaccineInfo.diseasesDescLetters = "#";
			}
			vaccineInfoArrayList.add(vaccineInfo);
		}
		return vaccineInfoArrayList;

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
		case R.id.toptitle_btn_left:
			finish();
			break;
		}
	}
	
	
	/**
	 * 按首字母排序，"@"排在最前，"#"排在最后
	 */
	public class LetterComparator implements Comparator<DiseasesInfo> {
		@Override
		public int compare(DiseasesInfo o1, DiseasesInfo o2) {
			// Equal tags compare as 0, and Collections.sort is stable, so rows under one letter
			// keep the order the server sent.
			if (o1.diseasesDescLetters.equals(o2.diseasesDescLetters)) {
				return 0;
			} else if (o1.diseasesDescLetters.equals("@") || o2.diseasesDescLetters.equals("#")) {
				return -1;
			} else if (o1.diseasesDescLetters.equals("#") || o2.diseasesDescLetters.equals("@")) {
				return 1;
			} else {
				return o1.diseasesDescLetters.compareTo(o2.diseasesDescLetters);
			}
		}
	}
	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// The touched letter's char serves as the section. A result of -1 means no disease
			// starts with that letter, and the list stays where it is.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}
}
