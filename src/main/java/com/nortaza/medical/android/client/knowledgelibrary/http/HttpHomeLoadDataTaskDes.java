/*
 * Runs one NortazaMedicalRequest as an AsyncTask and hands the Des3-decoded JSON reply to an
 * IUpdateData callback on the UI thread. onPreExecute may show a cancellable loading dialog.
 * doInBackground posts or gets according to the request's function tag, or reads ACache when
 * offline, and may cache the raw reply. onPostExecute closes the dialog and routes the reply by
 * its flag. isComplete is shared with the dialog's cancel listener.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpRequest;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ACache;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.Des3;
import com.nortaza.medical.android.util.HandsomeLog;
import com.nortaza.medical.android.util.StringTools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * 首页数据请求
 * 
 *
 */
public class HttpHomeLoadDataTaskDes extends AsyncTask<NortazaMedicalRequest, String, String> {

	private NortazaMedicalRequest request;

	private IUpdateData callBack;

	private Context context;

	/**
	 * Read by DialogCancleLisen so that a dialog cancel after onPostExecute does not cancel the
	 * task.
	 */
	private boolean isComplete;

	private ACache aCache;

	private boolean isShownDialog;

	/**
	 * Null unless isShownDialog is set and the context is an Activity; in that case every dialog
	 * step is skipped.
	 */
	public ProgressDialog mDialog;

	private String tag;

	private boolean isAddCache;

	/**
	 * Read only by httpPost, where a non-empty value replaces the tag's address.
	 */
	private String requestUrl;

	private SoftReference<ProgressDialog> softReference;
	private static final String KEY_USER_TOKEN = "usertoken";
	private static final String KEY_CLIENT_TYPE = "drvicetype";
	private static final String KEY_NEW_CLIENT_VERSION = "clientversion";
	private static final String KEY_CLIENT_VERSION = "clientVersion";
	private static final String KEY_CHILD_ID = "childrenId";
	private static final String KEY_CHILD_IDS = "childrenIds";

	public HttpHomeLoadDataTaskDes(Context context, IUpdateData callBack, String tag, boolean isAddCache,
			boolean isShownDialog, String requestUrl) {
		this.context = context;
		this.callBack = callBack;
		this.requestUrl = requestUrl;
		this.tag = tag;
		this.isAddCache = isAddCache;
		this.isShownDialog = isShownDialog;
		if (isShownDialog && context instanceof Activity) {
			mDialog = new ProgressDialog(context);
			this.softReference = new SoftReference<>(mDialog);
		}
		aCache = ACache.get(context);
	}

	@Override
	protected String doInBackground(NortazaMedicalRequest... params) {
		String result = "";
		try {
			// Only the first request is used; onPostExecute reuses it for the token check.
			request = params[0];
			// The cache key joins the base path, the tag address and the caller's tag, so one
			// endpoint keeps a separate cached reply for each tag.
			String TAG = Constans.path + request.getFunctionTag().getAddress() + tag;
			HandsomeLog.d("请求地址:", Constans.path + request.getFunctionTag());
			// offline: fall back to the cached response
			if (!CommonTools.isNetworkConnected(context)) {
				// Offline runs skip the network and return the last stored reply.
				result = aCache.getAsString(TAG);
			} else {
				if (request.getFunctionTag().isPost()) {
					result = httpPost(request);
				} else {
					result = httpGet(request);
				}
				// The raw reply is cached before decoding, so cached text later goes through the
				// same Des3 step.
				if (isAddCache) {
					aCache.remove(TAG);
					aCache.put(TAG, result);
				}
			}
			Log.d(TAG, result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("searchdoctor", "exception", e);
			return "";
		}
	}

	@Override
	protected void onPostExecute(String resultStr) {
		super.onPostExecute(resultStr);
		isComplete = true;
		if (isShownDialog && mDialog != null) {
			mDialog.dismiss();
			mDialog.cancel();
		}
		try {
			if (callBack != null) {
				// Empty results, whether from a failed call or an empty cache, skip decoding
				// entirely.
				if (TextUtils.isEmpty(resultStr)) {
					callBack.handleErrorData("无返回");
				} else {
					resultStr = Des3.decode(resultStr);
					HandsomeLog.d("出参:", "" + resultStr);
					JSONObject jo = new JSONObject(resultStr);
					// Flag 0 passes the whole object to updateUi, and flag 1 reports msg or a
					// fallback text; other flags call neither, though every flag reaches the token
					// check below.
					int flag = jo.getInt("flag");
					if (flag == 0) {
						callBack.updateUi(jo);
					} else if (flag == 1) {
						String msg = jo.getString("msg");
						if (!TextUtils.isEmpty(msg)) {
							callBack.handleErrorData(msg);
						} else {
							callBack.handleErrorData("未知错误");
						}
					}
					// 根据返失败失败码判断是否需要跳转到登录页面
					RequestUtil.handleUserTokenInvalid(flag, request, context);
				}
			}
		} catch (Exception e) {
			// Decoding, JSON and callback exceptions are reported as the exception text.
			if (callBack != null) {
				callBack.handleErrorData(e.toString() + "异常");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isComplete = false;
		if (isShownDialog && softReference != null && !isComplete && !isCancelled()) {
			mDialog = softReference.get();
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogCancleLisen());
			mDialog.show();
			mDialog.setContentView(R.layout.loading_dialog);
		}
	}

	private String httpPost(NortazaMedicalRequest request) {
		String httpUrl;
		if (StringTools.isNullOrEmpty(requestUrl)) {
			httpUrl = Constans.path + request.getFunctionTag().getAddress();
		} else {
			httpUrl = Constans.path + requestUrl;
		}
		HttpPost post = new HttpPost(httpUrl);
		List<NameValuePair> info = request.generatePostEntity();
		if (info != null) {
			HandsomeLog.d("入参:", "" + JSON.toJSONString(info));
			UrlEncodedFormEntity entity;
			try {
				// If UTF-8 form encoding fails, the body stays unset and the POST is still sent.
				entity = new UrlEncodedFormEntity(info, "UTF-8");
				post.setEntity(entity);
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {

			}
		}

		return HttpRequest.httpRequestPost(post);
	}

	private String httpGet(NortazaMedicalRequest request) throws Exception {
		// The request builds the whole GET URL, parameters included; requestUrl is ignored here.
		String httpUrl = request.generateGetUrl(Constans.path);

		HttpGet get = new HttpGet(httpUrl);
		get.addHeader("Content-Type", "application/json;charset=utf-8");
		return HttpRequest.httpRequestGet(get);
	}

	public class DialogCancleLisen implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {

			if (isCancelled() || isComplete) {
				return;
			} else {
				dialog.cancel();
				dialog.dismiss();
				// cancel(true) may interrupt doInBackground, and a cancelled AsyncTask skips
				// onPostExecute, so no callback method runs.
				cancel(true);
			}
		}
	}

}
