package com.nortaza.medical.android.net;

import android.content.Context;

import com.nortaza.medical.android.net.base.ApiRequest;
import com.nortaza.medical.android.net.base.ResultCallback;
import com.nortaza.medical.android.net.callback.IUpdateData;

/**
 * Runs an ApiRequest through HttpHomeLoadDataTask (same cache, dialog and address rules) and hands
 * the parsed answer to a ResultCallback; a failed request gives (false, null).
 */
public class ApiLoadTask {
	private Context context;
	private ResultCallback callback;
	private String tag;
	private boolean isAddCache;
	private boolean isShownDialog;
	private String requestUrl;

	public ApiLoadTask(Context context, ResultCallback callback, String tag, boolean isAddCache, boolean isShownDialog, String requestUrl) {
		this.context = context;
		this.callback = callback;
		this.tag = tag;
		this.isAddCache = isAddCache;
		this.isShownDialog = isShownDialog;
		this.requestUrl = requestUrl;
	}

	public void execute(final ApiRequest request) {
		new HttpHomeLoadDataTask(context, new IUpdateData() {
			@Override
			public void updateUi(Object o) {
				callback.execute(true, request.parse(o.toString()));
			}

			@Override
			public void handleErrorData(String errMsg) {
				callback.execute(false, null);
			}
		}, tag, isAddCache, isShownDialog, requestUrl).execute(request);
	}
}
