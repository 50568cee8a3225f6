/*
 * Shows the selected user's reservations as two tabbed pages, vaccination and physical exam, in a
 * ViewPager driven by a tab indicator. The page opens on the tab given by the "type" extra. It
 * reports page start and end to two analytics services in onResume and onPause under the same page
 * id, and starts and stops the sharing SDK with the activity. When launched with "isReEndPage"
 * true and a "type" extra, leaving the page opens MainActivity with CLEAR_TOP and SINGLE_TOP
 * instead of returning to the previous screen.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BabyReservationListActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private ListView mListView;
	@Override
	protected void onResume() {
		super.onResume();
		// Each begin call here is paired with the matching end call in onPause under the same page
		// id.
		MobclickAgent.onPageStart("A0603");
		StatService.trackBeginPage(this, "A0603");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0603");
		StatService.trackEndPage(this, "A0603");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_comfirm);
        initView();
        // Sharing SDK started here and stopped in onDestroy.
        ShareSDK.initSDK(this);//初始化分享sdk
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);//结束分享sdk
	}

	private void initView() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("我的预约");
        View view = findViewById(R.id.toptile_left_rel);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);

        DBUserOperator dbUserOperator = new DBUserOperator(getApplicationContext());
        UserInfo userInfo = dbUserOperator.findSelector();
        // Tab index to open; defaults to 0, the vaccination tab.
        int type = getIntent().getIntExtra("type", 0);
        if (userInfo != null) {
            TextView main_title_TextView = (TextView) this.findViewById(R.id.main_title_TextView);
            // Heading becomes the user's name followed by the reservations suffix; it keeps its
            // layout text when no user is selected.
            main_title_TextView.setText(userInfo.username+"的预约");
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new ReservationPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        // Must run after setViewPager, since the indicator switches pages through the attached
        // pager.
        indicator.setCurrentItem(type);
	}

    public static class ReservationPagerAdapter extends FragmentPagerAdapter{

        public ReservationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Only indexes 0 and 1 create a fragment, matching the count of 2.
            Fragment fragment = null;
            switch(i){
                case 0:
                    fragment = new ReservationListFragment();
                    break;
                case 1:
                    fragment = new ReservationListPeFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position){
            String string = "";
            switch (position){
                case 0:
                    string = "接种预约";
                    break;
                case 1:
                    string = "体检预约";
                    break;
                default:
                    string= "";
                    break;
            }
            return string;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to MainActivity only when isReEndPage is true and type is present
		// with any value but -1. Consuming the key here means onBackPressed is not reached.
		if(getIntent().getBooleanExtra("isReEndPage", false) && getIntent().getIntExtra("type", -1)!=-1 && keyCode == KeyEvent.KEYCODE_BACK){
	  		 //关闭此次之前的页面，直接跳转到首页
			Intent intent = new Intent(this,MainActivity.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                     | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  		 startActivity(intent);
	  		 finish();
	  		 return true;
	  	 }
		return super.onKeyDown(keyCode, event);
	}
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isReEndPage", false) && getIntent().getIntExtra("type", -1) != -1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        // Runs in both cases, so after the redirect the default back handling still follows
        // finish().
        super.onBackPressed();
    }
}
