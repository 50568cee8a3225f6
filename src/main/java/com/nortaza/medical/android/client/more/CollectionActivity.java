/*
 * Shows the user's saved favourites as a pull-to-refresh list loaded page by page. A tap opens an
 * item's detail screen, and a long press deletes the item after a confirmation dialog. getNextPage
 * sends a getFavouriteList request built by generateRequest from curPage and pageSize. On success,
 * handleResult parses the data array and creates or extends the adapter, then getNextPage advances
 * curPage and keeps hasMore only when a full page arrived. refresh resets paging and empties the
 * adapter before reloading page 0; it runs on pull-down and after a successful delete. The
 * inherited onDataLoad flag marks a request in flight, and pull tells onLoadFinish to close the
 * refresh indicator.
 */
package com.nortaza.medical.android.client.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.BasePageActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.more.adapter.CollectionAdapter;
import com.nortaza.medical.android.client.more.model.CollectionBean;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionActivity extends BasePageActivity<CollectionBean> implements AbsListView.OnScrollListener, View.OnClickListener{

	private PullToRefreshListView listView;
	/**
	 * Set by the pull-down listener and cleared in onLoadFinish, so it is true only while a
	 * pull-started load is running.
	 */
	private boolean pull;
	private CollectionAdapter adapter;
	private UserSharePrefence userSharePrefence;
	public String userToken;
	/**
	 * Index of the next page to request. It starts at 0 and goes up by one after each response
	 * that parses.
	 */
	public int curPage = 0;
	/**
	 * A page with exactly this many items means more may follow. For example, 10 items sets
	 * hasMore to true and 7 items sets it to false.
	 */
	public int pageSize = 10;
	/**
	 * While false, getNextPage sends nothing; only refresh sets it back to true.
	 */
	private boolean hasMore  = true;
	private CommonTitleView titleView;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page tag is begun here and ended in onPause, so both analytics agents time each
		// visit.
		MobclickAgent.onPageStart("A0613");
        StatService.trackBeginPage(this, "A0613");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0613");
        StatService.trackEndPage(this, "A0613");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list);
		
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("我的收藏");
		RelativeLayout topleft = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		topleft.setVisibility(View.VISIBLE);
		topleft.setOnClickListener(this);
		TextView topbtn_left = (TextView) findViewById(R.id.toptitle_btn_left);
		topbtn_left.setText("  ");
		topbtn_left.setVisibility(View.VISIBLE);
		
		listView = (PullToRefreshListView) findViewById(R.id.collection_list);
		userSharePrefence = new UserSharePrefence(this);
		userToken = userSharePrefence.getUserToken();
		
		
		initListView();
	}
	
	private void initListView(){
		listView.setOnScrollListener(this);
		/**刷新**/
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull = true;
				refresh();
			}
		});
		
		// The first page load starts before the click listeners are attached.
		getNextPage();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			           public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
			        	   if(adapter!=null){
			        		   // The pull-to-refresh list counts its header as position 0, so data
			        		   // rows start at position 1. For example, position 3 opens item 2,
			        		   // and a tap on position 0 also maps to item 0.
			        		   int mPos = position;
			        		   if(mPos>0){
			        			   mPos--;
			        		   }
			        		   CollectionBean collectionBean = adapter.getItem(mPos);
			        		  Log.i("OnItemClickListener", "position"+position+"list.size()"+adapter.getCount());
			        		   // The detail screen receives the item's title, id and url as
			        		   // extras.
			        		   Intent intent = new Intent(CollectionActivity.this,CollectionDetailActivity.class);
			        		   intent.putExtra("title", collectionBean.getTitle());
			        		   Log.i("OnItemClickListener", collectionBean.getTitle());
			        		   intent.putExtra("id", collectionBean.getId());
			        		   intent.putExtra("url", collectionBean.getUrl());
			        		   
			        		   startActivity(intent);
			        	   }
			           }
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				if(adapter!=null){
					int mPos = position;
					if(mPos>0){
						mPos--;
					}
					CollectionBean collectionBean = adapter.getItem(mPos);
					// The id is captured as final so the dialog's callback can still send it after
					// this handler has returned.
					final int id  = collectionBean.getId();
					AlertDialog builder = new AlertDialog.Builder(CollectionActivity.this)
					.setTitle("提醒")
					.setMessage("是否要删除此条收藏")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							NortazaMedicalRequest request = new NortazaMedicalRequest(
									 Constans.FunctionTagTable.deleteFavourite);
							request.safePutParams("favouriteId", id+"");
							new HttpHomeLoadDataTask(CollectionActivity.this.getApplicationContext(), new IUpdateData() {
								
								public void updateUi(Object response) {
									 Log.v("deleteresult1",  response.toString());
									 try {
										JSONObject result = new JSONObject(response
												 .toString());
										 Log.i("CollectionRequest", response.toString());
										 // optString returns "" when "data" is missing, and
										 // Boolean.valueOf is true only for "true" in any letter
										 // case. Anything else, including "", counts as a failed
										 // delete.
										 String state=result.optString("data");
										 if(Boolean.valueOf(state)){
											 Toast.makeText(CollectionActivity.this.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
											 // Reloading from page 0 removes the deleted row from
											 // the list.
											 refresh();
										 }else{
											 Toast.makeText(CollectionActivity.this.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show(); 
										 }
									} catch (JSONException e) {
										 Toast.makeText(CollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									} 
								}
								
								@Override
								public void handleErrorData(String info) {
									  Log.v("deleteresult",  info);
									 Toast.makeText(CollectionActivity.this.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
								}
							},"", true, true, "").execute(request);
						}
					}).create();
					builder.show();
				}
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			} 
		});
	}
	
	/**
	 * Resets paging, empties the list and loads page 0 again. Before the first page has created
	 * the adapter, it retries the first load unless one is already running.
	 */
	private void refresh() {
		if(adapter!=null){
			curPage = 0;
			hasMore = true;
			// The adapter must be emptied first, because handleResult appends to an existing
			// adapter.
			adapter.clear();
			getNextPage();
		} else if(!onDataLoad){
			getNextPage();
		}
	}
	
	
	
	
	@Override
	protected NortazaMedicalRequest generateRequest() {
		// Only the paging values are added to the request here.
		NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.getFavouriteList);
		request.safePutParams("curPage", String.valueOf(curPage));
		request.safePutParams("pageSize", String.valueOf(pageSize));
		return request;
	}


	/**
	 * Parses the "data" array. The first result creates the adapter and later results are
	 * appended. The returned list is null when the JSON cannot be parsed.
	 */
	@Override
	protected List<CollectionBean> handleResult(Object response) {
		 List<CollectionBean> list = new ArrayList<CollectionBean>();
		try {
			// A response with no "data" array throws JSONException and returns null, so
			// getNextPage leaves curPage and hasMore unchanged.
			JSONObject result = new JSONObject(response.toString());
			 Log.i("Collection", response.toString());
			JSONArray data = result.getJSONArray("data");
			 for(int i=0;i<data.length();i++){
				 JSONObject json = data.getJSONObject(i);
				 CollectionBean collection = new CollectionBean();
				 // Missing fields become 0 or "" rather than causing an error.
				 collection.setId(json.optInt("id"));
				 collection.setTitle(json.optString("title"));
				 collection.setUrl(json.optString("url"));
		 	
				 list.add(collection);
			 } 
			 // The adapter is created from the first parsed page even when it is empty, so later
			 // refreshes take the clear-and-append path.
			 if(adapter == null){
					adapter=new CollectionAdapter(this,list);
					listView.setAdapter(adapter);
				}else{
					adapter.appendData(list);
				}
				// An empty page, including the empty page that follows an exact multiple of
				// pageSize, shows the "no data" toast. For example, with 20 favourites the third
				// request returns 0 items.
				if(list.size()==0){
					Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
				}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		 return list;
	}

	@Override
	protected void onLoadFinish() {
		// Only a pull-started load opened the indicator, so only that load closes it; the first
		// automatic load skips this.
		if (pull) {
			listView.onRefreshComplete();
		}
		pull = false;
	}
	
	

	@Override
	protected void getNextPage() {
		if(hasMore) {
			NortazaMedicalRequest request = generateRequest();
			onDataLoad = true;
			new HttpHomeLoadDataTask(this, new IUpdateData() {
				
				public void updateUi(Object response) {
					Log.i("CollectionActivity", response.toString());
					List<CollectionBean> data = handleResult(response);
					if(data != null) {
						curPage++;
						hasMore = data.size() == pageSize;
					}
					onDataLoad = false;
					onLoadFinish();
				}
				
				@Override
				public void handleErrorData(String info) {
					// On error, curPage and hasMore stay as they were, so the next load asks for
					// the same page again.
					onDataLoad = false;
					Toast.makeText(CollectionActivity.this, info, Toast.LENGTH_SHORT).show();
					Log.i("Collection", info);
					onLoadFinish();
				}
			},"", true, false, "").execute(request);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back area registers this listener, so there is a single case.
		int i = v.getId();
		switch (i) {
		case R.id.toptile_left_rel:
			finish();
			break;
		}
	}

}
