/*
 * Runs one NortazaMedicalRequest off the main thread and hands its JSON reply to an IUpdateData
 * callback on the main thread. With no network it sends nothing and returns the string cached
 * under a key built from Constans.path, the function tag's address and the tag passed in.
 * Otherwise it POSTs or GETs as the function tag says and, when isAddCache is set, replaces that
 * cache entry with the reply. onPostExecute reads the reply's "flag" to choose between updateUi
 * and handleErrorData, then passes the flag to RequestUtil.handleUserTokenInvalid. A loading
 * dialog shows from onPreExecute only when requested and the context is an Activity, and
 * cancelling it cancels the task.
 */
package com.nortaza.medical.android.client.ask.register.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpRequest;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ACache;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.StringTools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class HttpHomeLoadDataAskTask extends AsyncTask<NortazaMedicalRequest, String, String> {
	private Context context;
    public ProgressDialog mDialog;
    /**
     * False from onPreExecute until onPostExecute runs; DialogCancleLisen checks it so that a
     * dialog cancelled after the result has arrived does not cancel the task.
     */
    private boolean isComplete;
    private IUpdateData callBack;
    private String requestUrl;
    private String tag;
    private ACache aCache;
    private boolean isAddCache;
    private boolean isShownDialog;
    /**
     * Holds the dialog built in the constructor; onPreExecute takes the dialog back out of this
     * reference before showing it.
     */
    private SoftReference<ProgressDialog> softReference;
    private NortazaMedicalRequest request;
    
    private static final String KEY_CLIENT_VERSION="clientVersion";
    private static final String KEY_NEW_CLIENT_VERSION="clientversion";
    private static final String KEY_CLIENT_TYPE = "drvicetype";
    private static final String KEY_CHILD_ID= "childrenId";
    private static final String KEY_USER_TOKEN="usertoken";
    private static final String KEY_CHILD_IDS= "childrenIds";

    /**
     * A non-empty requestUrl replaces the function tag's address, but only for POST. The tag is
     * appended to the cache key, so tasks for the same function with different tags cache
     * separately.
     */
    public HttpHomeLoadDataAskTask(Context context, IUpdateData callBack, String tag, boolean isAddCache, boolean isShownDialog, String requestUrl){
    	this.context = context;
        this.callBack = callBack;
        this.requestUrl = requestUrl;
        this.tag = tag;
        this.isAddCache = isAddCache;
        this.isShownDialog = isShownDialog;
        // A ProgressDialog needs an Activity window, so with any other Context no dialog is
        // created and onPreExecute shows nothing.
        if(isShownDialog && context instanceof Activity){
            mDialog = new ProgressDialog(context);
            softReference = new SoftReference<ProgressDialog>(mDialog);
        }
        aCache = ACache.get(context);
    }
    
	@Override
    protected String doInBackground(NortazaMedicalRequest... params) {
        String result = "";
        try {
        	this.request = params[0];
        	// Cache key: an address "list" with tag "_2" gives Constans.path + "list_2"; a null
        	// tag is concatenated as the text "null".
        	String TAG = Constans.path + request.getFunctionTag().getAddress() + tag;
        	// Offline, no request is sent and the cache is the only source, so a reply can be
        	// delivered only if an earlier task with isAddCache stored one under this same key.
        	if (!CommonTools.isNetworkConnected(context)) {
        		result = aCache.getAsString(TAG);
            }else{
	        	if (request.getFunctionTag().isPost()) {
	                result = httpPost(request);
	            } else {
	                result = httpGet(request);
	            }
	            // The fresh reply, even an empty one, replaces the cached value; without
	            // isAddCache the cache is left untouched.
	            if(isAddCache){
	            	aCache.remove(TAG);
	                aCache.put(TAG, result);
	            }
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String resultStr) {
        super.onPostExecute(resultStr);
        isComplete = true;
        // The dialog is closed before the reply is parsed, whether or not the reply turns out to
        // be usable.
        if(isShownDialog && mDialog != null){
        	mDialog.dismiss();
        	mDialog.cancel();
        }
        try {
            if (callBack != null) {
                if (TextUtils.isEmpty(resultStr)) {
                    callBack.handleErrorData("未知错误!");
                } else {
                    JSONObject jo = new JSONObject(resultStr);
                    // getInt throws when "flag" is missing or not a number, and the catch below
                    // then reports the exception text. Flags other than 0 to 3 reach no callback
                    // at all.
                    int flag = jo.getInt("flag");
                    if (flag == 0) {
                        callBack.updateUi(jo);
                    } else if (flag == 1) {
                    	// getString throws if "msg" is absent, so a flag-1 reply without it ends
                    	// in the catch block rather than in the fallback message.
                    	String str = jo.getString("msg");
                    	if(!TextUtils.isEmpty(str)){
                    		 callBack.handleErrorData(str);
                    	}else{
                    		callBack.handleErrorData("未知错误");
                    	}
                    } else if (flag == 2|| flag ==3){
                    	callBack.handleErrorData(String.valueOf(flag));
                    }
                    // Called for every parsed flag, including 0, after the callback has run.
                    RequestUtil.handleUserTokenInvalid(flag,request,context);
                }
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.handleErrorData(e.toString());
            }
        }
    }
    
    @Override
    protected void onPreExecute(){
    	super.onPreExecute();
    	isComplete = false;
    	if(isShownDialog && softReference != null && !isComplete && !isCancelled()){
    		mDialog = softReference.get();
			mDialog.setCancelable(true);
	        // With this listener set, a back press while loading cancels the whole task, not just
	        // the dialog.
	        mDialog.setOnCancelListener(new DialogCancleLisen());
	        mDialog.show();
	        // The custom loading layout is set after show(), replacing the dialog's default
	        // content.
	        mDialog.setContentView(R.layout.loading_dialog);
    	}
    }
    /**
     * Get请求方式
     */
    private String httpGet(NortazaMedicalRequest request) throws Exception {
    	// GET builds its URL from the request's own parameters and ignores requestUrl.
    	String requestUrlTemp = request.generateGetUrl(Constans.path);
    	HttpGet httpGet = new HttpGet(requestUrlTemp);
    	httpGet.addHeader("Content-Type","application/json;charset=utf-8");
        return HttpRequest.httpRequestGet(httpGet);
    }
    

    /**
     * POST请求方式
     * */
    private String httpPost(NortazaMedicalRequest request){
    	String urlStr;
        // Example: requestUrl "user/info" posts to Constans.path + "user/info"; a null or empty
        // requestUrl falls back to the function tag's address.
        if (StringTools.isNullOrEmpty(requestUrl)) {
        	urlStr = Constans.path + request.getFunctionTag().getAddress();
        } else {
        	urlStr = Constans.path + requestUrl;
        }
        HttpPost httpPost = new HttpPost(urlStr);
        List<NameValuePair> info = request.generatePostEntity();
        // Parameters go as a UTF-8 form body; a null list sends the POST with no body.
        if(info!=null){
	        try {
	           UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(info, "UTF-8");
	           httpPost.setEntity(paramEntity);
	        } catch (UnsupportedEncodingException e) {
	        }
        }
        return HttpRequest.httpRequestPost(httpPost);
    }
    
    public class DialogCancleLisen implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
        	// Only a still-running task is cancelled. cancel(true) may interrupt the background
        	// thread, and AsyncTask then calls onCancelled instead of onPostExecute, so no
        	// callback receives a result.
        	if (!isCancelled() && !isComplete) {
                dialog.cancel();
                dialog.dismiss();
                cancel(true);
            }
        }
    }

}
