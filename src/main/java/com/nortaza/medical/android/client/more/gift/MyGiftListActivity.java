/*
 * Lists the user's prizes by title and opens the detail screen for the one tapped. onCreate sets
 * up the title bar, an empty list and the inner GiftAdapter, then requests the prize list. The
 * callback replaces giftList with the parsed data array and notifies the adapter, or it shows a
 * toast when the list is empty or cannot be read. The adapter reads giftList directly, so
 * replacing that field is how new rows reach the ListView. onResume and onPause begin and end page
 * tracking in two analytics services under the same page code.
 */
package com.nortaza.medical.android.client.more.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.MyGiftInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.GetInsiderGiftRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftListActivity extends Activity {
	private LayoutInflater inflater;
	private List<MyGiftInfo> giftList;
	private UserSharePrefence userSharePrefence;
	private CommonTitleView mTitle;
	private ListView myGiftListView;
	private GiftAdapter mGiftAdapter;
	@Override
	protected void onResume() {
		super.onResume();
		// These calls pair with the end calls in onPause under the same page code, so every begin
		// has a matching end.
		MobclickAgent.onPageStart("A0605");
		StatService.trackBeginPage(MyGiftListActivity.this, "A0605");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0605");
		StatService.trackEndPage(MyGiftListActivity.this, "A0605");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		mTitle = (CommonTitleView) findViewById(R.id.title);
		mTitle.setTitle("我的奖品");
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		toptile_left_rel.setVisibility(View.VISIBLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userSharePrefence = new UserSharePrefence(getApplicationContext());
		// The list starts empty so that getCount returns 0 before the response arrives.
		giftList = new ArrayList<MyGiftInfo>();
		myGiftListView = (ListView)findViewById(R.id.my_gift_list);
		mGiftAdapter = new GiftAdapter();
		myGiftListView.setAdapter(mGiftAdapter);
		myGiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes giftList directly, which lines up with the rows because
				// getCount and getView read the same list.
				Log.v("gift", "click gift id:"+giftList.get(position).reward_id+ " title:"+giftList.get(position).reward_title);
				Intent intent = new Intent();
				intent.setClass(MyGiftListActivity.this, MyGiftDetailActivity.class);
				// The detail screen reads this extra with getIntExtra under the same key.
				intent.putExtra("reward_id", giftList.get(position).reward_id);
				startActivity(intent);
			}
		});
		initData();
	}
	
	private void initData(){
		IUpdateData iUpdatedata = new IUpdateData() {
			
			@Override
			public void updateUi(Object object) {
				Log.v("gift", "object:"+object.toString());
				try {
					JSONObject jo = new JSONObject(object.toString());
					jo.optJSONArray("data");
					// fastjson parses the data text into MyGiftInfo objects. getString throws
					// JSONException when data is absent, which lands in the catch and shows the
					// load-failure toast.
					giftList = JSON.parseArray(jo.getString("data"), MyGiftInfo.class);
					Log.v("gift", "notify size:"+(giftList == null ? 0 : giftList.size()));
					// A null or empty result skips the notify call and shows the "no activities"
					// toast instead.
					if (null != giftList && giftList.size() != 0) {
						mGiftAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MyGiftListActivity.this, "您目前未参加活动！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("gift", "exception", e);
					Toast.makeText(MyGiftListActivity.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleErrorData(String string) {

			}
		};
		HttpHomeLoadDataTaskDes mTask = new HttpHomeLoadDataTaskDes(
				getApplicationContext(), iUpdatedata, "", true,
				true, "");
		mTask.execute(new GetInsiderGiftRequest());
	}
	
	class GiftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The null check covers a null result from parseArray, which would otherwise throw
			// here.
			return giftList == null ? 0 : giftList.size();
		}

		@Override
		public Object getItem(int position) {
			return giftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is ignored, so no row is
			// recycled.
			View v = inflater.inflate(R.layout.my_gift_list_items, null);
			TextView giftTitle = (TextView)v.findViewById(R.id.my_gift_title);
			giftTitle.setText(giftList.get(position).reward_title);
			return v;
		}
	}
}
