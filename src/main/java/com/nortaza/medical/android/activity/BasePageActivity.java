/*
 * Serves as the base for list screens that load data a page at a time as the user scrolls.
 * onScroll detects that the last row is visible and calls getNextPage, which sends the subclass's
 * request and passes the response to handleResult. The shared flags hasMore and onDataLoad stop
 * requests past the last page and overlapping requests, and onLoadFinish is the hook run after
 * each success or failure.
 */
package com.nortaza.medical.android.activity;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;

import java.util.List;

public abstract class BasePageActivity<T> extends BaseActivity implements AbsListView.OnScrollListener {

	protected int curPage;
	protected int pageSize = 10;
	protected boolean hasMore = true;
	protected boolean needPage;
	private int lastVisibleItem;
	protected boolean onDataLoad;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {// 滑动状态改变的方法
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {// 滑动时需要处理的方法

		// Acts only when the end of the visible range moves, so repeated callbacks at the same
		// position don't trigger again. Example: first 5 and visible 5 with total 10 gives 10 >=
		// 10, so the next page loads unless one is already loading.
		if (lastVisibleItem != firstVisibleItem + visibleItemCount) {// 针对滑动过程中
			lastVisibleItem = firstVisibleItem + visibleItemCount;

			if (visibleItemCount > 0) {
				if (lastVisibleItem >= totalItemCount && !onDataLoad) {// 滑到最后一条数据时
					getNextPage();
				}
			}
		}
	}

	protected void getNextPage() {
		if (hasMore) {
			NortazaMedicalRequest request = generateRequest();
			// Set before the task runs and cleared in both callbacks, so onScroll cannot start a
			// second request in the meantime.
			onDataLoad = true;
			HttpHomeLoadDataTaskDes task = new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
				@Override
				public void updateUi(Object response) {
					List<T> data = null;
					try {
						data = handleResult(response);
					} catch (JSONException e) {
						Log.e("BasePageActivity", "Failed to parse page response", e);
					}

					if (data != null) {
						curPage++;

						// A full page means more may follow: 10 items with pageSize 10 keeps
						// hasMore true, and 7 sets it false. A null result or a parse failure
						// leaves curPage and hasMore unchanged.
						hasMore = data.size() == pageSize;
					}

					onDataLoad = false;
					onLoadFinish();
				}

				@Override
				public void handleErrorData(String response) {
					onDataLoad = false;
					Toast.makeText(BasePageActivity.this, response, Toast.LENGTH_SHORT).show();
					onLoadFinish();
				}
			}, "", true, false, "");
			task.execute(request);
		}
	}

	protected void onLoadFinish() {

	}

	protected abstract List<T> handleResult(Object response);

	protected abstract NortazaMedicalRequest generateRequest();

}
