/*
 * Lists recommended apps fetched from the server and opens a tapped app's URL in whatever app
 * handles it. onCreate prepares the title bar and list in initView, which also calls loadData to
 * send a GetrecommendappRequest through HttpHomeLoadDataTask. On success, the callback parses the
 * raw response into a GetrecommendappResponse and sets a new ApprecommendAdapter built from its
 * infos. Request errors are ignored, which leaves the list without content, and the back area
 * finishes the activity.
 */
package com.nortaza.medical.android.client.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.adapter.ApprecommendAdapter;
import com.nortaza.medical.android.client.more.model.ApprecommendInfo;
import com.nortaza.medical.android.net.GetrecommendappRequest;
import com.nortaza.medical.android.net.GetrecommendappResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;

public class AppRecommendActivity extends Activity implements
		View.OnClickListener  {

	private Button title_left_btn;
	private CommonTitleView titleView;
    private TextView left_btn;
    private RelativeLayout toptitle_rel;
	private ListView mListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_recommend);
		initView();
		initListener();
	}

	private void initView() {
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(R.string.app_recommend);
		left_btn = (TextView) findViewById(R.id.toptitle_btn_left);
		left_btn.setText(R.string.back);
		left_btn.setVisibility(View.VISIBLE);
		toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		title_left_btn = (Button) findViewById(R.id.toptitle_gird);
		title_left_btn.setVisibility(View.VISIBLE);		
		mListView = (ListView)findViewById(R.id.app_recommend_list);

		// The request is sent before the item listener is attached; the adapter is only set later,
		// by the success callback.
		loadData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes the adapter's items are ApprecommendInfo objects.
				ApprecommendInfo info = (ApprecommendInfo) parent.getItemAtPosition(position);
				// Entries without a URL do nothing when tapped.
				if (info.url != null) {
					downloadApkByBrowser(info.url);
				}
			}
		});
	}

	private void initListener() {
		// Only the left title area is registered, so it is the only id onClick has to handle.
		toptitle_rel.setOnClickListener(this);

	}
	
	private void loadData() {
		GetrecommendappRequest request = new GetrecommendappRequest();
		new HttpHomeLoadDataTask(AppRecommendActivity.this, new IUpdateData() {
			
			public void updateUi(Object response) {
				// Each success response is parsed fresh and wrapped in a new adapter, which
				// replaces any earlier list content rather than appending to it.
				GetrecommendappResponse mRecommendappResponse = new GetrecommendappResponse();
				mRecommendappResponse.paseRespones(response.toString());
				mListView.setAdapter(new ApprecommendAdapter(AppRecommendActivity.this, mRecommendappResponse.infos));
			}
			
			// Failures are dropped silently, with no message and no retry.
			@Override
			public void handleErrorData(String info) {
				
			}
		}, "", false, true, "").execute(request);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		}
	}
	
	/**
	 * The URL is passed as an ACTION_VIEW intent, so the system chooses the app, usually a
	 * browser, that opens or downloads it.
	 */
	private void downloadApkByBrowser(String downloadPath) { //通过浏览器下载
		 Intent intent = new Intent();        
		 intent.setAction(Intent.ACTION_VIEW);
		 Uri content_url = Uri.parse(downloadPath);   
		 intent.setData(content_url);  
		 this.startActivity(intent);
	}
}
