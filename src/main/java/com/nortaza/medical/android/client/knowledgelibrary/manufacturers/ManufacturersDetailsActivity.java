/*
 * Shows a manufacturer's page. The serialized ManufacturersInfo under "info" supplies the title
 * and the URL loaded into a WebView, and the title bar's left button closes the screen.
 */
package com.nortaza.medical.android.client.knowledgelibrary.manufacturers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.ManufacturersInfo;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 厂商详情：显示厂商列表传来的厂商("info")的介绍页 facturerUrl
 */
public class ManufacturersDetailsActivity extends VaccineBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manufacturers_details);
		// The extra is required, because both the title and the URL come from it.
		ManufacturersInfo info = (ManufacturersInfo) getIntent().getSerializableExtra("info");

		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(info.facturerName);
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.manufacturers_webView);
		// With its own WebViewClient, links followed from the page load inside this WebView and
		// are not handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(info.facturerUrl);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toptile_left_rel) {
			finish();
		}
	}
}
