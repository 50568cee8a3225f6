/*
 * Fetches the vaccines related to the vaccine id from the launching intent and shows them in two
 * sections: alternatives, and vaccines given at the same time. The title is the name passed in the
 * intent. getData sends the request, and its callback parses the response, fills the sections
 * through updateList, and then attaches click handlers that open the library detail screen for the
 * tapped vaccine. setNoDataView hides both sections and shows the empty image. It runs when the
 * request fails or when neither list has entries.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.vaccine.bean.InsteadVaccine;
import com.nortaza.medical.android.client.vaccine.request.GetRelateVaccineRequest;
import com.nortaza.medical.android.client.vaccine.request.GetRelateVaccineResponse;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VaccineRelateActivity extends BaseActivity{
	public static final String KEY_VACCINE_ID = "vaccineId";
	public static final String KEY_VACCINE_NAME = "vaccineName";
	private String id;
	private String name;
	private LayoutInflater inflater;
	private ListView insteadListView;
	private ListView sameListView;
	
	/**
	 * Becomes true once either list has entries, and nothing sets it back to false.
	 */
	private boolean hasData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_detail_relate);
		inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// Must run before getData, because it looks up both ListViews that the response callback
		// fills and binds.
		initTitleView();
		id = getIntent().getStringExtra(KEY_VACCINE_ID);
		name = getIntent().getStringExtra(KEY_VACCINE_NAME);
		CommonTitleView ctv = (CommonTitleView)findViewById(R.id.title);
		ctv.setTitle(name);
		getData();
	}
	private void initTitleView() {//设置标题view实例公用
		View leftLy = findViewById(R.id.toptile_left_rel);
		leftLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftLy.setVisibility(View.VISIBLE);
		
		insteadListView = (ListView)findViewById(R.id.insteadlist);
		sameListView = (ListView)findViewById(R.id.samelist);
	}
	private void getData(){
		IUpdateData iUpdate = new IUpdateData() {
			@Override
			public void updateUi(final Object response) {
				final GetRelateVaccineResponse res = new GetRelateVaccineResponse();
				res.paseRespones(response.toString());
				updateList(res.insteadList,res.sameTimeList);
				// Handlers are bound after the response so they can index the parsed lists; a
				// plain ListView has no header, so position maps straight to the list index.
				insteadListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position, long id) {
						InsteadVaccine data = res.insteadList.get(position);
						// Only taps in the alternatives list record event A0204, which is sent to
						// both analytics services.
						MobclickAgent.onEvent(getApplicationContext(), "A0204");
						StatService.trackCustomEvent(getApplicationContext(), "A0204");
						Intent intent = new Intent(VaccineRelateActivity.this, VaccineLibraryDetailsActivity.class);
						// Integer.valueOf throws NumberFormatException when the id is not a
						// decimal integer, so the detail screen opens only for numeric ids.
						intent.putExtra("vaccine_id",Integer.valueOf(data.id));
						intent.putExtra("isRelate", true);
						startActivity(intent);
					}
					
				});
				sameListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position, long id) {
						InsteadVaccine data = res.sameTimeList.get(position);
						Intent intent = new Intent(VaccineRelateActivity.this, VaccineLibraryDetailsActivity.class);
						intent.putExtra("vaccine_id",Integer.valueOf(data.id));
						intent.putExtra("isRelate", true);
						startActivity(intent);
					}
					
				});
			}

			@Override
			public void handleErrorData(String errorMessage) {
				setNoDataView();
			}
		};


		HttpHomeLoadDataTaskDes task = new HttpHomeLoadDataTaskDes(this,iUpdate,id,true,true,"");
		task.execute(new GetRelateVaccineRequest(id));
	}
	/**
	 * Each section is made visible only for a non-null, non-empty list, and the two checks are
	 * independent, so one section can show while the other keeps its layout visibility. If both
	 * lists are empty, the no-data view is shown.
	 */
	private void updateList(ArrayList<InsteadVaccine> insteadList,ArrayList<InsteadVaccine> sameTimeList){
		InsteadAdapter adapter;
		if(insteadList != null && insteadList.size() != 0){
			
			findViewById(R.id.instead_rl).setVisibility(View.VISIBLE);
			adapter = new InsteadAdapter(insteadList);
			insteadListView.setAdapter(adapter);
			hasData = true;
		}
		if(sameTimeList != null && sameTimeList.size() != 0){
			findViewById(R.id.same_rl).setVisibility(View.VISIBLE);
			adapter = new InsteadAdapter(sameTimeList);
			hasData = true;
			sameListView.setAdapter(adapter);
		}
		if(!hasData){
			setNoDataView();//显示没有数据情况
		}
	}
	
	/**
	 * Shared by the error path and the empty-result path.
	 */
	private void setNoDataView(){
		findViewById(R.id.instead_rl).setVisibility(View.GONE);
		findViewById(R.id.same_rl).setVisibility(View.GONE);
		findViewById(R.id.no_data_img).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adapter for both lists, backed directly by the list it is given. getItem returns null and
	 * getItemId returns 0, so callers read rows by position from the list itself, as the click
	 * handlers do.
	 */
	private class InsteadAdapter extends BaseAdapter{
		private List list;

		public InsteadAdapter(List list){
			this.list = list;
		}
		public void setList(List list){
			this.list.clear();
			this.list.addAll(list);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so every row shown is
			// freshly built.
			View view = inflater.inflate(R.layout.layout_instead_item, null);
			TextView name = (TextView)view.findViewById(R.id.name);
			TextView dose = (TextView)view.findViewById(R.id.dose);
			InsteadVaccine insteadVaccine = (InsteadVaccine)list.get(position);
			name.setText(insteadVaccine.tradename);
			// Wraps the dose count in a fixed phrase; a dose value of 3 gives 共3剂.
			dose.setText("共"+insteadVaccine.dose+"剂");
			return view;
		}
	}
}
