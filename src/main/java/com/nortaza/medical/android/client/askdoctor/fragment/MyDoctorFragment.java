/*
 * Lists the doctors the user follows, with paged loading, and opens a doctor's detail screen on
 * tap. Pulling down or receiving a ConcernDoctorEvent reloads page 0 and replaces the list;
 * pulling up requests the next page and appends it. The fragment registers with the default
 * EventBus in onCreateView and unregisters in onDestroy. Paging state is static and shared by
 * every instance, and the page counter is stepped back after a failed or unparsable pull-up.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;
import com.nortaza.medical.android.client.askdoctor.adapter.MyDoctorAdapter;
import com.nortaza.medical.android.client.askdoctor.bean.Doctor;
import com.nortaza.medical.android.client.askdoctor.evenbus.ConcernDoctorEvent;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorFragment extends Fragment {
	private PullToRefreshListView lv_doctor;
	private MyDoctorAdapter adapter;
	/**
	 * Single cached instance built lazily by getInstance.
	 */
	private static MyDoctorFragment fragment;
	private static int curPage = 0;
	/**
	 * With pageSize 20, curPage 3 asks for rows 60 to 79.
	 */
	private static int pageSize = 20; 
	private static boolean isPulltoRefreash = true;
	public static MyDoctorFragment getInstance() {
		if (fragment == null) {
			fragment = new MyDoctorFragment();
		}
		return fragment;
	}
	/**
	 * EventBus calls this on the main thread. It reloads from the first page and replaces the list
	 * with it.
	 */
	public void onEventMainThread(final ConcernDoctorEvent event) {
		isPulltoRefreash = true;
		curPage = 0;
		initData();

	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mydoctor, null);
		// onCreateView can run again for the same fragment while it is still registered, and
		// registering twice would raise an error.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		lv_doctor = (PullToRefreshListView) rootView.findViewById(R.id.lv_doctor);
		adapter = new MyDoctorAdapter();
		lv_doctor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPulltoRefreash = true;
				curPage = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPulltoRefreash = false;
				curPage ++ ;
				initData();
			}
		});
		// Loads only after the refresh listener is set; the paging fields are static, so a new
		// list starts from the first page.
		curPage = 0;
		initData();
		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DoctorDetailActivity.class);
				intent.putExtra("com.nortaza.medical.android.client.askdoctor.activity.EXTRA_USER_ID",
						adapter.getItem(position - 1).getUser_id());
				getActivity().startActivity(intent);
			}
		});
		return rootView;
	}

	private void initData() {
		// The list is requested through HttpHomeLoadDataTaskDes, with page and size sent as
		// strings.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.connecteddoctorlist);
		request.safePutParams("curPage", String.valueOf(curPage));
		request.safePutParams("pageSize", String.valueOf(pageSize));
		HttpHomeLoadDataTaskDes hhld = new HttpHomeLoadDataTaskDes(getActivity(), new IUpdateData() {

			@Override
			public void updateUi(Object obj) {
				// Ends the refresh animation before parsing, so it stops on success and on parse
				// failure.
				lv_doctor.onRefreshComplete();
				try {
					Log.i("MyDoctorFragment", obj.toString());
					JSONObject resultObject = new JSONObject(obj.toString());
					JSONArray dateArray = resultObject.getJSONArray("data");
					List<Doctor> data = new ArrayList<Doctor>();
					for (int i = 0; i < dateArray.length(); i++) {
						Doctor temp = new Doctor();
						JSONObject dateObj = dateArray.getJSONObject(i);
						temp.setName(dateObj.optString("name"));
						temp.setIsCertified(dateObj.optString("isCertified"));
						temp.setPhoto(dateObj.optString("photo"));
						temp.setUser_id(dateObj.optString("userId"));
						temp.setTitle(dateObj.optString("title"));
						temp.setTitleName(dateObj.optString("titleName"));
						temp.setConsultcount(dateObj.optString("consultcount"));
						temp.setIsConnected(dateObj.optInt("isconnected"));
						temp.setHospital(dateObj.optString("orgName"));
						data.add(temp);
					}
					// Replace on a first page, append on a pull-up; after appending, the flag
					// returns to true so later loads default to replacing.
					if(isPulltoRefreash){
						adapter.setData(data);
						lv_doctor.setAdapter(adapter);
					}else{
						adapter.appendList (data);
						adapter.notifyDataSetChanged();
						isPulltoRefreash = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure on a pull-up undoes its increment, so pulling up again
					// retries the same page.
					if (!isPulltoRefreash) {
						curPage--;
						isPulltoRefreash = true;
					}
				}
			}

			@Override
			public void handleErrorData(String error) {
				lv_doctor.onRefreshComplete();
				// A network error on a pull-up also steps the page back, e.g. from 2 to 1, and
				// restores the default mode.
				if (!isPulltoRefreash) {
					curPage--;
					isPulltoRefreash = true;
				}
			}

		}, null, false, true, null);
		hhld.execute(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView so EventBus stops delivering
		// ConcernDoctorEvent to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
