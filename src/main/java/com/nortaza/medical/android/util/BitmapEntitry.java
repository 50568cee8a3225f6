/*
 * Caches bitmaps by URL through ACache and downloads them over HTTP. There is one shared instance,
 * created on the first getInstance call. getBitmapFromNet does not store what it downloads. A
 * caller must pass the result to addToCache before getBitmapFromMemory can return it.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;

public class BitmapEntitry {

	private static BitmapEntitry instance = null;
	private Context mContext = null;

	private ACache aCache;

	private BitmapEntitry(Context context) {
		mContext = context;
		aCache = ACache.get(context);
	}

	/**
	 * Only the context given on the first call is used. Later calls return the existing instance
	 * and ignore their argument.
	 */
	public static BitmapEntitry getInstance(Context context) {
		if (instance == null)
			instance = new BitmapEntitry(context);

		return instance;
	}

	/**
	 * A null URL returns null without touching the cache.
	 */
	public Bitmap getBitmapFromMemory(String url) {
		if(url != null)
		    return aCache.getAsBitmap(url);
		else
			return null;
	}

	public void addToCache(String url, Bitmap bitmap) {
		// cached for one hour
		aCache.put(url, bitmap, 3600);
	}
	
	/**
	 * 从网络获取图片
	 * 
	 * @param mUrl
	 * @return
	 */
	public Bitmap getBitmapFromNet(final String mUrl) {
		// A fresh client is made on every call and its connection manager is shut down in the
		// finally block, so no connections are shared between downloads.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = null;

		// Socket reads time out after 60000 ms, which is 60 seconds.
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60000);
		// Retries up to 5 times. The false flag keeps a request that was already fully sent from
		// being retried.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
				5, false));
		httpGet = new HttpGet();
		try {
			httpGet.setURI(new URI(mUrl));

			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();

			// Any status other than 200 falls through and returns null.
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				try {
					// BitmapFactory returns null when the bytes do not decode as an image.
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
