/*
 * Shows the user's consultations in a pull-to-refresh list and opens a chat for the tapped one.
 * Pulling down reloads page 0; pulling up asks for the next page, and the static isPulltoRefresh
 * flag tells the response handler whether to replace the adapter's data or append to it. Each
 * response's data array is parsed into Consulation objects. The paging fields are static, so every
 * instance shares them. sort orders a list by the time of each chat's last message.
 */
package com.nortaza.medical.android.client.askdoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.chat.activity.ChatActivity;
import com.nortaza.medical.android.client.askdoctor.adapter.ConsulationAdapter;
import com.nortaza.medical.android.client.askdoctor.bean.Consulation;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsulationFragment extends Fragment {
	private PullToRefreshListView lv_consulation;
	private ConsulationAdapter adapter;
	/**
	 * getInstance creates one fragment on first call and returns that same one afterwards.
	 */
	public static MyConsulationFragment consulationFragment;
	/**
	 * Zero-based page counter sent as curPage; with pageSize 30, page 2 asks for rows 60 to 89.
	 */
	private static int curpage = 0;  //记录当前页
	private static  int pageSize = 30;
	private static  boolean isPulltoRefresh = true;
	public static MyConsulationFragment getInstance() {
		if (consulationFragment == null) {
			consulationFragment = new MyConsulationFragment();
		}
		return consulationFragment;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myconsulatoin, null);
		lv_consulation=(PullToRefreshListView) rootView.findViewById(R.id.lv_consulation);
		adapter = new ConsulationAdapter();
		// the paging fields are static, so a new list starts from the first page
		curpage = 0;
		isPulltoRefresh = true;
		initData();
		lv_consulation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPulltoRefresh = true;
				curpage = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPulltoRefresh = false;
				// The counter moves on before the request and is stepped back when it fails.
				curpage++;
				initData();
			}
		});
		lv_consulation.setOnItemClickListener (new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so position 1 is
				// adapter item 0.
				Consulation consulation = adapter.getItem (position-1);
				if(consulation != null) {
	                Intent intent = new Intent(getActivity(), ChatActivity.class);
	                intent.putExtra("talkingUserName", consulation.getDoc_name());
	                intent.putExtra("talkingUserId", consulation.getTalkingUserId());
	                intent.putExtra("consultId", consulation.getConsultid());
	                intent.putExtra("isEvaluate", consulation.getIsEvaluate());
	                intent.putExtra("orderStatus", consulation.getOrderStatus());
	                intent.putExtra("score", consulation.getScore());
	                startActivity(intent);
				}
				
			}
		});
		return rootView;
	}
	private void initData() {
		// After two pull-ups this sends curPage "2" and pageSize "30".
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.queryconsultlist4user);
		request.safePutParams("curPage", String.valueOf(curpage));
	    request.safePutParams("pageSize", String.valueOf(pageSize)); 
		HttpHomeLoadDataTask hhld = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
			
			@Override
			public void updateUi(Object obj) {
				// The spinner is stopped before parsing, so a bad response still ends the refresh.
				lv_consulation.onRefreshComplete();
				try {
					Log.i("MyConsulationFragment", obj.toString());
					JSONObject resultObject = new JSONObject(obj.toString());
					// A missing or non-array data field throws JSONException, which is only logged
					// and leaves the list unchanged.
					JSONArray dateArray = resultObject.getJSONArray("data");
					List<Consulation> data = new ArrayList<Consulation>();
					for (int i = 0; i < dateArray.length(); i++) {
						JSONObject temp = dateArray.getJSONObject(i);
						Consulation c = new Consulation();
						// optString gives an empty string and optInt gives 0 for absent keys, so
						// partial rows still become items.
						c.setConsultid(temp.optString("consultId"));
						c.setTalkingUserId(temp.optString("talkingUserId"));
						c.setDoc_name(temp.optString("talkingUserName"));
						c.setTime(temp.optString("startime"));
						c.setTalkingUserPhoto(temp.optString("talkingUserPhoto"));
						c.setIsEvaluate(temp.optInt("isEvaluate"));
						c.setOrderStatus(temp.optInt("orderStatus"));
						c.setTitle(temp.optString("titleName"));
						c.setIsCertified(temp.optInt("isCertified"));
						c.setScore(temp.optString("score"));
						c.setPrice(temp.optString("orderAmount"));
						data.add(c);
					}
					if(isPulltoRefresh){
						adapter.setData(data);
						// Setting the adapter again makes the list show the replaced data from its
						// top.
						lv_consulation.setAdapter(adapter);
					}else{
						adapter.appendData(data);
						adapter.notifyDataSetChanged();
						// Resetting the flag makes the next load replace unless another pull-up
						// clears it first.
						isPulltoRefresh = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void handleErrorData(String exceptionData) {
				lv_consulation.onRefreshComplete();
				// Undoes the pull-up increment so the same page is requested again; the check
				// keeps the counter from going below 0.
				if (!isPulltoRefresh && curpage > 0) {
					curpage--;
				}
			}

		}, null, false,true,null);
		hhld.execute(request);
	}
	/**
	 * 按时间顺序从低到高排序
	 * @param mList
	 */

	public void sort(List<Consulation> mList){
		// A conversation with no messages counts as time -1 and so sorts before any with messages.
		// Equal times compare as 0, and each call asks the chat manager for both
		// conversations.
		Collections.sort(mList, new Comparator<Consulation >() {
			@Override
			public int compare(Consulation o1, Consulation o2) {
				EMConversation conversation1 = EMChatManager.getInstance().getConversation(o1.getTalkingUserId());
				EMMessage lastMessage1 = conversation1.getLastMessage ();
				long time1 = (lastMessage1 == null)?-1:lastMessage1.getMsgTime();
				EMConversation conversation2 = EMChatManager.getInstance().getConversation(o2.getTalkingUserId());
				EMMessage lastMessage2 = conversation2.getLastMessage();
				long time2 = (lastMessage2 == null)?-1:lastMessage2.getMsgTime();
				return (time1>time2)?1:((time1<time2)?-1:0);
			}
		});
	}
}
