/*
 * Shows a pull-to-refresh list of question entries of one type, loaded page by page through the
 * inherited paging fields and getNextPage. generateRequest builds each page query from type,
 * pageSize and curPage, and handleResult parses the reply and either creates the adapter or
 * appends to it. A pull gesture and each resume both go through refresh, which resets paging to
 * page 0. Tapping a row opens QAReplayActivity for that question, and tapping a thumbnail opens
 * ImageShowActivity at that image.
 */
package com.nortaza.medical.android.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.MyQAListBean;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyQAListFragment extends BasePageFragment<MyQAListBean> {

	public static final String TAG_QA = "tag_qa";
	public static final String TAG_TYPE_NAME = "tag_type";

	private QAListAdapter adapter;

	private PullToRefreshListView listView;
	private long type;
	private UserSharePrefence userSharePrefence;

	public MyQAListFragment() {
		super();
	}

	@Override
	public void onResume() {
		// Reloads the list from the first page on every resume. Until the first result has created
		// the adapter, refresh loads the first page unless that load still runs.
		refresh();
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing TAG_QA entry gives type 0, which is then
		// sent as type_id.
		type = getArguments().getLong(TAG_QA, 0);
		userSharePrefence = new UserSharePrefence(getActivity());
	}

	private void refresh() {
		if (adapter != null) {
			// Resetting curPage and hasMore before clearing the adapter makes the next request ask
			// for page 0 again rather than continue after the last loaded page.
			curPage = 0;
			hasMore = true;
			adapter.clear();
			getNextPage();
		} else if (!onDataLoad) {
			getNextPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = new PullToRefreshListView(getActivity());
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setPadding(0,
				(int) (BaseConfig.density * 10), 0,
				(int) (BaseConfig.density * 10));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null) {
					// PullToRefreshListView places header views inside its inner ListView, and
					// click positions count them; with one header, tapping the first row gives
					// position 1, which maps to item 0.
					MyQAListBean qaListBean = adapter
							.getItem(position
									- listView.getRefreshableView()
											.getHeaderViewsCount());
					Intent intent = new Intent(getActivity(),
							QAReplayActivity.class);
					intent.putExtra("tag_id",
							qaListBean.getQuestion_id());
					intent.putExtra("tag_type",
							getArguments().getString(TAG_TYPE_NAME));
					startActivity(intent);
				}
			}
		});

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before refresh so that onLoadFinish knows this load came from a pull and
				// must end the refresh indicator.
				pull = true;
				refresh();
			}
		});

		// When the view is recreated after data was already loaded, the kept adapter is reattached
		// so the rows show without a new request.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		return listView;
	}

	/**
	 * True only from a pull gesture until the next onLoadFinish.
	 */
	private boolean pull;

	@Override
	protected NortazaMedicalRequest generateRequest() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.querymyquestion);
		request.safePutParams("type_id", String.valueOf(type));
		request.safePutParams("pageSize", String.valueOf(pageSize));
		request.safePutParams("curPage", String.valueOf(curPage));
		return request;
	}

	@Override
	protected List<MyQAListBean> handleResult(Object data) {
		// Expects the reply text to be a JSON object whose "data" field holds an array, so
		// {"data":[{..},{..}]} yields two beans.
		List<MyQAListBean> list = JSON
				.parseArray(JSON.parseObject(data.toString()).getString("data"),
						MyQAListBean.class);

		// The first result creates the adapter and binds it to listView; every later page is
		// appended to the same adapter.
		if (adapter == null) {
			adapter = new QAListAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.appendData(list);
		}
		return list;

	}

	@Override
	protected void onLoadFinish() {
		// A plain load leaves the refresh indicator alone; pull is cleared afterwards so the next
		// non-pull load does not call onRefreshComplete.
		if (pull)
			listView.onRefreshComplete();
		pull = false;
	}

	private static class QAListAdapter extends BaseListAdapter<MyQAListBean> {

		private ImageLoader imageLoader;

		public QAListAdapter(Context context, List<MyQAListBean> data) {
			super(context, data);
			imageLoader = new ImageLoader(context, 0, null);
		}

		/**
		 * One listener serves every thumbnail; it reads the row's full URL array from tag_second
		 * and the tapped index from tag_first, and passes them as image_url_list and select.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						ImageShowActivity.class);
				intent.putStringArrayListExtra("image_url_list",
						new ArrayList<String>(Arrays
								.asList((String[]) v.getTag(R.id.tag_second))));
				intent.putExtra("select", (Integer) v
						.getTag(R.id.tag_first));
				inflater.getContext().startActivity(intent);
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row has its child views looked up once and stored in a
			// Holder tag, and a reused row reads them back.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.layout_my_qalist_item, parent, false);
				holder = new Holder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.layoutImage = (HorizontalScrollView) convertView
						.findViewById(R.id.layout_image);

				holder.doctorReplyNum = (TextView) convertView
						.findViewById(R.id.doctor_reply_num);
				holder.userReplyNum = (TextView) convertView
						.findViewById(R.id.user_reply_num);
				holder.viewNum = (TextView) convertView
						.findViewById(R.id.user_view_num);
				holder.leftLine = convertView
						.findViewById(R.id.my_qalist_left_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MyQAListBean qamylistBean = getItem(position);
			holder.time.setText(qamylistBean.getAsktime());
			holder.content.setText(qamylistBean.getContent());
			holder.userReplyNum.setText(String.valueOf(qamylistBean.getQ_count()));
			holder.doctorReplyNum.setText(String.valueOf(qamylistBean
					.getExpert_q_count()));
			holder.viewNum.setText(String.valueOf(qamylistBean
					.getHit_count()));
			 
			// Only the first row gets the my_qalist_left_line1 background; all others get
			// my_qalist_left_line2.
			if(position == 0){
				holder.leftLine.setBackgroundResource(R.drawable.my_qalist_left_line1);
			}else{
				holder.leftLine.setBackgroundResource(R.drawable.my_qalist_left_line2);
			}
			// 设置图片（用一个HorizontalScrollView进行包裹）
			if (TextUtils.isEmpty(qamylistBean.getAttachment_images())) {
				holder.layoutImage.setVisibility(View.GONE);
			} else {
				// "a.jpg,b.jpg" yields two thumbnails; String.split drops trailing empty strings,
				// so ",," yields length 0 and the strip is hidden below.
				String[] pics =qamylistBean.getAttachment_images().split(",");
				int size = pics.length;

				if (size == 0) {
					holder.layoutImage.setVisibility(View.GONE);
				} else {
					holder.layoutImage.setVisibility(View.VISIBLE);
					// A recycled row may still hold the previous item's image strip, and
					// HorizontalScrollView accepts only one direct child, so it is emptied before
					// the new LinearLayout is added.
					holder.layoutImage.removeAllViews();
					LinearLayout ll = new LinearLayout(inflater.getContext());
					ll.setOrientation(LinearLayout.HORIZONTAL);

					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(
								inflater.getContext());
						imageView
								.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
						// Each thumbnail is a 135 dp square; the 5 px side margins are not scaled
						// by density.
						LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
								(int) (135 * BaseConfig.density),
								(int) (135 * BaseConfig.density));
						Params.leftMargin = 5;
						Params.rightMargin = 5;
						ll.addView(imageView, Params);
						imageView.setOnClickListener(onClickListener);
						// These two tags are what onClickListener reads to build the viewer's
						// image list and starting index.
						imageView.setTag(R.id.tag_first, Integer.valueOf(i));
						imageView.setTag(R.id.tag_second,
								(String[]) pics);
						imageLoader.displayImage(pics[i],
								imageView);
					}
					holder.layoutImage.addView(ll, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

			}
			return convertView;
		}

		/**
		 * Caches one row's child views so getView avoids repeated findViewById calls on reused
		 * rows.
		 */
		private static class Holder {
			TextView time;
			TextView content;
			TextView doctorReplyNum;
			TextView userReplyNum;				
			TextView viewNum;
			HorizontalScrollView layoutImage;
			View leftLine;
		}

	}

}
