/*
 * The constructor forwards all six arguments unchanged, so callers get the parent's callback,
 * caching, dialog and URL handling under this type.
 */
package com.nortaza.medical.android.client.knowledgelibrary.task;

import android.content.Context;

import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.callback.IUpdateData;

/**
 * 知识库的数据加载任务，与 HttpHomeLoadDataTaskDes 相同(返回经 Des3 编码)
 */
public class KnowledgeLoadTask extends HttpHomeLoadDataTaskDes {

	public KnowledgeLoadTask(Context context, IUpdateData callBack, String tag, boolean isAddCache,
			boolean isShownDialog, String requestUrl) {
		super(context, callBack, tag, isAddCache, isShownDialog, requestUrl);
	}
}
