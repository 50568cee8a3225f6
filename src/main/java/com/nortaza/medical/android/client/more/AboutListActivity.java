/*
 * Shows the about screen: a titled set of rows that each open another screen, plus a back control
 * and a share control in the title bar. onCreate inflates the layout, and initView registers this
 * activity as the click listener for every clickable row and title-bar area, so onClick can
 * dispatch on the view id. The update row starts an update check through UpdateManager. The share
 * control builds a OnekeyShare panel that points at the app's download URL.
 */
package com.nortaza.medical.android.client.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nortaza.medical.android.AppManager;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.LeagalNoticeActivity;
import com.nortaza.medical.android.activity.ZmnGroupActivity;
import com.nortaza.medical.android.locate.UpdateManager;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 关于超级疫苗表列表页
 *
 */
public class AboutListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_list);

		initView();
	}

	private void initView() {
		((CommonTitleView) findViewById(R.id.title)).setTitle("关于超级疫苗表");

		// The left title area doubles as the back control; onClick finishes the activity when it
		// is tapped.
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);

		View top_title_right = findViewById(R.id.toptile_right_rel);
		top_title_right.setVisibility(View.VISIBLE);
		top_title_right.setOnClickListener(this);

		// The generic right title-bar text is relabelled so that the right area reads as the share
		// action.
		TextView tianjia = (TextView) findViewById(R.id.toptitle_btn_right);
		tianjia.setText(R.string.share);

		findViewById(R.id.about_app).setOnClickListener(this);
		findViewById(R.id.zmn_group).setOnClickListener(this);
		findViewById(R.id.legal_notice).setOnClickListener(this);
		findViewById(R.id.update_layout).setOnClickListener(this);
		findViewById(R.id.recruitment).setOnClickListener(this);
		
		((TextView)findViewById(R.id.update)).setText("V" + BaseConfig.versionName);

		
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id registered in initView, and clicks from any other view fall
		// through to default and are ignored.
		switch (v.getId()) {
		case R.id.about_app:
			startActivity(new Intent(getApplicationContext(), AboutApp.class));
			break;
		case R.id.zmn_group:
			startActivity(new Intent(getApplicationContext(), ZmnGroupActivity.class));
			break;
		case R.id.legal_notice:
			startActivity(new Intent(getApplicationContext(), LeagalNoticeActivity.class));
			break;
		case R.id.update_layout:
			// The update check is given this activity rather than the application context.
			new UpdateManager(this).update(false);
			break;
		case R.id.recruitment:
			startActivity(new Intent(getApplicationContext(), Recruitment.class));
			break;
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptile_right_rel:
			showShare();
			break;
		default:
			break;
		}
	}

	private void showShare() {
		 // The same download URL is used as the title link, the shared URL and the site URL, and
		 // it is also appended to the share text, so every share target carries it.
		 final OnekeyShare oks = new OnekeyShare();
		 oks.setTitle("超级疫苗表");
		 oks.setTitleUrl(AppManager.downLoadUrl);
		 oks.setText(getResources().getString(R.string.app_fenxiang)+AppManager.downLoadUrl);
		 // The attached image is the cached icon path supplied by ImageSelectControler for this
		 // context.
		 oks.setImagePath(ImageSelectControler.getCacheIconPath(this));
		 oks.setUrl(AppManager.downLoadUrl);
		 oks.setComment(getString(R.string.share));
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl(AppManager.downLoadUrl);
		 oks.setSilent(false);
		 oks.show(this);
	}
}
