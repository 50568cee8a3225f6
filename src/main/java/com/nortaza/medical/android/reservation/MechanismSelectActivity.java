/*
 * Lets the user pick a medical organisation and hands it back to the calling screen as the
 * activity result. onCreate asks LocateManager for a known location. With a location, it requests
 * the organisation list at once; without one, it starts the location client and queues a 4-second
 * fallback message. Whichever comes first, the location callback or the fallback, calls getRorgs,
 * which sends the request and fills MechanismAdapter from the JSON reply. Tapping an open
 * organisation returns it with RESULT_OK, while one whose stats is 2 is refused with a toast.
 */
package com.nortaza.medical.android.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.Mechanism;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MechanismSelectActivity extends BaseActivity {

	private ListView listView;
	private MechanismAdapter adapter;
	private  LocateManager locateManager;
	/**
	 * Runs when no location has arrived before the delay: it stops the location client and
	 * requests organisations without coordinates. Any message sent to this handler triggers it,
	 * whatever its what value.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			locateManager.getLocationClient().stop();
			getRorgs(null);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_select_activity);
		locateManager = new LocateManager(this);
		initView();
		BDLocation bdLocation = locateManager.getLocation();
		
		if(bdLocation ==null){
			LocationClient locationClient = locateManager.getLocationClient();
			locationClient.registerLocationListener(locationListener);
			locationClient.start(); 
			
			// Message 0 fires after 4000 ms unless onReceiveLocation removes it first.
			handler.sendEmptyMessageDelayed(0, 4000);
			

		}else{
			getRorgs(bdLocation);
		}
	}
	
	@Override
	 protected void onDestroy() {
		 // Unregisters the listener, stops the client and drops the pending fallback, so neither
		 // path can call getRorgs after the activity is destroyed.
		 super.onDestroy();
		 LocationClient locationClient = locateManager.getLocationClient();
		locationClient.unRegisterLocationListener(locationListener);//注销掉监听
		locationClient.stop(); 
		handler.removeMessages(0);
	 }

	 
	@SuppressWarnings("deprecation")
	private void initView() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("选择机构");
		View topLeftView = findViewById(R.id.toptile_left_rel);
		topLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 左边返回可见
		topLeftView.setVisibility(View.VISIBLE);
		
		// The shared vaccine_select_activity layout is reused here; its tip and bottom button are
		// hidden because this screen uses neither.
		findViewById(R.id.tv_tip).setVisibility(View.GONE);
		findViewById(R.id.btn_all).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MechanismAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mechanism mechanism = adapter.getItem(position);
				// Stats 2 marks an organisation not yet open; such an item closes nothing and sets
				// no result.
				if(mechanism.getStats() == 2){
					Toast.makeText(getApplicationContext(), "机构尚未开通", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				// Passing the Mechanism as an extra requires it to be Serializable or Parcelable.
				intent.putExtra("mechanism", mechanism);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
		 
	}
	
	private BDLocationListener locationListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			/** 移除定时器 */
			handler.removeMessages(0);
			// Removing the fallback message before requesting keeps the timeout path from sending
			// a second request.
			getRorgs(bdLocation);
		}
	};
	
	/**
	 * Latitude and longitude are added as strings only for a non-null location, so a null argument
	 * asks for the list without a position.
	 */
	private void getRorgs(final BDLocation bdLocation){
		NortazaMedicalRequest nortazaMedicalRequest = new NortazaMedicalRequest(Constans.FunctionTagTable.getRorgs);
		if(bdLocation != null){
			nortazaMedicalRequest.safePutParams("latitude", String.valueOf(bdLocation.getLatitude()));
			nortazaMedicalRequest.safePutParams("longitude", String.valueOf(bdLocation.getLongitude()));
		}
		
		HttpHomeLoadDataTaskDes httpHomeLoadDataTask = new HttpHomeLoadDataTaskDes(this,new IUpdateData() {
			
			@Override
			public void updateUi(Object result) {
				try {
					// Each item needs org_name, org_id, org_notice and org_address, which the
					// getString and getLong calls require. Stats uses optInt, so a missing value
					// becomes 0 and counts as open. A JSONException on any item skips setData, so
					// the adapter keeps its previous rows.
					JSONArray numberList = new JSONObject(result.toString()).getJSONArray("data");
					int size = numberList.length();
					List<Mechanism> list = new ArrayList<Mechanism>();
					for(int i=0;i<size;i++){
						JSONObject jsonObject = numberList.getJSONObject(i);
						Mechanism mechanism = new Mechanism();
						mechanism.setOrgName(jsonObject.getString("org_name"));
						mechanism.setOrgId(jsonObject.getLong("org_id"));
						mechanism.setOrgNotice(jsonObject.getString("org_notice"));
						mechanism.setOrgAddress(jsonObject.getString("org_address"));
						mechanism.setStats(jsonObject.optInt("stats"));
						list.add(mechanism);
					}
					adapter.setData(list);
				
				} catch (JSONException e) {
				}
				
			}

			@Override
			public void handleErrorData(String result) {
			}
		},"",false,true,"");
		httpHomeLoadDataTask.execute(nortazaMedicalRequest);
	}
	
	
	private static class MechanismAdapter extends BaseListAdapter<Mechanism>{
		private Context context;
		public MechanismAdapter(Context context) {
			super(context);
			this.context = context;
		}
		
		
		@Override
		public boolean isEnabled(int position) {
			// Rows with stats 2 report disabled, so the list view treats them as not clickable.
			return getItem(position).getStats() == 2 ? false:true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.two_line_item, parent,false);
				holder.first = (TextView) convertView.findViewById(R.id.first_line);
				holder.second = (TextView) convertView.findViewById(R.id.second_line);
				holder.parent =convertView.findViewById(R.id.item_parent);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
				// A recycled row is reset to empty text and the default colours, because the grey
				// colour below is applied only for stats 2 and would otherwise carry over to a
				// reused row.
				resetHolder(holder);
			}
			Mechanism mechanism = getItem(position);
			holder.first.setText(mechanism.getOrgName());
			holder.second.setText(mechanism.getOrgAddress()+(mechanism.getStats() == 2 ? " 即将开通":""));
			if(mechanism.getStats() == 2){
				holder.first.setTextColor(context.getResources().getColor(R.color.background_gray));
				holder.second.setTextColor(context.getResources().getColor(R.color.background_gray));
			}
			return convertView;
		}

		private void resetHolder(Holder holder) {
			holder.first.setText(null);
			holder.second.setText(null);
			holder.first.setTextColor(context.getResources().getColor(R.color.black));
			holder.second.setTextColor(context.getResources().getColor(R.color.gray_text));
		}
		
		
		
		private static class Holder{
			TextView first;
			TextView second;
			View parent;
			
		}
		
	}
	
		
	
}
