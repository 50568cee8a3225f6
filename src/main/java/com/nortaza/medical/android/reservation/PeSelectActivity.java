/*
 * Lists the physical-exam types on offer, lets the user mark one, and opens
 * SelectPEReservationDateActivity for that type. onCreate builds the views, then getPeItem fetches
 * the types. The adapter is created only when the reply arrives, so the item click handler and
 * jumpToDateSelect both check for a null adapter. Tapping a row records it as the selected type
 * and redraws the list, so only the matching row shows its check mark. The bottom button passes
 * org_id, today's date from DateUtils and the chosen type name forward.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.PeType;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.List;

public class PeSelectActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private PeSelectAdapter adapter;
	private String org_id;
	private Button btn_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_select_activity);
		initView();
		getPeItem();

	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("选择要预约的体检");
		View topLeftView = findViewById(R.id.toptile_left_rel);
		topLeftView.setOnClickListener(this);
		topLeftView.setVisibility(View.VISIBLE);
		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(R.string.pe_tip);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Covers the period before getPeItem's reply has created the adapter.
				if(adapter != null){
					PeType peType = adapter.getItem(position);
					adapter.setSelectPeType(peType);
				}
			}
		});
		org_id = getIntent().getStringExtra("org_id");
		
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_all.setOnClickListener(this);
	}

	// 获取体检项目类型
	private void getPeItem(){
		NortazaMedicalRequest nortazaMedicalRequest = new NortazaMedicalRequest(Constans.FunctionTagTable.getPEType);
		HttpHomeLoadDataTask httpHomeLoadDataTask = new HttpHomeLoadDataTask(this,new IUpdateData() {
			
			@Override
			public void updateUi(Object result) {
				// fastjson maps each element of the data array onto PeType by field name; every
				// reply builds a fresh adapter, which discards any earlier selection.
				JSONObject jsonObject = JSON.parseObject(result.toString());
				List<PeType> list = JSON.parseArray(jsonObject.getString("data"),PeType.class);
				adapter = new PeSelectAdapter(getApplicationContext(), list);
				listView.setAdapter(adapter);
			}

			@Override
			public void handleErrorData(String result) {
			}
		},"",true,true,"");
		httpHomeLoadDataTask.execute(nortazaMedicalRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.btn_all:
			jumpToDateSelect();
			break;

		default:
			break;
		}
	}
	
	protected void jumpToDateSelect(){
		// With no loaded list or no tapped row, the user only sees a toast and nothing starts.
		if(adapter == null || adapter.getSelectPeType() == null){
			Toast.makeText(getApplicationContext(), "请选择要预约的体检项目", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(getApplicationContext(), SelectPEReservationDateActivity.class);
		intent.putExtra("org_id", org_id);
		intent.putExtra("date", DateUtils.getCurrentDate());
		// Only the type name is forwarded, under the vaccine_u_str key; the type id is not passed.
		intent.putExtra("vaccine_u_str", adapter.getSelectPeType().getType_name());
		startActivity(intent);
	}
	
	private static class PeSelectAdapter extends BaseListAdapter<PeType>{
		/**
		 * Holds a single selection, and each new tap replaces it.
		 */
		private PeType selectPeType;
		
		public PeType getSelectPeType() {
			return selectPeType;
		}

		public void setSelectPeType(PeType selectPeType) {
			this.selectPeType = selectPeType;
			notifyDataSetChanged();
		}

		public PeSelectAdapter(Context context, List<PeType> list) {
			super(context, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.two_line_item, parent,false);
				holder.first = (TextView) convertView.findViewById(R.id.first_line);
				holder.second = (TextView) convertView.findViewById(R.id.second_line);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			PeType peType = getItem(position);
			// The second line and the state view are hidden on every bind, so each row shows only
			// the type name plus the check mark.
			holder.second.setVisibility(View.GONE);
			holder.mState.setVisibility(View.GONE);
			holder.first.setText(peType.getType_name());
			
			// The match is made by type_id rather than by PeType object. Both branches set the
			// check mark's visibility, so a recycled row never keeps a stale mark.
			if(selectPeType != null && selectPeType.getType_id() == peType.getType_id()){
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private static class Holder{
			TextView first;
			TextView mState;
			TextView second;
			ImageView select;
		}
		
	}

}
