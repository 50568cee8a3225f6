package com.nortaza.medical.android.share;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;

/**
 * A title bar over a web view; subclasses set the title and call loadUrl. Links open in the same
 * web view, and the back button closes the screen.
 */
public class BaseWebViewActivity extends BaseActivity {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	protected void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
