/*
 * Shows a web page passed in the starting intent in a WebView, with a title chosen from the
 * intent's model code, a share button and a favourite button. The favourite button is hidden
 * unless both modelcode and modelid are given. Its tag holds the drawable id it shows, and that
 * tag is the only record of whether the item is favourited: isFavourite sets it on start,
 * collection and cancelCollection flip it after a successful reply, and onClick reads it to pick
 * the action. Lifecycle methods pair page tracking start and end, the share library's init and
 * stop, and forward resume and pause to the WebView.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.CollectionRequest;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.OtherToast;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverDetailActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private ImageView right_img1;
    private String url, title, content;
    private String modelcode, modelid;
    /**
     * Favourite id from the server. isFavourite sets it only when the id is non-zero, and
     * cancelCollection overwrites it with a fresh lookup before using it for deletion.
     */
    private int FavId;

    @Override
    protected void onResume() {
        // Page tracking for both analytics libraries uses the same page code and is ended in
        // onDestroy, not onPause.
        MobclickAgent.onPageStart("A0507");
        StatService.trackBeginPage(this,"A0507");
        try
        {
            // WebView.onResume is called by reflection. On a runtime without that method, the
            // NoSuchMethodException is caught and printed and the activity still resumes. webView
            // is already set because onCreate runs before onResume.
            final Method onResumeMethod = webView.getClass().getMethod("onResume");
            onResumeMethod.invoke(webView, (Object[]) null);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        super.onResume();
        // Initialised on every resume but stopped only in onDestroy.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        MobclickAgent.onPageEnd("A0507");
        StatService.trackEndPage(this, "A0507");
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    private CommonTitleView commonTitleView;
    private RelativeLayout top_left;
    private ImageView right_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail_layout);
        commonTitleView = (CommonTitleView) findViewById(R.id.title);
        top_left = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        top_left.setOnClickListener(this);
        top_left.setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
        right_img = (ImageView) findViewById(R.id.toptitle_img_right);
        right_img.setImageResource(R.drawable.share);
        right_img.setOnClickListener(this);
        right_img.setVisibility(View.VISIBLE);
        right_img1 = (ImageView) findViewById(R.id.toptitle_img_right1);
        right_img1.setImageResource(R.drawable.collection);
        // The tag starts in the not-favourited state, so a click works even before isFavourite
        // replies.
        right_img1.setTag(R.drawable.collection);
        right_img1.setOnClickListener(this);
        right_img1.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        modelcode = intent.getStringExtra("modelcode");
        modelid = intent.getStringExtra("modelid");
        // Without both ids the item cannot be favourited, so the button is hidden and no favourite
        // lookup is made.
        if (modelcode == null || modelid == null) {
            right_img1.setVisibility(View.GONE);
        }
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        if (modelcode != null && modelid != null) {
            // modelcode must be a decimal integer string, or Integer.valueOf throws. Codes 1 and 5
            // use fixed titles. Code 4 always uses the intent title, even when it is null, and any
            // other code uses it only when it is not null.
            switch (Integer.valueOf(modelcode)) {
                case 1:
                    commonTitleView.setTitle("资讯详情");
                    break;
                case 4:
                    commonTitleView.setTitle(title);
                    break;
                case 5:
                    commonTitleView.setTitle("视频详情");
                    break;
                default:
                    if (title != null) {
                        commonTitleView.setTitle(title);
                    }
                    break;
            }
            isFavourite(modelcode, modelid);
        } else {
            if (title != null) {
                commonTitleView.setTitle(title);
            }
            // A launch with push set to 1 sets the title even when it is null; with the default 0,
            // the null check above stays in charge.
            if (getIntent().getIntExtra("push", 0) == 1) {
                commonTitleView.setTitle(title);
            }
        }

        webView = (WebView) findViewById(R.id.discover_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        Log.i("NewsFragment1", "url：" + url
                + "modelcode：" + modelcode + "modelid: " + modelid);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://" + url);
        }
    }

    /**
     * Asks the server whether the item is favourited; the data value in the reply is the favourite
     * id. optInt turns a missing or non-numeric value into 0, which is read as not favourited.
     * Errors are shown as a toast with the server text.
     */
    private void isFavourite(final String modelcode, final String modelid) {
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.isFavourite);
        request.safePutParams("modelid", modelid);
        request.safePutParams("modelcode", modelcode);
        new HttpHomeLoadDataTask(this, new IUpdateData() {

            @Override
            public void updateUi(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int favouriteid = jsonObject.optInt("data");
                    if (favouriteid == 0) {
                        right_img1.setImageResource(R.drawable.collection);
                        right_img1.setTag(R.drawable.collection);
                    } else {
                        FavId = favouriteid;
                        right_img1.setImageResource(R.drawable.collect_selected);
                        right_img1.setTag(R.drawable.collect_selected);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorData(String data) {
                Toast.makeText(DiscoverDetailActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }, "", false, true, "").execute(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toptile_left_rel:
                Log.i("DiscoverDetailActivity", "back");
                onBackPressed();
                break;
            case R.id.toptitle_img_right:
                share();
                break;
            case R.id.toptitle_img_right1:
                // The tag decides the action: the plain collection drawable means add, and any
                // other value means remove. A null tag does nothing, though onCreate always sets
                // one.
                if (right_img1.getTag() != null) {
                    if ((Integer) right_img1.getTag() == R.drawable.collection) {
                        collection();
                    } else {
                        cancelCollection();
                    }
                }
                break;
        }
    }

    /**
     * 收藏
     */
    private void collection() {
        // Adds the favourite. Success is the data value "true", compared case-insensitively by
        // Boolean.valueOf, so any other text such as "1" counts as failure and leaves the button
        // unchanged. No id from this reply is stored, and cancelCollection does its own lookup.
        CollectionRequest nortazaMedicalRequest = new CollectionRequest(modelcode, modelid);
        new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object data) {
                try {
                    JSONObject jonsObject = new JSONObject(data.toString());
                    Log.i("CollectionRequest", data.toString());
                    String result = jonsObject.optString("data");
                    if (Boolean.valueOf(result)) {
                        OtherToast.showToast(DiscoverDetailActivity.this, "收藏成功", R.drawable.pupo_collection);
                        right_img1.setImageResource(R.drawable.collect_selected);
                        right_img1.setTag(R.drawable.collect_selected);
                    } else {
                        OtherToast.showToast(DiscoverDetailActivity.this, "收藏失败", R.drawable.pupo_collection);
                    }
                } catch (JSONException e) {
                    Toast.makeText(DiscoverDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorData(String data) {
                Toast.makeText(DiscoverDetailActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }, "", false, true, "").execute(nortazaMedicalRequest);
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // Removal takes two requests in order. The isFavourite lookup first fetches the current
        // favourite id, then deleteFavourite is sent with it, so the delete works even when FavId
        // was never set on this screen. A lookup reply of 0 is still sent as favouriteId "0".
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.isFavourite);
        request.safePutParams("modelid", modelid);
        request.safePutParams("modelcode", modelcode);
        new HttpHomeLoadDataTask(this, new IUpdateData() {

            @Override
            public void updateUi(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int favouriteid = jsonObject.optInt("data");
                    Log.i("deleteresult_id", favouriteid + "");
                    FavId = favouriteid;
                    final NortazaMedicalRequest nortazaMedicalRequest = new NortazaMedicalRequest(Constans.FunctionTagTable.deleteFavourite);
                    nortazaMedicalRequest.safePutParams("favouriteId", FavId + "");
                    // The inner task runs with the application context. It also counts only a data
                    // value of "true" as success, and only then is the button switched back to the
                    // not-favourited state.
                    new HttpHomeLoadDataTask(getApplicationContext(), new IUpdateData() {
                        @Override
                        public void updateUi(Object data) {
                            Log.v("deleteresult1", data.toString());
                            try {
                                JSONObject jonsObject = new JSONObject(data.toString());
                                Log.i("CollectionRequest", data.toString());
                                String result = jonsObject.optString("data");
                                if (Boolean.valueOf(result)) {
                                    OtherToast.showToast(DiscoverDetailActivity.this, "取消收藏", R.drawable.pupo_collection);
                                    right_img1.setImageResource(R.drawable.collection);
                                    right_img1.setTag(R.drawable.collection);
                                } else {
                                    Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(DiscoverDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void handleErrorData(String data) {
                            Log.v("deleteresult", data);
                            Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }, "", true, true, "").execute(nortazaMedicalRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorData(String data) {
                Toast.makeText(DiscoverDetailActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }, "", false, true, "").execute(request);
    }

    /**
     * Shares the page's title, url and content from the starting intent, using a cached icon from
     * ImageSelectControler as the image, and opens the share UI from this activity.
     */
    private void share() {
        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));
        oks.setUrl(url);
        oks.setText(content);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setSilent(false);
        oks.show(this);
    }

    @Override
    public void onBackPressed() {
        DiscoverDetailActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        try
        {
            // Mirrors onResume: the WebView is paused by reflection before super.onPause, and any
            // of the three reflection failures is only printed.
            final Method onPauseMethod = webView.getClass().getMethod("onPause");
            onPauseMethod.invoke(webView, (Object[]) null);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        super.onPause();
    }
}
