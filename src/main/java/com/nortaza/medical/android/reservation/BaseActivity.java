package com.nortaza.medical.android.reservation;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens. Counts the session with MobclickAgent (MedicalApplication turns off
 * its automatic activity tracking); each screen tracks its own page name.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
