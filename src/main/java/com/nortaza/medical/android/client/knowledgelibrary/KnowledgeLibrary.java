/*
 * Shows the knowledge library home as a grid of launcher tiles read from a string-array resource,
 * and routes each tap to a toast or an Activity. onCreateView hands the shared functions list to
 * the adapter, fills that list through ininFuncQuery only while it is empty, then installs a click
 * handler that reads the same list by grid position. onResume and onPause open and close the page
 * under one id on both analytics services.
 */
package com.nortaza.medical.android.client.knowledgelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.adapter.GridLauncherAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.model.LauncherInfo;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.ScrollGridView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 知识库界面
 */
public class KnowledgeLibrary extends Fragment {

	private CommonTitleView titleView;
	private RelativeLayout rel;
	private EditText mSearchView;
	private GridLauncherAdapter queryAdapter;
	/**
	 * The adapter holds this same list object, so rows appended here show up once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<LauncherInfo> functions = new ArrayList<LauncherInfo>();
	private ScrollGridView gridView;
	private String str;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0300");
		StatService.trackBeginPage(getActivity(), "A0300");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0300");
		StatService.trackEndPage(getActivity(), "A0300");
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.knowledge_library, container, false);
		
		titleView = (CommonTitleView) view.findViewById(R.id.title);
		titleView.setTitle("知识库");
		gridView = (ScrollGridView) view.findViewById(R.id.grid);
		queryAdapter = new GridLauncherAdapter(getActivity(), functions);
		gridView.setAdapter(queryAdapter);
		// Rows are added only while the list is empty, so a second onCreateView on the same
		// fragment does not append the resource rows again.
		if(functions.size() <= 0){
			ininFuncQuery();
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null or empty action does nothing. "0" and "1" each show their own
				// not-yet-available toast. The growth action needs a child record. Any other
				// string is used as an implicit Intent action.
				String action = functions.get(position).action;
				if(action != null && !action.equals("")){
					if(action.equals("0")){
						Toast.makeText(getActivity(), "功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
					}else if(action.equals("1")){
						Toast.makeText(getActivity(), "努力添加，敬请期待", Toast.LENGTH_SHORT).show();
					}else if(functions.get(position).action.equals("com.nortaza.medical.android.growth")){
						MobclickAgent.onEvent(getActivity(), "A0305");
						StatService.trackCustomEvent(getActivity(), "A0305");
						DBUserOperator dbUserOperator = new DBUserOperator(getActivity().getApplication());
						ArrayList<UserInfo> users = dbUserOperator.query();
						UserInfo selectUser = new UserInfo();
						// Picks the user whose selector is 1. If several match, the last one wins.
						// If none match, the blank UserInfo's child_id is used for the lookup.
						for (UserInfo userInfo : users) {
							if (userInfo.selector == 1) {
								selectUser = userInfo;
							}
						}
						UserInfo childInfo = dbUserOperator.findChildById(selectUser.child_id);
						Intent intent = new Intent("com.nortaza.medical.android.growth");
						// The child record is passed under the userInfo key for the growth screen.
						intent.putExtra("userInfo", childInfo);
						startActivity(intent);
					}else{
						startActivity(new Intent(functions.get(position).action));
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Each entry must hold three comma-separated fields: label, drawable name and action. For
	 * example, "Vaccines,ic_vaccine,some.action" gives that label, the drawable found by that name
	 * in this package, and that action. A single space as the second field leaves the tile without
	 * an icon.
	 */
	private void ininFuncQuery(){
		String[] strAry = getResources().getStringArray(R.array.knowledge_library_arrays);
		int count = strAry.length;
		for (int i = 0; i < count; i++) {
			String[] tempAry = strAry[i].split(",");
			LauncherInfo info = new LauncherInfo();
			info.label = tempAry[0];
			if(!" ".equals(tempAry[1])){
				info.drawable = getResources().getDrawable(getResources().getIdentifier(tempAry[1], "drawable", getActivity().getPackageName()));
			}
			info.action = tempAry[2];
			functions.add(info);
		}
		queryAdapter.notifyDataSetChanged();
		
	}
	
}
