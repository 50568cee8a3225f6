/*
 * Lists news articles related to one disease and opens an article's detail screen on tap.
 * newInstance stores the disease id and name as arguments, and onCreate reads them. onCreateView
 * inflates the list, wires the click handler and calls loadData. loadData runs an HTTP task with a
 * request built from the id. Its callback parses the reply and, only for a non-empty list, shows
 * the titled header, sets a DiseaseMessageAdapter and resizes the ListView to fit every row.
 */
package com.nortaza.medical.android.client.knowledgelibrary.disease.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetArticleByDiseasedIdRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetArticleByDiseasedIdResponse;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.WhiteImageView;

import java.util.List;

public class DiseaseMessageFragment extends Fragment {
	
	private int id;
	private ListView listView;
	private TextView title_text;
	private String name;
	
	/**
	 * The argument keys must match the ones read in onCreate; the parameter order is id, then
	 * name.
	 */
	public static DiseaseMessageFragment newInstance(int id ,String name){
		DiseaseMessageFragment fragment = new DiseaseMessageFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    id = getArguments().getInt("id");
	    name = getArguments().getString("name");
	    // The request starts in onCreateView, after listView and title_text are assigned.
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disease_message, container, false);
		listView = (ListView) view.findViewById(R.id.product_list);
		title_text = (TextView) view.findViewById(R.id.title_text);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row object is the MessageArticleInfo the adapter returned for this position.
				// Its id, url, summary and title are forwarded to the detail activity as extras.
				MessageArticleInfo stupidItem = (MessageArticleInfo) listView.getItemAtPosition(position);
				String url = stupidItem.url; 
				String summary = stupidItem.summary;
				String title = stupidItem.title;
				Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
				intent.putExtra("id", stupidItem.id);
				intent.putExtra("url", url);
				intent.putExtra("back", "返回");
				intent.putExtra("summary", summary);
				intent.putExtra("title", title);
				startActivity(intent);
			}			
		});
		// The request is made for each new view, so a rebuilt view gets its own adapter and title.
		loadData();
		return view;
	}
	
	private void loadData(){
		new HttpHomeLoadDataTaskDes(getActivity(),
				new IUpdateData() {
					@Override
					public void updateUi(Object data) {
						// data is converted with toString and parsed into response.list. When that
						// list is empty, nothing on screen changes.
						GetArticleByDiseasedIdResponse response = new GetArticleByDiseasedIdResponse();
						response.paseRespones(data.toString());
						if(!response.list.isEmpty()){
							if (!TextUtils.isEmpty(name)) {
								title_text.setVisibility(View.VISIBLE);
								title_text.setText(name+"的相关资讯");
							}
							listView.setAdapter(new DiseaseMessageAdapter(
									getActivity(), response.list));
							// This runs after setAdapter because the height is computed from the
							// adapter's rows.
							setListViewHeightBasedOnChildren(listView);
						}
					}

					// Errors are ignored here, leaving the list and header as inflated.
					@Override
					public void handleErrorData(String info) {
					}
				}, "", true, true, "").execute(
				new GetArticleByDiseasedIdRequest(id));
	}
	
	/**
	 * Sets the ListView's height to the sum of all row heights plus the dividers between them, so
	 * every row is laid out at once. Each row is built fresh with getView and measured with
	 * measure(0, 0), an unspecified measure spec, so rows report their natural height. For
	 * example, three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px. The method
	 * returns early when there is no adapter. Its only caller here runs it after a non-empty list,
	 * so the count is at least one.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {        
        ListAdapter listAdapter = listView.getAdapter();        
        if (listAdapter == null) {            
            return;        
        }         
        int totalHeight = 0;        
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {        
            View listItem = listAdapter.getView(i, null, listView);        
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();        
        }         
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);        
        listView.setLayoutParams(lp);    
    }
	
	
	@Override  
	public void onStart() {  
		super.onStart();
	}
	
	
	/**
	 * Binds each MessageArticleInfo to a row showing its title, summary and title image. One
	 * ImageLoader, built on the application context, serves all rows.
	 */
	public class DiseaseMessageAdapter extends BaseListAdapter<MessageArticleInfo> {

		public DiseaseMessageAdapter(Context context,
				List<MessageArticleInfo> data) {
			super(context, data);
			imageLoader = new ImageLoader(
					context.getApplicationContext(), R.drawable.icon,
					null);
		}
		
		class ViewHolder {
			public WhiteImageView image;
			public TextView title;
			public TextView date;
			public TextView introduce;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when none is recycled. Its child views are cached in a
			// ViewHolder tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.disease_message_list_items, null);
				holder = new ViewHolder();
				holder.image = (WhiteImageView) convertView.findViewById(R.id.message_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.message_text_title);
				holder.introduce = (TextView) convertView
						.findViewById(R.id.message_summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageArticleInfo itemInfo = (MessageArticleInfo) getItem(position);
			// Title and summary are written only when they are non-empty.
			if (!TextUtils.isEmpty(itemInfo.title)){
				holder.title.setText(itemInfo.title);
			}
			if (!TextUtils.isEmpty(itemInfo.summary)){
				holder.introduce.setText(itemInfo.summary);
			}
			imageLoader.displayImage(itemInfo.title_img, holder.image);
			return convertView;
		}
		
		public ImageLoader imageLoader;
	}
}
