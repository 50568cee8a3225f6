/*
 * Shows two ViewPager pages, the user's consultations and doctors, under a pair of tab labels.
 * Tapping a label moves the pager. Every page change, by tap or swipe, goes through
 * onPageSelected, which swaps the indicator background and the selected states. Both analytics
 * services time the screen under one page id from onResume to onPause.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.fragment.MyConsulationFragment;
import com.nortaza.medical.android.client.askdoctor.fragment.MyDoctorFragment;
import com.nortaza.medical.android.qa.bean.QAType;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AskRecorderActivity extends BaseActivity{
	private MyPagerAdapter adapter;
	private ViewPager vp_recommand_doctor;
	private LinearLayout ll_back;
	private LinearLayout tab_indicator;
	private TextView tv_tab_left;
	private TextView tv_tab_right;
	
	@Override
	public void onResume() {
		super.onResume();
		// Begins timing page "A0902" in both analytics SDKs; onPause ends it with the same id, so
		// the two ids must stay identical.
		MobclickAgent.onPageStart("A0902");
		StatService.trackBeginPage(this, "A0902");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0902");
		StatService.trackEndPage(this, "A0902");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askrecord);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tab_indicator = (LinearLayout) findViewById(R.id.tab_indicator);
		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(getString(R.string.myconsulation));
		tv_tab_right = (TextView) findViewById(R.id.tv_tab_right);
		tv_tab_right.setText(getString(R.string.mydoctor));
		
		// The starting state matches page 0, which the pager shows first; ViewPager does not call
		// onPageSelected for its initial page, so it has to be set here.
		tab_indicator.setBackgroundResource(R.drawable.tab_qa_list_left_select);
		tv_tab_left.setSelected(true);
		tv_tab_right.setSelected(false);
		
		vp_recommand_doctor = (ViewPager) findViewById(R.id.vp_record);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp_recommand_doctor.setAdapter(adapter);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_tab_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching pages this way also fires onPageSelected, which updates the tab
				// highlight.
				vp_recommand_doctor.setCurrentItem(0);
			}
		});
		tv_tab_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp_recommand_doctor.setCurrentItem(1);
			}
		});
		vp_recommand_doctor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is treated as the right tab, which fits a count of 2.
				if(position == 0){
					tab_indicator.setBackgroundResource(R.drawable.tab_qa_list_left_select);
					tv_tab_left.setSelected(true);
					tv_tab_right.setSelected(false);
				}else{
					tab_indicator.setBackgroundResource(R.drawable.tab_qa_list_right_select);
					tv_tab_left.setSelected(false);
					tv_tab_right.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Fixed two-page adapter; getItem, getPageTitle and getCount must agree that page 0 is
	 * consultations and page 1 is doctors.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {
		private List<QAType> list;
		public  MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// A new fragment is built per call; FragmentPagerAdapter calls this only when the
			// FragmentManager holds no fragment for that position yet.
			Fragment fragment;
			if(position == 0){
				fragment = new MyConsulationFragment();
			}else{
				fragment = new MyDoctorFragment();
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// These titles are hard-coded, while the tab labels come from string resources.
			return position == 0 ? "我的咨询" : "我的医生";
		}
		@Override
		public int getCount() {
			return 2;
		}
	}
}
