/*
 * Shows one news channel's articles in a pull-to-refresh list and opens a tapped article in
 * MessageDetailsActivity. Every load goes through getLatestNews, which posts a channel request on
 * HttpHomeLoadDataTask. The first response creates the adapter and later responses append to it.
 * For paged channels, the first show, scrolling to the end and a pull gesture each request a page.
 * The shared fields curPage, hasMore and onDataLoad keep one request in flight and stop paging
 * once a short page arrives. onResume and onPause start and end analytics page timing chosen by
 * the channel name.
 */
package com.nortaza.medical.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.adapter.MessageFragmentAdapter;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.GetArticleByChannelIdRequest;
import com.nortaza.medical.android.net.GetArticleByChannelIdResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class MessageBaseFragment extends Fragment implements
		AbsListView.OnScrollListener {
	private PullToRefreshListView listView;
	private MessageFragmentAdapter adapter;
	/**
	 * End position last seen by onScroll (first visible plus visible count), so a load fires only
	 * when that end moves, not on every scroll callback.
	 */
	private int lastVisibleItem;
	/**
	 * True while a request runs; it is set just before the task starts and cleared in both
	 * callbacks, so scrolling and refresh cannot start a second load.
	 */
	private boolean onDataLoad;
	/**
	 * Zero-based page index sent with the next paged request; it is incremented after each
	 * successful response.
	 */
	private int curPage;
	/**
	 * Stays true until a response carries fewer than 10 articles; once false, paged channels
	 * request nothing more until refresh resets it.
	 */
	private boolean hasMore = true;
	private int id;
	/**
	 * False only for the channel named "最新咨询"; that channel sends no page index, ignores hasMore
	 * and gets no scroll listener, so it loads only on first show and on pull.
	 */
	private boolean needPage;
	String name;
	/**
	 * Marks a load started by the pull gesture, so only that load calls onRefreshComplete to close
	 * the pull header.
	 */
	private boolean pull;

	/**
	 * Passes id and name through the argument bundle so onCreate can read them back when the
	 * fragment is recreated.
	 */
	public static MessageBaseFragment newInstance(int id, String name) {
		MessageBaseFragment mbf = new MessageBaseFragment();
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putString("name", name);
		mbf.setArguments(b);
		return mbf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id falls back to 0 when the bundle has no entry.
		id = getArguments().getInt("id", 0);
		name = getArguments().getString("name");
        needPage = !name.equals("最新咨询");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = new PullToRefreshListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listview, View itemView,
					int position, long id) {
				if (null != adapter) {
					// List positions here are one ahead of adapter indexes, so tapping position 1
					// opens adapter item 0.
					MessageArticleInfo cmai = (MessageArticleInfo) adapter
							.getItem(position - 1);

					String url = cmai.url;
					Intent i = new Intent(getActivity(),
							MessageDetailsActivity.class);
					i.putExtra("id", cmai.id);
					i.putExtra("url", url);
					i.putExtra("back", "资讯");
					i.putExtra("title", cmai.title);
					i.putExtra("summary", cmai.summary);
					startActivity(i);
				}
			}
		});
		// When the view is rebuilt, the adapter from earlier loads is reattached, so rows already
		// fetched show without a new request.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// Only paged channels load more when scrolled to the end.
		if (needPage) {
			listView.setOnScrollListener(this);
		}

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull = true;
				refresh();
			}
		});
		return listView;
	}

	/**
	 * Restarts paging from page 0 and empties the list so the reload replaces rows instead of
	 * appending. Before a first response has created the adapter, it retries the first load
	 * unless one is already running.
	 */
	private void refresh() {

		if (null != adapter) {
			curPage = 0;
			hasMore = true;
			adapter.clear();
			getLatestNews();
		} else if (!onDataLoad) {
			getLatestNews();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5, visible count 5, total 10 gives an end of 10, which reaches
		// the total, so the next page is requested; a later callback with the same end does
		// nothing.
		if (lastVisibleItem != (firstVisibleItem + visibleItemCount)) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			// visibleItemCount > 0 skips callbacks made before any row is shown.
			if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount) {
				if (!onDataLoad) {
					getLatestNews();
				}
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load runs here, once the activity exists, because both the task and the
		// adapter are built from getActivity().
		getLatestNews();
	}

	public void getLatestNews() {

		// Paged channels stop once hasMore is false; the non-paged channel reloads every time.
		if (!needPage || hasMore) {
			GetArticleByChannelIdRequest request = new GetArticleByChannelIdRequest();
			request.id = id;
            if (needPage) {
				request.curPage = curPage;
			}

			// Set before execute so that a scroll callback arriving during the request sees the
			// fragment as busy.
			onDataLoad = true;
			new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {

				@Override
				public void updateUi(Object data) {
					GetArticleByChannelIdResponse response = new GetArticleByChannelIdResponse();

					response.paseRespones(data.toString());

					// The first response creates the adapter; after that, and after refresh has
					// emptied it, responses are appended, so a refresh shows fresh page 0 rows.
					if (adapter == null) {
						adapter = new MessageFragmentAdapter(getActivity(),
								response.list);
						listView.setAdapter(adapter);
					} else {
						adapter.appendData(response.list);
					}
					curPage++;
					// A full page of 10 means more may follow; for example, 7 articles sets
					// hasMore to false and ends paging.
					hasMore = (response.list.size() == 10);
					onDataLoad = false;
					if (pull) {
						listView.onRefreshComplete();
					}
					pull = false;
				}

				@Override
				public void handleErrorData(String info) {
					// On failure curPage and hasMore are left unchanged, so the next scroll to the
					// end asks for the same page again.
					onDataLoad = false;
					if (pull) {
						listView.onRefreshComplete();
					}
					pull = false;
				}
			}, String.valueOf(id), true, false, "").execute(new NortazaMedicalRequest[]{request});
		}
	}

    @Override
    public void onResume() {
        // Each known channel name maps to one page code, which is reported to both analytics
        // services; other names are not tracked.
        if (name.equals("最新资讯") ) {
			MobclickAgent.onPageStart("A0501");
            StatService.trackBeginPage(getActivity(), "A0501");
		}
        if (name.equals("疫苗知识")) {
			MobclickAgent.onPageStart("A0502");
            StatService.trackBeginPage(getActivity(),"A0502");
		}
        if (name.equals("常见问题")) {
			MobclickAgent.onPageStart("A0503");
            StatService.trackBeginPage(getActivity(),"A0503");
		}
        if (name.equals("疫情报告")) {
			MobclickAgent.onPageStart("A0504");
            StatService.trackBeginPage(getActivity(),"A0504");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Ends the same page code that onResume started, so both services can measure the time
        // spent on the page.
        if (name.equals("最新资讯") ) {
            MobclickAgent.onPageEnd("A0501");
            StatService.trackEndPage(getActivity(), "A0501");
        }
        if (name.equals("疫苗知识")) {
            MobclickAgent.onPageEnd("A0502");
            StatService.trackEndPage(getActivity(),"A0502");
        }
        if (name.equals("常见问题")) {
            MobclickAgent.onPageEnd("A0503");
            StatService.trackEndPage(getActivity(),"A0503");
        }
        if (name.equals("疫情报告")) {
            MobclickAgent.onPageEnd("A0504");
            StatService.trackEndPage(getActivity(),"A0504");
        }
        super.onPause();
    }
}
