/*
 * Fetches one server call in the background and delivers the parsed reply on the UI thread.
 * doInBackground stores the request for later use. When the device is offline it reads the cached
 * text; otherwise it sends a POST or GET through HttpRequest and replaces the cache entry when
 * isAddCache is set. onPostExecute closes the progress dialog, parses the text as JSON, routes on
 * its "flag" value to IUpdateData, and then lets RequestUtil react to an expired token. The dialog
 * opened in onPreExecute can cancel the task, but only while isComplete is still false.
 */
package com.nortaza.medical.android.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ACache;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.HandsomeLog;
import com.nortaza.medical.android.util.StringTools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Runs one NortazaMedicalRequest off the UI thread. It can cache the raw response, and on the UI
 * thread it hands the result to IUpdateData, which receives either updateUi or handleErrorData.
 */
public class HttpHomeLoadDataTask extends AsyncTask<NortazaMedicalRequest, String, String> {

    private static final String KEY_CHILD_ID = "childrenId";
    private static final String KEY_CHILD_IDS = "childrenIds";
    private static final String KEY_USER_TOKEN = "usertoken";
    private static final String KEY_NEW_CLIENT_VERSION = "clientversion";
    private static final String KEY_CLIENT_TYPE = "drvicetype";
    private static final String KEY_CLIENT_VERSION = "clientVersion";

	/**
	 * Disk cache from ACache.get(context), keyed by Constans.path plus the function address plus
	 * tag.
	 */
	private ACache aCache;
	private IUpdateData callBack;
	private NortazaMedicalRequest request;
	private boolean isShownDialog = true;
	public ProgressDialog mDialog;
	private Context context;
	private boolean isAddCache;
	/**
	 * Appended to the cache key, so calls to the same address with different tags keep separate
	 * entries: for an address "x" and tag "1" the key is Constans.path + "x1".
	 */
	private String tag;
	/**
	 * onPreExecute takes the dialog from here; it stays null when no dialog was built, and then
	 * nothing is shown.
	 */
	private SoftReference<ProgressDialog> softReference;
	/**
	 * Cleared in onPreExecute and set in onPostExecute; the cancel listener stops the task only
	 * while this is false.
	 */
	private boolean isComplete;
	/**
	 * When non-empty it replaces the function address in the POST URL; GET URLs come from the
	 * request alone.
	 */
	private String requestUrl;

	public HttpHomeLoadDataTask(Context context, IUpdateData callBack, String tag, boolean isAddCache, boolean isShownDialog, String requestUrl) {
		super();
		this.context = context;
		this.callBack = callBack;
		this.requestUrl = requestUrl;
		this.tag = tag;
		this.isAddCache = isAddCache;
		this.isShownDialog = isShownDialog;
		// A ProgressDialog is only built for an Activity context, so with any other context
		// mDialog stays null and every dialog call below is skipped.
		if (isShownDialog && context instanceof Activity) {
			mDialog = new ProgressDialog(context);
			softReference = new SoftReference<ProgressDialog>(mDialog);
		}
		aCache= ACache.get(context);
	}


	@Override
	protected String doInBackground(NortazaMedicalRequest... params) {
		String result = "";
		try {
            // Only the first parameter is used; it is kept in a field because onPostExecute needs
            // its function tag.
            request = params[0];
            String TAG= Constans.path+request.getFunctionTag().getAddress()+tag;
            HandsomeLog.d("请求地址:",Constans.path + request.getFunctionTag());
            // Offline, the cached text is returned as is; if nothing was cached it may be null,
            // which onPostExecute treats like an empty string.
            if(!CommonTools.isNetworkConnected(context)){
                result=aCache.getAsString(TAG);
            }else {
                if (request.getFunctionTag().isPost()) {
                    result = httpPost(request);
                } else {
                    result = httpGet(request);
                }
                if (isAddCache) {
                    aCache.remove(TAG);
                    aCache.put(TAG, result);
                }
            }
		} catch (Exception e) {
			if (mDialog != null) {
				if (context instanceof Activity) {
					mDialog.dismiss();
				}
			}
			result = "";
		}
		return result;
	}

