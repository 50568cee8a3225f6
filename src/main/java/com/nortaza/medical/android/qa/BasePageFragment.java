/*
 * Base fragment for lists loaded a page at a time. The first page is requested when the activity
 * is created, and further pages when a scroll reaches the last row. Subclasses build each request
 * and turn the response into a list. The onDataLoad flag stops scrolling from starting a second
 * request while one runs, and hasMore stops loading once a short page arrives.
 */
package com.nortaza.medical.android.qa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONException;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import java.util.List;

public abstract class BasePageFragment<T> extends Fragment implements AbsListView.OnScrollListener {

    protected boolean    onDataLoad;
    protected boolean    needPage;
    protected int        curPage;
    // 该页面自动加载的时候的分页大小
    protected int pageSize = 10;
	/**
	 * Holds the index one past the last visible row, so repeated scroll callbacks at the same
	 * position request nothing.
	 */
	private int lastVisibleItem;
	/** 分页自动加载 */
	protected boolean    hasMore = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first item 5 with 6 visible gives 11. With 11 items in total the end is
        // reached, and if no load is running the next page is requested.
        if (lastVisibleItem != firstVisibleItem + visibleItemCount) {
            lastVisibleItem = firstVisibleItem + visibleItemCount;
            if ((visibleItemCount > 0) && lastVisibleItem >= totalItemCount && !onDataLoad) {
            	getNextPage();
            }
        }
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		getNextPage();
    }

	/**
	 * 获取下一页
	 * 
	 */
	protected void getNextPage() {
		if (!hasMore) {
			return;
		}
		NortazaMedicalRequest request = generateRequest();
		onDataLoad = true;
		new HttpHomeLoadDataTaskDes(getActivity(), new IUpdateData() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUi(Object data) {
				List<T> list = null;
				// 获取当前请求数据，更改UI显示
				try {
					list = handleResult(data);
				} catch (JSONException e) {
				}
				if (list != null) {
					++curPage;
					// A full page means more may follow: with pageSize 10, a page of 10 rows keeps
					// loading on and a page of 7 stops it. A null or unparsable result leaves
					// curPage and hasMore unchanged.
					hasMore = (list.size() == pageSize);
				}

				// 加载完成后调用
				onDataLoad = false;
				onLoadFinish();
			}

			@Override
			public void handleErrorData(String s) {
				onDataLoad = false;
				onLoadFinish();
			}
		}, "", true, false, "").execute(request);
	}

    /**
     * 当前页面加载结束之后调用
     */
    protected void onLoadFinish() {

    }

    /**
     * 创建请求
     * @return
     */
    protected abstract NortazaMedicalRequest generateRequest();

    /**
     * 处理结果并且转换为List<T>数据
     */
    protected abstract List<T> handleResult(Object data);
}
