/*
 * Hosts three growth-chart tabs, for weight, height and head, each a GrowthFragment, and swaps
 * them into R.id.content as the user picks a radio button. onCreate needs a UserInfo extra. It
 * loads standard growth data once for that user's gender and gives the same map to all three
 * fragments, each with a tab type and the UserInfo in its arguments. The "type" extra picks the
 * first tab shown. onResume and onPause report page start and end under one page code to two
 * analytics services.
 */
package com.nortaza.medical.android.growth;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class GrowthActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private LinearLayout tab_bg_linear;

	private GrowthFragment mWeightFragment;

	private GrowthFragment mHeadFragment;

	private GrowthFragment mHeightFragment;
	
	private RadioGroup radioGroup;
	
	private RadioButton radio_left, radio_middle, radio_right;
	
	private UserInfo userInfo;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0800");
		StatService.trackBeginPage(this, "A0800");
		
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0800");
		StatService.trackEndPage(this, "A0800");
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth);
		// Both the title grid and the left container close the activity through onClick.
		findViewById(R.id.toptitle_gird).setOnClickListener(this);
		findViewById(R.id.left_linear).setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		radio_left = (RadioButton) findViewById(R.id.radio_left);
		radio_middle = (RadioButton) findViewById(R.id.radio_middle);
		radio_right = (RadioButton) findViewById(R.id.radio_right);
		radioGroup.setPadding(0, 0, 0, 0);
		radio_left.setPadding(0, 0, 0, 0);
		radio_middle.setPadding(0, 0, 0, 0);
		radio_right.setPadding(0, 0, 0, 0);
		// Without a UserInfo extra the activity closes before any fragment is built, so the select
		// methods are never reached.
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		PreGrowthDb preGrowthDb = new PreGrowthDb();
		if(userInfo == null){
			finish();
			return;
		}
		// One load serves all three tabs. The map is keyed by Integer and holds standard data
		// lists for the user's gender.
		HashMap<Integer, List<PreGrowthDb.PreGrowthStandardData>> growthData = preGrowthDb.loadPreGrowthStandardData(this, userInfo.gender);
		mHeadFragment = new GrowthFragment();
		mHeadFragment.setPreGrowthData(growthData);
		Bundle bundle = new Bundle();
		// Each fragment gets its own Bundle with a different TAG_TYPE, while sharing growthData
		// and userInfo.
		bundle.putInt(GrowthFragment.TAG_TYPE, GrowthFragment.TYPE_HEAD);
		bundle.putSerializable("userInfo", userInfo);
		mHeadFragment.setArguments(bundle);
		
		mWeightFragment = new GrowthFragment();
		mWeightFragment.setPreGrowthData(growthData);
		Bundle bundle1 = new Bundle();
		bundle1.putInt(GrowthFragment.TAG_TYPE, GrowthFragment.TYPE_WEIGHT);
		bundle1.putSerializable("userInfo", userInfo);
		mWeightFragment.setArguments(bundle1);
		
		mHeightFragment = new GrowthFragment();
		mHeightFragment.setPreGrowthData(growthData);
		Bundle bundle2 = new Bundle();
		bundle2.putInt(GrowthFragment.TAG_TYPE, GrowthFragment.TYPE_HEIGHT);
		bundle2.putSerializable("userInfo", userInfo);
		mHeightFragment.setArguments(bundle2);
		
		String type = getIntent().getStringExtra("type");
		// Example: "head" opens the head tab, "height" the height tab, and any other value,
		// including no extra at all, opens the weight tab.
		if("head".equals(type)){
			selectHeadFragment();
		}else if("height".equals(type)){
			selectHeightFragment();
		}else{
			selectWeightFragment();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptitle_gird:
		case R.id.left_linear:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Buttons map left to weight, middle to height and right to head. Each select method checks
	 * only its own button and replaces the content with its fragment.
	 */
	private void selectWeightFragment(){
		radio_left.setChecked(true);
		radio_middle.setChecked(false);
		radio_right.setChecked(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mWeightFragment).commit();
	} 
	
	private void selectHeadFragment() {
		radio_left.setChecked(false);
		radio_middle.setChecked(false);
		radio_right.setChecked(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mHeadFragment).commit();
	}

	private void selectHeightFragment() {
		radio_left.setChecked(false);
		radio_middle.setChecked(true);
		radio_right.setChecked(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mHeightFragment).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id outside the three radio buttons leaves the current fragment in place.
		switch(checkedId){
		case R.id.radio_left:
			selectWeightFragment();
			break;
		case R.id.radio_middle:
			selectHeightFragment();
			break;
		case R.id.radio_right:
			selectHeadFragment();
			break;
		}
		
	}
	
}
