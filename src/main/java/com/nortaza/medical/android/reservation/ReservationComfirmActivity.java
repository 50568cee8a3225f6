/*
 * Shows the screen that confirms a reservation request. The order arrives as JSON in the launching
 * Intent, and two tabs, vaccination and physical exam, each show it in a
 * ReservationResultFragment. onCreate reads the "msg" and "type" extras, builds the views in
 * initView, and then starts ShareSDK; onDestroy stops it again. initView parses the "data" extra,
 * shows the selected user's identity status from the local user store, and gives the order to the
 * pager adapter, with "type" choosing the first visible tab. The back key and the left title
 * button both return to MainActivity, while the right button opens the reservation list.
 */
package com.nortaza.medical.android.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.reservation.view.UserReservationStatusBar;
import com.nortaza.medical.android.view.CommonTitleView;

public class ReservationComfirmActivity extends BaseActivity implements View.OnClickListener {

	private String msg;
	private int type;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private ReservationLastOrder order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_comfirm);
		msg = getIntent().getStringExtra("msg");
		type = getIntent().getIntExtra("type",0);
		initView();
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	private void initView() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("申请成功");
		View left = findViewById(R.id.toptile_left_rel);
		left.setOnClickListener(this);
		left.setVisibility(View.VISIBLE);
		View right = findViewById(R.id.toptile_right_rel);
		right.setOnClickListener(this);
		right.setVisibility(View.VISIBLE);

		// The parsed order is used on the next lines without a null check, so the "data" extra is
		// expected to hold JSON that parses to a ReservationLastOrder.
		order = JSON.parseObject(getIntent().getStringExtra("data"),
				ReservationLastOrder.class);

		TextView right_title = (TextView) findViewById(R.id.toptitle_btn_right);
		right_title.setText("我的预约");

		// 改变预约人身份
		String iscanappoint = order.getIscanappoint();
		DBUserOperator userOperator = new DBUserOperator(ReservationComfirmActivity.this);
		UserInfo userInfo = userOperator.findSelector();
		// A non-empty iscanappoint value fills the status bar with the selected child's id and
		// that value, and the status bar also needs a stored selected user. An empty value hides
		// the whole identity row instead.
		if (!TextUtils.isEmpty(iscanappoint)) {
			UserReservationStatusBar status = (UserReservationStatusBar) findViewById(R.id.userStatusBar);
			if (status != null && userInfo != null) {
				status.setUserStatus(userInfo.child_id, iscanappoint);
			}
		} else {
			View statusBar = findViewById(R.id.resev_user_identity);
			statusBar.setVisibility(View.GONE);
		}
		// The heading becomes "<username>的预约" only when a selected user is stored; otherwise the
		// layout's own text stays.
		if (userInfo != null) {
			TextView main_title = (TextView) findViewById(R.id.main_title_TextView);
			main_title.setText(userInfo.username + "的预约");
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager.setAdapter(new ReservationPagerAdapter(getSupportFragmentManager(), order));
		indicator.setViewPager(viewPager);
		// "type" defaults to 0, so a missing extra opens the vaccination tab and 1 opens the
		// physical-exam tab.
		indicator.setCurrentItem(type);
		// On each tab switch, a toast is shown when the order lacks that tab's number: order_num
		// for vaccination (page 0), pe_order_num for physical exam (page 1).
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					if (null!=order && TextUtils.isEmpty(order.getOrder_num())) {
						Toast.makeText(getApplicationContext(), "您还没有疫苗预约的数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (null!=order && TextUtils.isEmpty(order.getPe_order_num())) {
						Toast.makeText(getApplicationContext(), "您还没有体检预约的数据", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Builds a new ReservationResultFragment for each position and passes the position as its
	 * "type" argument.
	 */
	public static class ReservationPagerAdapter extends FragmentPagerAdapter {
		private ReservationLastOrder order;
		public ReservationPagerAdapter(FragmentManager fm,
				ReservationLastOrder order) {
			super(fm);
			this.order = order;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "接种预约";
				break;
			case 1:
				title = "体检预约";
				break;

			default:
				break;
			}
			return title;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ReservationResultFragment();
			Bundle args = new Bundle();
			args.putInt("type", position);
			// The order is turned back into a JSON string because the Bundle carries it as a
			// String under "order".
			args.putString("order", JSON.toJSON(order).toString());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count is fixed at two pages, matching the two titled cases in getPageTitle; any
			// other position would get an empty title.
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and removes the
			// activities above it. This screen is then finished explicitly.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.toptile_right_rel:
			Intent listIntent = new Intent(this, BabyReservationListActivity.class);
			startActivity(listIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returning true for the back key stops the default back handling, so back always leads to
	 * MainActivity. All other keys fall through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键时，返回到home、
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

}
