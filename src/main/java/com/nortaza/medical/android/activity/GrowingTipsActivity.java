/*
 * Lists growing tips for one child in an expandable list and opens a tip in
 * GrowingTipDetailActivity when one of its rows is tapped. onCreate picks the child from the
 * "childId" extra, or else the currently selected child. LoadData then sends that child's birthday
 * in a GetTipsListRequest. The parsed groups go into the adapter, which is attached to the list
 * only when at least one group comes back. Page analytics start in onResume and end in onPause.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.TipsListAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.TipChild;
import com.nortaza.medical.android.model.TipsGroup;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.GetTipsListRequest;
import com.nortaza.medical.android.net.GetTipsListResponse;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GrowingTipsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener{
	private ExpandableListView tips_list;
	private TipsListAdapter mAdapter; 
	private CommonTitleView title;
	
	private UserInfo childInfo;
	private DBUserOperator dbUserOperator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.growing_tips);
		super.onCreate(savedInstanceState);
		// 取孩子生日数据，无指定孩子时用当前选中的孩子
		dbUserOperator =new DBUserOperator(getApplicationContext());
		// findChildById receives whatever the "childId" extra holds; when it finds no child, the
		// selected child is used instead.
		childInfo =dbUserOperator.findChildById(getIntent().getStringExtra("childId"));
		if(childInfo==null){
			childInfo=dbUserOperator.findSelector();
		}
		Log.i("GrowingTipsActivity", childInfo.username+"生日"+childInfo.birthDay);
		initView();
 
	}
	
	private void initView() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("成长贴士");
		tips_list = (ExpandableListView) findViewById(R.id.tips_list);
		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);
		if(tips_list != null){
			tips_list.setOnChildClickListener(this);
		}
		// The adapter starts empty and is not attached to tips_list until a non-empty reply
		// arrives.
		mAdapter = new TipsListAdapter(new ArrayList<TipsGroup>());
		
		LoadData();
	
	}
	private void expandAllGroup(){
		// Expands groups so their tips are visible without a tap. In the no-data case no adapter
		// is attached, so getCount is 0 and nothing expands.
		for(int i =0;i< tips_list.getCount();i++){
			tips_list.expandGroup(i);
		}
	}
	private void LoadData() {
		new HttpHomeLoadDataTaskDes(getApplicationContext(), new IUpdateData() {
			
			@Override
			public void updateUi(Object result) {
				
				Log.v("TipsList", "object:"+result.toString());
				GetTipsListResponse response = new GetTipsListResponse();
				response.paseRespones(result.toString());
				// A null or empty group list shows no_data_img instead of the list, and so does a
				// request error.
				if((response.tipsGroups!=null)&&(response.tipsGroups.size()>0)){
					mAdapter.setTipList(response.tipsGroups);
					tips_list.setAdapter(mAdapter);
				}else{
					setNoDateView();
				}
				expandAllGroup();
				
			}
			
			@Override
			public void handleErrorData(String error) {
				setNoDateView();
			}
		}, "", true, true, "").execute(new GetTipsListRequest(childInfo.birthDay));
	
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition,
			long l) {
		if(mAdapter != null){
			// Taps on group positions beyond the adapter's range are ignored.
			if(mAdapter.getGroupCount() > groupPosition){
				TipsGroup tipGroup = mAdapter.getGroup(groupPosition);
				TipChild tipChild = tipGroup.tipChild.get(childPosition);
				Intent intent = new Intent(GrowingTipsActivity.this, GrowingTipDetailActivity.class);
				intent.putExtra("title", tipChild.title);
				intent.putExtra("url", tipChild.url);
				Log.i("tipChild", tipChild.id+tipChild.url);
				// The detail screen reads this with getIntExtra, falling back to 1 when it is
				// absent. No "readNum" or "back" extra is sent, so those are null there.
				intent.putExtra("id", tipChild.id);
				startActivity(intent);
			}
		}
		// Returning false does not mark the click as consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.toptile_left_rel){
			finish();
		}
	}
	
	private void setNoDateView(){
		findViewById(R.id.no_data_img).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each page-start call here is paired with a page-end call in onPause under the same code
		// "A0306".
		MobclickAgent.onPageStart("A0306"); // 统计页面
		StatService.trackBeginPage(this, "A0306");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0306");
		StatService.trackEndPage(this, "A0306");
	}

}
