/*
 * Shows the recruitment page in an embedded WebView with JavaScript enabled, under a title bar
 * whose back area closes the screen. Resume and pause report the start and end of the page to two
 * analytics services under the same page tag, so each start pairs with an end.
 */
package com.nortaza.medical.android.client.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class Recruitment extends VaccineBaseActivity implements View.OnClickListener {


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0609");
        StatService.trackBeginPage(this, "A0609");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0609");
        StatService.trackEndPage(this, "A0609");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recruitment);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("招贤纳士");

        View toptile_left_rel = findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setOnClickListener(this);
        toptile_left_rel.setVisibility(View.VISIBLE);


        WebView webView = (WebView) findViewById(R.id.about_app_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode scales the page out to fit the view's width.
        webSettings.setLoadWithOverviewMode(true);
        // Loading every clicked link in the same WebView and returning true keeps navigation
        // inside this screen instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        webView.loadUrl("http://wap.recruit-site.example/app/recruitment.html");
    }


    @Override
    public void onClick(View view) {
        // Only the back area is registered with this listener; other views are ignored.
        switch (view.getId()) {
            case R.id.toptile_left_rel:
                finish();
                break;
        }
    }
}
