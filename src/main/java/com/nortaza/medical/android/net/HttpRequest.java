/*
 * Sends prepared Apache HttpClient requests and always returns a string: the UTF-8 body on HTTP
 * 200, or a small failure JSON carrying an ErrorCode. Each call makes its own DefaultHttpClient
 * and shuts its connection manager down in finally, so no connection outlives the call. POST
 * failures use the keys RESULT and ERROR_TYPE, GET failures use isSuccess and ERROR_TYPE. getState
 * only reports whether a URL answers with 200.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.util.ErrorCode;
import com.nortaza.medical.android.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	/**
	 * The first check caps attempts: executionCount counts executions so far, so a third failure
	 * (count 3) stops further retries.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 如果超过最大重试次数, 那么就不要继续了
			if (executionCount >= 3) {
				return false;
			}
			// 如果服务器丢掉了连接, 那么就重试
			if (exception instanceof NoHttpResponseException) {
				return true;
			}

			// 不要重试SSL握手异常
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			// A POST encloses an entity, so it counts as non-idempotent and other I/O errors on it
			// are not retried; a GET is retried.
			org.apache.http.HttpRequest request = (org.apache.http.HttpRequest) context
					.getAttribute("http.request");
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			// 如果请求被认为是幂等的, 那么就重试

			if (idempotent) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Installs the shared retry handler on a fresh client before sending.
	 */
	public static String httpRequestPost(HttpPost httpPost) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setHttpRequestRetryHandler(requestRetryHandler);
		try {
			return post(httpClient, httpPost);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 发送Get请求
	 * 
	 * @param get
	 * @return String 返回json
	 */
	public static String httpRequestGet(HttpGet get) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			return get(httpClient, get);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * A non-200 status aborts the request, reads the body and throws it away, and returns a
	 * SERVER_ERROR failure JSON. A 200 reply with no entity returns "".
	 */
	private static String post(HttpClient httpClient, HttpPost httpPost) {
		String result = "";
		try {
			org.apache.http.HttpResponse response = httpClient
					.execute(httpPost);
            Logger.e("请求返回码:", "" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpPost.abort();
				try {
					EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = "{\"RESULT\":\"FAIL\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_SERVER_ERROR + "\"}";
			} else {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
				}
			}
		} catch (Exception e) {
			httpPost.abort();

			// The exception type picks the code. SocketTimeoutException gives NET_TIME_OUT. A
			// SocketException whose message lacks "time out" (for example "Connection reset")
			// gives NET, and one whose message contains it gives SERVER_ERROR. Anything else gives
			// ERROR.
			if (e instanceof SocketTimeoutException) {
				result = "{\"RESULT\":\"FAIL\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_NET_TIME_OUT + "\"}";
			} else if (e instanceof SocketException) {
				if (e.getMessage() == null || e.getMessage().indexOf("time out") == -1) {
					result = "{\"RESULT\":\"FAIL\",\"ERROR_TYPE\":\""
							+ ErrorCode.ERROR_CODE_NET + "\"}";
				} else {
					result = "{\"RESULT\":\"FAIL\",\"ERROR_TYPE\":\""
							+ ErrorCode.ERROR_CODE_SERVER_ERROR + "\"}";
				}
			} else {
				result = "{\"RESULT\":\"FAIL\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_ERROR + "\"}";
			}
		}
		return result;
	}

	/**
	 * Both timeouts are 20000 ms. Any exception or non-200 status yields false.
	 */
	public static boolean getState(String url) {
		HttpGet h = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
        h.addHeader("Content-Type", "application/json;charset=utf-8");
		try {
			HttpResponse response;
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
			response = httpClient.execute(h);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	/**
	 * Same status and exception mapping as post(). None of these failure objects has a "flag" key,
	 * so HttpHomeLoadDataTask.onPostExecute hands them to handleErrorData as JSONException text.
	 */
	private static String get(HttpClient httpClient, HttpGet get) {
		String result = "";
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
				try {
					EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = "{\"isSuccess\":\"false\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_SERVER_ERROR + "\"}";
			} else {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
				}
			}
		} catch (Exception e) {
			get.abort();
			if (e instanceof SocketTimeoutException) {
				result = "{\"isSuccess\":\"false\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_NET_TIME_OUT + "\"}";
			} else if (e instanceof SocketException) {
				if (e.getMessage() == null || e.getMessage().indexOf("time out") == -1) {
					result = "{\"isSuccess\":\"false\",\"ERROR_TYPE\":\""
							+ ErrorCode.ERROR_CODE_NET + "\"}";
				} else {
					result = "{\"isSuccess\":\"false\",\"ERROR_TYPE\":\""
							+ ErrorCode.ERROR_CODE_SERVER_ERROR + "\"}";
				}
			} else {
				result = "{\"isSuccess\":\"false\",\"ERROR_TYPE\":\""
						+ ErrorCode.ERROR_CODE_ERROR + "\"}";
			}
		}
		return result;
	}
}
