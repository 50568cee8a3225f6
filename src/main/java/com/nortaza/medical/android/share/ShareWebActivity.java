/*
 * Shows a web page described by a ShareBean from the "share" intent extra, with a title-bar button
 * that opens the OnekeyShare panel. The panel is filled with that page's title, URL and text and a
 * cached icon. ShareSDK is started in onCreate after the view is set up and stopped in onDestroy.
 * The webView field and loadUrl come from BaseWebViewActivity.
 */
package com.nortaza.medical.android.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 分享 
 */
public class ShareWebActivity extends BaseWebViewActivity implements View.OnClickListener{

	private ShareBean shareBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, shareBean is null and initView throws NullPointerException at
		// its first getter.
		shareBean = (ShareBean) getIntent().getSerializableExtra("share");
		initView();
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	private void initView(){
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(shareBean.getShareTitle());
		View top_title_rignt = findViewById(R.id.toptile_right_rel);
		// The right-hand title button is hidden by default and is shown here, labelled and routed
		// to onClick.
		top_title_rignt.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.toptitle_btn_right)).setText("分享");
		top_title_rignt.setOnClickListener(this);
		
		// Turns on WebView plugin content for the shared page before loading it.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	    loadUrl(shareBean.getUrl());
	}
	
	@Override
	public void onClick(View v) {
		// Only the right title button is handled; other ids fall through to default.
		switch (v.getId()) {
		case R.id.toptile_right_rel:
			showShare();
			break;

		default:
			break;
		}
	
	}
	
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// An empty share title falls back to R.string.share_title, whereas the page title in
		// initView uses the raw value.
		oks.setTitle(TextUtils.isEmpty(shareBean.getShareTitle())?getString(R.string.share_title):shareBean.getShareTitle());
		oks.setTitleUrl(shareBean.getUrl()); 
		oks.setText(shareBean.getShareContent());
		// The share image is a local file path from ImageSelectControler, not the page's own
		// image.
		oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));	
		oks.setUrl(shareBean.getUrl());
		oks.setSite(getString(R.string.app_name));  
		oks.setSiteUrl(shareBean.getUrl());
		oks.setSilent(false);

		// 启动分享界面
		oks.show(this);
		// Logs the values passed to the share panel under the "share" tag.
		Log.v("share", "about title:" + shareBean.getShareTitle());
		Log.v("share", "about setTitleUrl:" + shareBean.getUrl());
		Log.v("share", "about getShareContent:" + shareBean.getShareContent());
		Log.v("share", "about setSiteUrl:" + shareBean.getUrl());
		
	}

}
