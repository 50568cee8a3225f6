/*
 * Shows a pull-to-refresh list of articles for the vaccine id passed in the launching intent, and
 * opens an article's detail screen when a row is tapped. getLatestNews sends one request. Its
 * callback builds the adapter on the first response and appends to it afterwards, clearing it
 * first when the load came from a pull. Two flags coordinate this: onDataLoad holds back
 * scroll-triggered loads while a request is in flight, and pull tells the callback to replace rows
 * and stop the refresh indicator. Both flags are reset on success and on error.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.adapter.MessageFragmentAdapter;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.GetArticleByChannelIdResponse;
import com.nortaza.medical.android.net.GetArticleByVaccineIdRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

public class VaccineMsgListActivity extends BaseActivity implements AbsListView.OnScrollListener{
	/**
	 * Intent extra key for the vaccine id; if the extra is missing, id stays null and the request
	 * is still sent with it.
	 */
	public static final String KEY_VACCINE_ID = "vaccineId";
	private PullToRefreshListView listView;
	private MessageFragmentAdapter adapter;
	private LinearLayout ll_em;
	private String id;
	/**
	 * Index just past the last visible row as of the previous onScroll call; a load is considered
	 * only when this value changes, so repeated callbacks at the same spot check once.
	 */
	private int lastVisibleItem;
    /**
     * True from the moment a request is issued until either callback path runs.
     */
    private boolean onDataLoad;
	 /**
	  * Set only by the pull-to-refresh listener; read and cleared by the response callbacks.
	  */
	 private boolean pull;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_detail_msglist);
		initTitleView();
		ll_em = (LinearLayout)findViewById(R.id.ll_emtpy);
		id = getIntent().getStringExtra(KEY_VACCINE_ID);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(adapter != null){
					// The pull-to-refresh list counts its header as position 0, so adapter row i
					// arrives as position i + 1; a tap on position 3 opens adapter item 2.
					MessageArticleInfo info = adapter.getItem(position - 1);
					String url = info.url;
					Intent intent = new Intent(VaccineMsgListActivity.this, MessageDetailsActivity.class);
					intent.putExtra("id", info.id);
					intent.putExtra("url", url);
					intent.putExtra("back", "资讯");
					intent.putExtra("title", info.title);
					intent.putExtra("summary", info.summary);
					startActivity(intent);
				}

			}
		});
		if(adapter != null){
			listView.setAdapter(adapter);
		}
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				VaccineMsgListActivity.this.pull = true;
				VaccineMsgListActivity.this.refresh();
			}
		});
		getLatestNews();
	}
	 private void initTitleView() {
			CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
			titleView.setTitle(VaccineMsgListActivity.this.getResources().getString(R.string.vaccine_details_relateMsg));
			View leftLy = findViewById(R.id.toptile_left_rel);
			leftLy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			leftLy.setVisibility(View.VISIBLE);
		}
	 /**
	  * Reloads the list. The old rows are cleared when the fresh page arrives, so it replaces them
	  * instead of being appended after them.
	  */
	 private void refresh(){
			getLatestNews();
		 
	 }

	  public void getLatestNews() {
           // Set before the task starts, so an onScroll arriving during the request sees a load in
           // flight and returns.
           onDataLoad = true;
	        IUpdateData iUpdate = new IUpdateData() {
	            @Override
	            public void updateUi(Object response) {
	            	GetArticleByChannelIdResponse ar = new GetArticleByChannelIdResponse();
	            	ar.paseRespones(response.toString());
	            	// An empty page hides the list and shows the empty view. This applies to the
	            	// first page or a refresh, not to appended pages.
	            	if(ar.list.size() == 0 && (adapter == null || pull)){
	            		ll_em.setVisibility(View.VISIBLE);
	            		listView.setVisibility(View.GONE);
	            	}
	            	Log.v("getarticle",response.toString());
	            	// The first response creates the adapter even when its page is empty, so every
	            	// later load goes through the append branch.
	            	if (adapter == null) {
	                    adapter = new MessageFragmentAdapter(VaccineMsgListActivity.this, ar.list);
	                    listView.setAdapter(adapter);
	                } else {
	                    if (pull) {
	                        // A refresh drops the existing rows before appending, so the fresh
	                        // page replaces them instead of following them.
	                        adapter.clear();
	                    }
	                    adapter.appendData(ar.list);
	                }
	            	   onDataLoad = false;
	                   if(pull){
	                	   // Only a pull started the refresh indicator, so only a pull needs it
	                	   // stopped.
	                	   listView.onRefreshComplete();
	                   }
	                   pull = false;
	            }

	            @Override
	            public void handleErrorData(String errorMessage) {
	            	  Log.v("getarticle","error date " + errorMessage);
	            	  // Resets the same flags as the success path, so a failed request neither
	            	  // blocks later scroll loads nor leaves the refresh indicator running.
	            	  onDataLoad = false;
	                  if(pull){
		                	   listView.onRefreshComplete();
		                  }
	                  pull = false;
	            }
	        };


	        HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this,iUpdate,id,true,false,"");
	        task.execute(new GetArticleByVaccineIdRequest(id));
	    }


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 5 and visibleItemCount 10 give lastVisibleItem 15; with
		// totalItemCount 15 that is the bottom, so a load starts unless one is already running.
		if (lastVisibleItem != firstVisibleItem + visibleItemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			// 可以滚动时,判断滚动的位置是否在listview的底部
			if (visibleItemCount > 0) {
				if (lastVisibleItem >= totalItemCount) {
					if(onDataLoad){
						return;
					}
					getLatestNews();
				}
			}

		}
	}
}
