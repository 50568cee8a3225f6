/*
 * Shows the user's topics in two tabs, published and joined. Each tab is a list fragment created
 * from fixed type and title arrays, switched through a pager bound to a tab indicator. On create
 * the activity also requests the topic types from the server and, on success, parses them and
 * refreshes the indicator. Page-view tracking in both analytics libraries starts in onResume and
 * ends in onPause.
 */
package com.nortaza.medical.android.qa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.qa.bean.QAType;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyQAListActivity extends BaseActivity implements View.OnClickListener{

    private TabPageIndicator indicator;
    private ViewPager        viewPager;
    private QAListPagerAdapter adapter;

  
    /**
     * The two arrays are index-aligned: position 0 is the published tab and position 1 the joined
     * tab. The constants declared below can be used here because they are constant expressions,
     * known before these arrays are initialized.
     */
    private static int[] mPagerTypes = new int[]{MyQAListActivity.MY_PUBLISH_SUBJECT, MyQAListActivity.MY_JOIN_SUBJECT};
    private static String[] mPagerTitles = new String[]{ "我发布的主题", "我参与的主题"};
    public static final int MY_PUBLISH_SUBJECT = 0;
    public static final int MY_JOIN_SUBJECT = 1;
    

    
    /**
     * The begin and end calls use the same page id and must stay paired across onResume and
     * onPause.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("A0604");
		StatService.trackBeginPage(this, "A0604");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计参数
    	MobclickAgent.onPageEnd("A0604");
    	StatService.trackEndPage(this, "A0604");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_list_pre);
        // initView runs first because the response callback uses indicator.
        initView();
        //得到服务器的type_id
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getTypes);
        
        new HttpHomeLoadDataTaskDes(MyQAListActivity.this, new IUpdateData() {
			
			@Override
			public void updateUi(Object data) {
				// 返回数据是type_id json和名称
								
				List<QAType> qtypes = null;
                // The response is a JSON object whose data field holds an array of type objects
                // mapped onto QAType. Errors are ignored and leave the tabs as they are.
                JSONObject json = JSON.parseObject(data.toString());
                qtypes = JSON.parseArray(json.getString("data"), QAType.class);
                indicator.notifyDataSetChanged();
			}
			
			@Override
			public void handleErrorData(String s) {
				
			}
		}, "", true, false, "").execute(request);
        
    }
    
    
    private void initView() {
        ((CommonTitleView) findViewById(R.id.title)).setTitle("我的话题");
        // The right-hand title area and button are hidden, so only the back area responds to taps.
        View top_title_rignt = findViewById(R.id.toptile_right_rel);
        top_title_rignt.setVisibility(View.GONE);
      //添加返回按钮
        View toptile_left_rel =  findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setOnClickListener(this);
        toptile_left_rel.setVisibility(View.VISIBLE);
        
        ((TextView) findViewById(R.id.toptitle_btn_right)).setText("我有话说");
        findViewById(R.id.toptitle_btn_right).setVisibility(View.GONE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new QAListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.toptile_left_rel:
        		//返回前页
        		this.onBackPressed();
        		break;
            // Sends the current tab's type as a long; on the second tab, tag_type_id is 1.
            case R.id.toptile_right_rel:
            	Intent intent = new Intent(getApplicationContext(), QASubmitActivity.class);
            	intent.putExtra("tag_type_id", adapter.getType(viewPager.getCurrentItem()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Type and title come from the shared static arrays, so getCount, getType and getPageTitle
     * stay in step as long as both arrays have the same length. FragmentPagerAdapter keeps created
     * fragments in the manager, so getItem is only called for a page that has none yet.
     */
    public static class QAListPagerAdapter extends FragmentPagerAdapter {

        public QAListPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public long getType(int position) {

           return mPagerTypes[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new MyQAListFragment();
            Bundle bundle = new Bundle();
            // Each fragment reads its tab's type under tag_qa and its title under tag_type.
            bundle.putLong("tag_qa", mPagerTypes[position]);
            bundle.putString("tag_type", mPagerTitles[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPagerTitles[position];
        }

        @Override
        public int getCount() {
            return mPagerTitles.length;
        }
    }
}
