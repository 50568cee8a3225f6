/*
 * Opens a saved item's page in a WebView, taking both the title and the URL from Intent extras;
 * the title bar's left button closes the screen.
 */
package com.nortaza.medical.android.client.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 收藏详情：显示收藏条目的页面("url")，标题为收藏的标题("title")
 */
public class CollectionDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail);
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(getIntent().getStringExtra("title"));
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.collection_webView);
		// JavaScript is enabled for the loaded page, and the WebViewClient keeps followed links
		// inside this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Only the left button closes the page; any other view that uses this listener is ignored.
		if (v.getId() == R.id.toptile_left_rel) {
			finish();
		}
	}
}
