/*
 * Hosts one channel's web page in a WebView; the channel is read from the "channel" argument. The
 * address is Constans.path plus the channel url, with the saved location appended for the channel
 * named "资讯". Links stay inside the WebView, and onPageStarted records the current address. The
 * "discovery" JavaScript bridge opens DiscoverDetailActivity only while that address is on the
 * Constans.path host. onResume and onDestroy start and end analytics page timing selected by
 * channel id.
 */
package com.nortaza.medical.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.DiscoverDetailActivity;
import com.nortaza.medical.android.model.ChannelItem;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.welcome.SplashActivity;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class NewsFrament extends Fragment {

	/**
	 * Channel ids that have analytics page codes; other ids are not tracked.
	 */
	private static final int ACTICITY_ID = 1;
	private static final int NEWS_ID = 2;
	private static final int MEDIE_ID = 3;
	private WebView webView;
	private String url;
	private int id;
	private double latitude;// 纬度
	private double longitude;// 经度
	private ChannelItem channelItem;
	private Bundle bundle;
	/**
	 * Written by onPageStarted on the UI thread and read by bridge calls, which WebView makes on
	 * another thread, hence volatile.
	 */
	private volatile String pageUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Location saved by the splash screen; when there is none, latitude and longitude keep
			// 0.0 and are still sent.
			BDLocation loc = SplashActivity.location;
			if (loc != null) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			}
			bundle = getArguments();
			channelItem = (ChannelItem) bundle
					.getSerializable("channel");
			url = channelItem.getUrl();
			id = channelItem.getId();
		Log.i("NewsFrament", "url:"+url+"====id:"+id+"---"+latitude+"name:"+channelItem.getName());

			super.onCreate(savedInstanceState);
			View view = inflater.inflate(R.layout.newsfragment_layout, null);

			initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		channelItem = (ChannelItem) getArguments()
				.getSerializable("channel");
		switch (channelItem.getId()) {
			case ACTICITY_ID:
				MobclickAgent.onPageStart("A0510");
				StatService.trackBeginPage(getActivity(), "A0510");
				break;

			case NEWS_ID:
				MobclickAgent.onPageStart("A0508");
				StatService.trackBeginPage(getActivity(), "A0508");
				break;
			case MEDIE_ID:
				MobclickAgent.onPageStart("A0509");
				StatService.trackBeginPage(getActivity(), "A0509");
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reads the bundle saved in onCreateView, so timing ends for the channel this view was
		// built with.
		channelItem = (ChannelItem) bundle
				.getSerializable("channel");
		switch (channelItem.getId()) {
			case ACTICITY_ID:
				MobclickAgent.onPageEnd("A0510");
				StatService.trackEndPage(getActivity(), "A0510");
				break;

			case NEWS_ID:
				MobclickAgent.onPageEnd("A0508");
				StatService.trackEndPage(getActivity(), "A0508");
				break;
			case MEDIE_ID:
				MobclickAgent.onPageEnd("A0509");
				StatService.trackEndPage(getActivity(), "A0509");
				break;
			default:
				break;
		}
	}

	public void initView(View view) {
		webView = (WebView) view.findViewById(R.id.news_web);
		WebSettings setting = webView.getSettings();
		// No saved passwords or form data; JavaScript is on for the bridge; LOAD_NO_CACHE makes
		// every load go to the network.
		setting.setSavePassword(false);
		setting.setSaveFormData(false);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new MyWebChromeClient());
		// Pages reach the bridge as the window object "discovery".
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "discovery");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, and returning true stops the default
				// handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records the address that isServerPage checks before any bridge call.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		if ("资讯".equals(channelItem.getName())) {
			// For example, latitude 30.5 and longitude 114.3 append
			// "?latitudelongitude=30.5,114.3".
			webView.loadUrl(Constans.path + url + "?latitudelongitude="
					+ latitude + "," + longitude);
		} else {
			webView.loadUrl(Constans.path + url);
		}
	}

	public void setWebViewsearch(String url){
		// Loads the given address as is, without the Constans.path prefix.
		webView.loadUrl(url);
	}
	
	public void update(){
		
	}

	private boolean isServerPage(String pageUrl) {
		// With no page yet or no base address, this returns false, so the bridge ignores the call.
		if (pageUrl == null || Constans.path == null) {
			return false;
		}
		String baseHost = Uri.parse(Constans.path).getHost();
		String pageHost = Uri.parse(pageUrl).getHost();
		// Hosts are compared ignoring case; a page address with no host gives a null pageHost,
		// which never matches.
		return baseHost != null && baseHost.equalsIgnoreCase(pageHost);
	}
	
	final class MyJavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid(String url, String modelcode, String modelid, String title) {
			// Calls from pages on other hosts return without opening anything.
			if (!isServerPage(pageUrl)) {
				return;
			}

			Log.i("NewsFragment", "url：" + url + "modelcode：" + modelcode + "modelid: "
					+ modelid + "title:" + title);
			Intent intent = new Intent(
					getActivity(), DiscoverDetailActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("modelcode", modelcode);
			intent.putExtra("modelid", modelid);
			intent.putExtra("title", title);
			startActivity(intent);
		}

	}
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.i("NewsFragment", message);
			// Confirms the alert at once, so no dialog appears and the script continues; returning
			// true tells WebView the alert was handled.
			result.confirm();
			return true;
		}
	}
}
