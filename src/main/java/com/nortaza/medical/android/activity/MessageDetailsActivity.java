/*
 * Shows an article in a WebView, with buttons to share it and to save it as a favourite. onCreate
 * reads url, title, summary and id from the intent, sets up the title bar and loads the URL. Links
 * open in the same WebView, and a load error swaps it for a placeholder message. Sharing sends
 * title, summary and url through OnekeyShare; favouriting posts a CollectionRequest for id and
 * shows a toast based on the "data" field of the reply. onResume/onPause and onCreate/onDestroy
 * pair the page tracking calls and the ShareSDK start and stop.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.CollectionRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.ButtonUtils;
import com.nortaza.medical.android.util.OtherToast;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener{
	private CommonTitleView titleView;
	private WebView webView;
	private TextView content_title, content_text;
	private String url, back, title, summary;
	private TextView left_btn,right_btn;
	private RelativeLayout toptitle_rel;
	private View toptitle_right_rel;
	 private Button top_left_btn;
	 private int id;
	 private ImageView collection_btn,share_btn;
	 private UserSharePrefence userSharePrefence;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0507"); //统计页面
		StatService.trackBeginPage(this, "A0507");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0507");
		StatService.trackEndPage(this, "A0507");
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		//允许在主线程中执行网络等操作
		if (Build.VERSION.SDK_INT > 9) {
	       StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	       StrictMode.setThreadPolicy(policy);
		}
		userSharePrefence=new UserSharePrefence(this);
		Intent intent = this.getIntent();
		back = intent.getStringExtra("back");
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		summary = intent.getStringExtra("summary");
		// A missing id extra defaults to 1, and that value is what a favourite request would then
		// send.
		id=intent.getIntExtra("id", 1);
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("资讯详情");
		left_btn = (TextView) findViewById(R.id.toptitle_btn_left);
//		 收藏按钮
		collection_btn=(ImageView) findViewById(R.id.toptitle_img_right1);
		collection_btn.setVisibility(View.VISIBLE);
		collection_btn.setOnClickListener(this);
//		 分享按钮
		share_btn=(ImageView) findViewById(R.id.toptitle_img_right);
		share_btn.setVisibility(View.VISIBLE);
		share_btn.setImageResource(R.drawable.share);
		share_btn.setOnClickListener(this);
		
		toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptitle_right_rel =  findViewById(R.id.toptile_right_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		toptitle_right_rel.setVisibility(View.VISIBLE);
		top_left_btn = (Button) findViewById(R.id.toptitle_gird);
		top_left_btn.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		toptitle_right_rel.setOnClickListener(this);
		left_btn.setVisibility(View.VISIBLE);
		
		webView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持JavaScript，url里面的script标记有js的时候就需要设置
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// The custom client keeps navigation inside this activity and replaces the page with a
		// message when loading fails.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前webView中打开链接
				view.loadUrl(url);
				// Returning true after loading the URL ourselves stops the system from passing the
				// link to another app.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				// The placeholder is added to the WebView's parent, and the WebView itself is
				// hidden. A new placeholder view is inflated and added on every error callback.
				View ll_view = LayoutInflater.from(MessageDetailsActivity.this).inflate(R.layout.nodate_img_ll, null);  
				ViewGroup viewGroup = (ViewGroup) webView.getParent();
				viewGroup.addView(ll_view);
				webView.setVisibility(View.GONE);
				TextView res = (TextView)ll_view.findViewById(R.id.tv_content);
				res.setText("网络加载错误！");
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webView.loadUrl(url);
		// ShareSDK is started here because showShare needs it, and it is stopped in onDestroy.
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptitle_img_right:
			showShare();
			break;
		case R.id.toptitle_img_right1:
			// Clicks that ButtonUtils.isFastDoubleClick(2000) reports as a repeat are dropped, so
			// neither the analytics event nor the request is sent again.
			if (!ButtonUtils.isFastDoubleClick(2000)) {
				MobclickAgent.onEvent(this, "A0506");
				StatService.trackCustomEvent(this, "A0506");
				collection();}
			break;

		default:
			break;
		}
		
	}
//	 收藏功能
	private void collection(){
		// Both the content type and the article id are sent as strings.
		CollectionRequest collectionRequest = new CollectionRequest(String.valueOf(CollectionRequest.messageDetail), String.valueOf(id));
		 new HttpHomeLoadDataTask(this, new IUpdateData(){

			@Override
			public void updateUi(Object body) {
				try {
					JSONObject object = new JSONObject(body.toString());
					Log.i("CollectionRequest", body.toString());
					// Boolean.valueOf is true only for "true", ignoring case. A missing "data"
					// field gives "", which becomes false and shows the failure toast.
					String result = object.optString("data");
					if (Boolean.valueOf(result)) {
						OtherToast.showToast(MessageDetailsActivity.this, "收藏成功", R.drawable.pupo_collection);
					} else {
						OtherToast.showToast(MessageDetailsActivity.this, "收藏失败", R.drawable.pupo_collection);
					}

				} catch (JSONException e) {
					// A body that is not valid JSON shows the exception text in a toast rather
					// than either result message.
					Toast.makeText(MessageDetailsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			}

			@Override
			public void handleErrorData(String info) {
				// Error text from the task is shown to the user unchanged.
				Toast.makeText(MessageDetailsActivity.this, info, Toast.LENGTH_SHORT).show();
			}}, "", false, true, "").execute(new NortazaMedicalRequest[]{collectionRequest});
	}
	
	private void showShare() {
		 // Title and summary come from the intent extras and may be null. The same url is used as
		 // the title link, the content link and the site link.
		 OnekeyShare oks = new OnekeyShare();
		 oks.setTitle(title);
		 oks.setTitleUrl(url);
		 oks.setText(summary);
		 // The image must already exist at the cached icon path, which ImageSelectControler
		 // supplies.
		 oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));//确保SDcard下面存在此张图片
		 oks.setUrl(url);
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl(url);
		 // 启动分享GUI
		 oks.setSilent(false);
		 oks.show(this);
	 }
}
