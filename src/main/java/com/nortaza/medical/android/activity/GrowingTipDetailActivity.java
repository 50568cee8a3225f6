/*
 * Shows one growing tip article in a WebView and lets the user share it or mark it as a favourite.
 * onCreate reads the article's url, id and title from the launching Intent, loads the url, and
 * asks the server whether the tip is already a favourite. That reply sets collection_btn's image
 * and stores the drawable id in its tag. onClick compares the tag to choose between
 * cancelCollection and collection, and both of those rewrite the tag on success, so the tag is the
 * screen's record of the favourite state. ShareSDK is initialised in onCreate and stopped in
 * onDestroy.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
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
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.OtherToast;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowingTipDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tips_detail_title;
	private TextView tips_detail_readnum;
	private TextView content_text;
	private TextView content_title;
	private TextView left_btn;
	private TextView right_btn;
	private String url;
	private CommonTitleView titleView;
	private Button top_left_btn;
	private RelativeLayout toptitle_rel;
	private View toptitle_right_rel;
	private ImageView share_btn;
	private WebView webView;
	private int id;
	private String readNum;
	private String title;
	private String back;
	private ImageView collection_btn;
	private UserSharePrefence userSharePrefence;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growing_tips_detail);
		// On API levels above 9, permitAll lets disk or network work run on the main thread
		// without StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent intent = getIntent();
		back = intent.getStringExtra("back");
		url = intent.getStringExtra("url");
		// Falls back to 1 when the Intent has no "id" extra; this id identifies the tip in every
		// favourite request below.
		id = intent.getIntExtra("id", 1);
		title = intent.getStringExtra("title");
		readNum = intent.getStringExtra("readNum");
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("文章详情");
		userSharePrefence=new UserSharePrefence(this);
		left_btn = (TextView) findViewById(R.id.toptitle_btn_left);
		left_btn.setVisibility(View.VISIBLE);
		
		share_btn = (ImageView) findViewById(R.id.toptitle_img_right);
		share_btn.setVisibility(View.VISIBLE);
		share_btn.setImageResource(R.drawable.share);
		share_btn.setOnClickListener(this);
		
		collection_btn= (ImageView) findViewById(R.id.toptitle_img_right1);
		collection_btn.setVisibility(View.VISIBLE);
		collection_btn.setImageResource(R.drawable.collection);
		// The tag starts as the unselected drawable, so a tap before isFavourite answers is
		// treated as "not collected" and calls collection().
		collection_btn .setTag(R.drawable.collection);
		collection_btn.setOnClickListener(this);
		// 2 = favourite model code of growing tips
		isFavourite(String.valueOf(CollectionRequest.tip),String.valueOf(id));
		
		toptitle_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptitle_right_rel = findViewById(R.id.toptile_right_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		toptitle_right_rel.setVisibility(View.VISIBLE);
		top_left_btn = (Button) findViewById(R.id.toptitle_gird);
		top_left_btn.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		toptitle_right_rel.setOnClickListener(this);
		left_btn.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.tip_webView);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Loads every link the page follows inside this WebView; returning true tells WebView the
		// app has handled the navigation itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		ShareSDK.initSDK(this);
	}
	/**
	 * Sends modelid and modelcode under the isFavourite tag. optInt gives 0 when "data" is missing
	 * or not a number, and 0 means not collected. Any other value selects the button;
	 * cancelCollection reads that same value as the favourite's id.
	 */
	private void isFavourite(String modelcode,String modelid){
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.isFavourite);
		request.safePutParams("modelid", modelid);
		request.safePutParams("modelcode",modelcode);
		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void updateUi(Object result) {
				try {
					JSONObject o=new JSONObject(result.toString());
					int data = o.optInt("data");
					if(data==0){
						collection_btn.setImageResource(R.drawable.collection);
						collection_btn.setTag(R.drawable.collection);
					}else{
						collection_btn.setImageResource(R.drawable.collect_selected);
						collection_btn.setTag(R.drawable.collect_selected);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void handleErrorData(String error) {
				Toast.makeText(GrowingTipDetailActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
	
	}
	
	/**
	 * Pairs with ShareSDK.initSDK in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			finish();
			break;
		case R.id.toptitle_img_right:
			showShare();
			break;
		case R.id.toptitle_img_right1:
			// Both analytics services record the favourite tap under the same event code.
			MobclickAgent.onEvent(this, "A0309");
			StatService.trackCustomEvent(this, "A0309");
			// The tag holds a drawable resource id. For example, if isFavourite answered data 15,
			// the tag is collect_selected and a tap cancels; otherwise a tap collects.
			if(collection_btn.getTag()!=null){
				if((int)collection_btn.getTag()==R.drawable.collect_selected){
					cancelCollection();
				}else{
					collection();
				}
			}
			break;
		}

	}
	/**
	 * Removal takes two requests: it first repeats the isFavourite query to get the favourite id
	 * from "data", then sends deleteFavourite with that id as favouriteId. Only the second reply
	 * changes the button.
	 */
	private void cancelCollection() {
		NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.isFavourite);
		request.safePutParams("modelid", String.valueOf(id));
		request.safePutParams("modelcode", String.valueOf(CollectionRequest.tip));
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			
			@Override
			public void updateUi(Object result) {
				try {
					JSONObject o=new JSONObject(result.toString());
					int FavId = o.optInt("data");
					NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.deleteFavourite);
					request.safePutParams("favouriteId", FavId+"");
					new HttpHomeLoadDataTask(getApplicationContext(),
							new IUpdateData() {
								
								@Override
								public void updateUi(Object result) {
									Log.v("deleteresult1",result.toString());
									try {
										JSONObject o = new JSONObject(result.toString());
										Log.i("CollectionRequest", result.toString());
										String string = o.optString("data");
										// Boolean.valueOf is true only for "true" in any letter
										// case; any other string, including the empty one
										// optString returns when "data" is absent, counts as a
										// failed removal.
										boolean parseBoolean = Boolean.valueOf(string);
										if(parseBoolean){
											OtherToast.showToast(GrowingTipDetailActivity.this, "取消收藏", R.drawable.pupo_collection);
											// Resetting image and tag together keeps the next tap
											// routed to collection().
											collection_btn.setImageResource(R.drawable.collection);
											collection_btn.setTag(R.drawable.collection);
										}else{
											Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
										}
										
									} catch (JSONException e) {
										Toast.makeText(GrowingTipDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
									
								}
								
								@Override
								public void handleErrorData(String error) {
									Log.v("deleteresult",error);
									Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
								}
							}, "", true, true, "").execute(request);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void handleErrorData(String error) {
				Toast.makeText(GrowingTipDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(request);
		
	}
	/**
	 * Adds the tip as a favourite through a CollectionRequest built from the tip model code and
	 * this id. A "data" of "true" switches the button to its selected image and tag.
	 */
	private void collection() {
		CollectionRequest collectionRequest=new CollectionRequest(String.valueOf(CollectionRequest.tip),String.valueOf(id));
		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void updateUi(Object result) {
				try {
					JSONObject o = new JSONObject(result.toString());
					Log.i("CollectionRequest", result.toString());
					String string = o.optString("data");
					boolean parseBoolean = Boolean.valueOf(string);
					
					if(parseBoolean){
						OtherToast.showToast(GrowingTipDetailActivity.this, "收藏成功", R.drawable.pupo_collection);
						collection_btn.setImageResource(R.drawable.collect_selected);
						collection_btn.setTag(R.drawable.collect_selected);
					}else{
						// A false reply shows a toast but leaves the button and tag unchanged, so
						// the next tap tries collection() again.
						OtherToast.showToast(GrowingTipDetailActivity.this, "收藏失败", R.drawable.pupo_collection);
					}
				} catch (JSONException e) {
					// Shows the parse exception's text to the user.
					Toast.makeText(GrowingTipDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			
			@Override
			public void handleErrorData(String error) {
				Toast.makeText(GrowingTipDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(collectionRequest);
	}

	/**
	 * Builds a share sheet in which the tip title is both the title and the text, the article url
	 * is the title link, the link and the site address, and the image is the cached icon path.
	 */
	private void showShare() {

		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(title);
		// titleUrl标题链接
		oks.setTitleUrl(url);
		// imagePath是图片的本地路径
		oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));
		// url是分享链接
		oks.setUrl(url);
		// text是分享文本
		oks.setText(title);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 是否直接分享（true则直接分享，false则是先编辑后分享）
		oks.setSilent(false);
		// 启动分享GUI
		oks.show(this);

	}

}