	/**
	 * The POST body is form-encoded in UTF-8 from generatePostEntity; a null list sends the POST
	 * with no body.
	 */
	private String httpPost(NortazaMedicalRequest request) {
		String httpUrl;
		if (StringTools.isNullOrEmpty(requestUrl)) {
			httpUrl = Constans.path + request.getFunctionTag().getAddress();
		} else {
			httpUrl = Constans.path + requestUrl;
		}
		HttpPost httpPost = new HttpPost(httpUrl);
		UrlEncodedFormEntity paramEntity;
		List<NameValuePair> i = request.generatePostEntity();
		try {
			if (i != null) {
				HandsomeLog.d("入参:", "" + JSON.toJSONString(i));
				paramEntity = new UrlEncodedFormEntity(i, HTTP.UTF_8);
				httpPost.setEntity(paramEntity);
			}
		} catch (UnsupportedEncodingException e) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
		return HttpRequest.httpRequestPost(httpPost);
	}

	/**
	 * The request builds its own query URL from the base path; the JSON content-type header is
	 * added to that GET.
	 */
	private String httpGet(NortazaMedicalRequest request) throws Exception {
		String httpUrl = request.generateGetUrl(Constans.path);
		HttpGet get = new HttpGet(httpUrl);
        get.addHeader("Content-Type", "application/json;charset=utf-8");
		return HttpRequest.httpRequestGet(get);
	}

	@Override
	protected void onPostExecute(String resultStr) {
		super.onPostExecute(resultStr);
		isComplete = true;
		if (isShownDialog) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog.cancel();
			}
		}
		try {
			if (callBack != null) {
				
				if (TextUtils.isEmpty(resultStr)) {
					callBack.handleErrorData("未知错误!");
				} else {
					HandsomeLog.d("出参:", "" + resultStr);
					JSONObject jo = new JSONObject(resultStr);
					int flag = jo.getInt("flag");
					// flag 0 and flag 3 go to updateUi. Flag values other than 0 to 3 reach
					// neither callback method.
					if (flag == 0) {
						callBack.updateUi(jo);
					}else if(flag == 1){
                        String str=jo.getString("msg");
                        if (!TextUtils.isEmpty(str)) {
                            callBack.handleErrorData(str);
                        } else {
                            callBack.handleErrorData("未知错误");
                        }
					} else if (flag == 2) { // token 失效
                        if (request.getFunctionTag() == Constans.FunctionTagTable.login4other ||
                                request.getFunctionTag() == Constans.FunctionTagTable.register4other) {
                            callBack.updateUi(jo);
                        }
					} else if (flag == 3) {
                        callBack.updateUi(jo);
					}
                    // Runs for every parsed reply, whatever its flag; RequestUtil only acts when
                    // the flag is 2.
                    RequestUtil.handleUserTokenInvalid(flag, request, context);
				}
			}
		} catch (Exception e) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (callBack != null) {
				callBack.handleErrorData(e.toString());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isComplete = false;
		if (isShownDialog) {
			if (softReference != null) {
				if (!isComplete && !isCancelled()) {
					mDialog = softReference.get();
					mDialog.setCancelable(true);
					mDialog.setOnCancelListener(new DialogCancleLisen());
					mDialog.show();
					mDialog.setContentView(R.layout.loading_dialog);
				}
			}
		}
	}

	/**
	 * Cancelling the dialog (back key or touch outside) calls cancel(true), which interrupts
	 * doInBackground; AsyncTask then skips onPostExecute, so the callback is not told.
	 */
	public class DialogCancleLisen implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (!isCancelled() && !isComplete) {
				dialog.cancel();
				dialog.dismiss();
				cancel(true);
			}
		}
	}

}
