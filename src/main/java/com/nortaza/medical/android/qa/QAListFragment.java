/*
 * Shows a paged, pull-to-refresh list of questions for one question type, with an ad banner as the
 * list's header row. onCreate reads the type id from the fragment arguments. generateRequest
 * builds each page request from that id and the inherited page counters. handleResult parses the
 * reply into QAListBean items and either creates the QAListAdapter or appends to it, and
 * onLoadFinish stops the pull indicator. The banner starts from a built-in share bean and is
 * replaced when the ad request returns; tapping it opens a web page or a screen chosen from
 * routing codes, and tapping a row opens the reply screen and reports a read.
 */
package com.nortaza.medical.android.qa;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QAListBean;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.share.ShareWebActivity;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QAListFragment extends BasePageFragment<QAListBean> {
	public static final String TAG_QA = "tag_qa";
	public static final String TAG_TYPE_NAME = "tag_type";
	private PullToRefreshListView listView;
	private QAListAdapter adapter;
	/**
	 * Set only by a pull gesture, so onLoadFinish knows the refresh indicator is showing and must
	 * be closed.
	 */
	private boolean pull;
	/**
	 * Question type id sent as type_id with every page request; 0 when the arguments carry no
	 * TAG_QA value.
	 */
	private long type;

	private ImageView mAdImageView;
	/**
	 * Fallback banner target, used before the ad reply arrives and whenever the ad request fails
	 * or reports a nonzero flag.
	 */
	private ShareBean mDefaultShareBean;
	/**
	 * Bean that a banner tap acts on; it is replaced as a whole on each ad reply, never edited in
	 * place after being shown.
	 */
	private ShareBean mCurrentShareBean;
	/**
	 * Bundled banner image, shown while a remote image loads and when the ad has no image URL.
	 */
	private int mShareDefaultRes = R.drawable.qa_header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		type = getArguments().getLong(TAG_QA, 0);

		mDefaultShareBean = new ShareBean();
		mDefaultShareBean.setShareTitle("超级疫苗表");
		mDefaultShareBean.setShareContent("史上最强疫苗管理工具，孩爸孩妈必备，明明白白轻轻松打疫苗");
		mDefaultShareBean.setUrl("http://wap.example/mplay.html");

		// Until the ad reply arrives, a tap uses the default bean, whose URL is non-empty, so it
		// opens the web screen.
		mCurrentShareBean = mDefaultShareBean;
	}

	/**
	 * Before the first page has created the adapter, it loads the first page again unless that
	 * load still runs. Otherwise it resets paging to page 0 before clearing, so getNextPage
	 * reloads from the start.
	 */
	private void refresh() {
		if (adapter != null) {
			curPage = 0;
			hasMore = true;
			// Clearing before getNextPage means the first page is appended to the existing, now
			// empty adapter instead of creating a new one.
			adapter.clear();
			getNextPage();
		} else if (!onDataLoad) {
			getNextPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qa_list, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		
		mAdImageView = (ImageView)inflater.inflate(R.layout.qa_list_ad_header, null);
		mAdImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "A0401");
				StatService.trackCustomEvent(getActivity(), "A0401");
				// An empty URL means the ad carries routing codes instead, so handleNoticeType
				// builds the intent from main_type, sub_type, qid and whether this app is in the
				// foreground.
				if(TextUtils.isEmpty(mCurrentShareBean.getUrl())){
					 Intent intent = MyPushMessageReceiver.handleNoticeType(mCurrentShareBean.main_type, mCurrentShareBean.sub_type, mCurrentShareBean.qid, isRunningForeground(getActivity()), getActivity());
					 startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), ShareWebActivity.class);
					intent.putExtra("share", mCurrentShareBean);
					startActivity(intent);

				}
			}
		});
		// Header height is 105 dp converted to pixels for the current screen density.
		mAdImageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CommonTools.dip2px(getActivity(), 105)));
		// The header is added before any adapter is set; on older Android versions addHeaderView
		// after setAdapter throws.
		listView.getRefreshableView().addHeaderView(mAdImageView); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null) {
					QAListBean item = adapter
							.getItem((position - listView
									.getRefreshableView().getHeaderViewsCount()));
					Intent intent = new Intent(getActivity(),
							QAReplayActivity.class);
					intent.putExtra("tag_id",
							item.getQuestion_id());
					intent.putExtra("tag_type",getArguments().getString(TAG_TYPE_NAME));
					startActivity(intent);
					
					// Fire-and-forget request with no callback that raises the question's read
					// count on the server.
					NortazaMedicalRequest request = new NortazaMedicalRequest(
							Constans.FunctionTagTable.addQuestionReadCnt);
					request.safePutParams("question_id", "" + item.getQuestion_id());
					new HttpHomeLoadDataTask(getActivity(), null,"",false,false,"").execute(request);
				}
			}
		});

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag must be set before refresh starts the load, because onLoadFinish checks
				// it afterwards.
				pull = true;
				refresh();
			}
		});
		// When the view is rebuilt and the adapter already exists, the adapter is reattached;
		// otherwise handleResult attaches it once the first page arrives.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		// 获取广场分享数据
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.showADForAsk);
		//广场问答页type=2
		request.safePutParams("type", "2");
		// Runs each time the view is created, so every new view re-fetches the ad and may replace
		// mCurrentShareBean.
		new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {

			@Override
			public void updateUi(Object data) {
				Log.v("share", "ad:" + data.toString());
				JSONObject object = JSON.parseObject(data.toString());
				// A flag of 0 selects the server's ad; any other value falls back to the default
				// bean.
				boolean flag = (object.getInteger("flag") == 0) ? true : false;
				if (flag) {
					JSONObject dataObj = object.getJSONObject("data");
								
					 mCurrentShareBean = new ShareBean();
					 mCurrentShareBean.setImgUrl(dataObj.getString("impage"));
					 mCurrentShareBean.setUrl(dataObj.getString("url"));
					    String shareTitle = dataObj.getString("title");
					    String shareContent = dataObj.getString("content");
					    // An empty title or content falls back to the same texts the default bean
					    // uses.
					    mCurrentShareBean.setShareTitle(TextUtils.isEmpty(shareTitle)?"超级疫苗表":shareTitle);
					    mCurrentShareBean.setShareContent(TextUtils.isEmpty(shareContent)?"史上最强疫苗管理工具，孩爸孩妈必备，明明白白轻轻松打疫苗":shareContent);
					   
					    // 广告点击后的跳转参数
					    try{
					    // Any failure in this block is caught and ignored, so the bean keeps the
					    // image, URL and texts already set and only the routing codes may stay
					    // unset.
					    String customContent = dataObj.getString("custom_content");
					    if(!TextUtils.isEmpty(customContent)){
					    	// Backslashes are stripped so an escaped JSON string parses with
					    	// org.json; for example {\"main_type\":1} becomes {"main_type":1}.
					    	customContent = customContent.replace("\\", "");
					    	Log.v("adjump","custom_content str:"+customContent);
					    	org.json.JSONObject customObj = new org.json.JSONObject(customContent);
					    	Log.v("adjump","custom_content jo str:"+customObj.toString());
					    	// optInt yields 0 for a missing or non-numeric key.
					    	mCurrentShareBean.main_type  = customObj.optInt("main_type");
							mCurrentShareBean.sub_type = customObj.optInt("sub_type");
							org.json.JSONObject customData = customObj.optJSONObject("data");
							// qid is only set when a nested data object exists; otherwise it is
							// left unchanged.
							if(customData!=null){
								mCurrentShareBean.qid = customData.optInt("qid");
							}
							
					    }
					    }catch(Exception e){
					    	
					    }
				} else {
					mCurrentShareBean = mDefaultShareBean;
				}
				updateAdView(mCurrentShareBean);

			}

			@Override
			public void handleErrorData(String response) {
				// On error the default bean is restored, so the banner still shows an image and
				// opens a page.
				mCurrentShareBean = mDefaultShareBean;
				updateAdView(mCurrentShareBean);
			}

		},"",false,false,"").execute(request);
		return view;
	}
	
    private void updateAdView(ShareBean shareBean){
    	// A new loader is built on each call, with the bundled banner as its default image.
    	ImageLoader loader = new ImageLoader(getActivity(), mShareDefaultRes, null);
    	if(!TextUtils.isEmpty(shareBean.getImgUrl())){
    		loader.displayImage(shareBean.getImgUrl(), mAdImageView);
    	}else{
    		mAdImageView.setImageResource(mShareDefaultRes);
    	}
    	
    }

	@Override
	protected NortazaMedicalRequest generateRequest() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.queryasklistbytypeid);
		// All paging values go as strings; curPage is 0 for the first page after a refresh.
		request.safePutParams("type_id", "" + type);
		request.safePutParams("pageSize", "" + pageSize);
		request.safePutParams("curPage", "" + curPage);
		return request;
	}

	@Override
	protected List<QAListBean> handleResult(Object response) {
		JSONObject result = JSON.parseObject(response.toString());
		Log.v("qalist", response.toString());
		List<QAListBean> list = null;
		try {
			// If data does not parse, list stays null, and that null goes to the adapter and back
			// to the base class.
			list = JSON.parseArray(result.getString("data"),
					QAListBean.class);
		} catch (Exception e) {
			Log.v("qalist", e.toString());
		}
		// The first page creates and attaches the adapter; later pages append to it.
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
		// onRefreshComplete runs only for loads started by a pull, and pull is then reset so later
		// page loads skip it.
		if (pull) {
			listView.onRefreshComplete();
		}
		pull = false;
	}

	/**
	 * Renders two row kinds: normal question rows with a view holder, and pinned rows that only
	 * show text.
	 */
	public static class QAListAdapter extends BaseListAdapter<QAListBean> {

		private ImageLoader avatarLoader;
		private ImageLoader pictureLoader;

		public QAListAdapter(Context context, List<QAListBean> data) {
			super(context, data);
			// Only avatarLoader gets the listener below, so avatars are drawn rounded while
			// attachment pictures stay as loaded.
			avatarLoader = new ImageLoader(context, 0, null);
			pictureLoader = new ImageLoader(context, 0, null);
			avatarLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
				@Override
				public void onLoadingStarted() {

				}

				@Override
				public void onLoadingFailed(FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(ImageView imageView,Bitmap loadedImage) {
					if (loadedImage != null) {
						// A radius of half the width gives a circle when the bitmap is square.
						imageView.setImageBitmap(ImageLoader.getRoundCorner(
								loadedImage, loadedImage.getWidth() / 2));
					}
				}

				@Override
				public void onLoadingCancelled() {

				}
			});
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// getIstop must return 0 or 1, because this value selects one of the two recycle pools
			// declared by getViewTypeCount.
			return getItem(position).getIstop();
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			Holder holder=null;
			final QAListBean item = getItem(position);
			switch (getItemViewType(position)) {
			case 0:
				// The holder is built once per inflated row and kept in its tag, so recycled rows
				// skip the findViewById calls.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_qalist_item,
							parent, false);
					holder = new Holder();
					holder.userIcon = (ImageView)convertView.findViewById(R.id.user_icon);
					holder.userExport = (ImageView)convertView.findViewById(R.id.user_export);
					holder.userLoc = (TextView)convertView.findViewById(R.id.user_loc);
					holder.userName = (TextView)convertView.findViewById(R.id.user_name);
					holder.time = (TextView)convertView.findViewById(R.id.time);
					holder.content = (TextView)convertView.findViewById(R.id.content);
					holder.layoutImage = (HorizontalScrollView)convertView.findViewById(R.id.layout_image);
					holder.doctorReplyNum = (TextView)convertView.findViewById(R.id.doctor_reply_num);
					holder.userReplyNum = (TextView)convertView.findViewById(R.id.user_reply_num);
					holder.viewNum = (TextView)convertView.findViewById(R.id.user_view_num);
					holder.comment = (TextView)convertView.findViewById(R.id.user_pinlun_num);
					convertView.setTag(holder);
				}else{
					holder = (Holder)convertView.getTag();
				}
				// Each field is set in both branches because rows are recycled and would otherwise
				// show the previous question's user.
				if(item.getUserForm()!=null){
					holder.userName.setText(item.getUserForm().getNick_name());
					// An isexpert value of "1" shows the doctor badge, "2" the other badge, and
					// anything else hides it.
					if(TextUtils.isEmpty(item.getUserForm().getIsexpert())){
						holder.userExport.setVisibility(View.GONE);
					}else if (item.getUserForm().getIsexpert().equals("1")) {
						holder.userExport.setImageResource(R.drawable.ic_doctor);
						holder.userExport.setVisibility(View.VISIBLE);
					} else if (item.getUserForm().getIsexpert().equals("2")) {
						holder.userExport.setImageResource(R.drawable.ic_export);
						holder.userExport.setVisibility(View.VISIBLE);
					} else {
						holder.userExport.setVisibility(View.GONE);
					}
					holder.userLoc.setText(item.getUserForm().getProvince());
					if (!TextUtils.isEmpty(item.getUserForm().getPhoto())) {
						avatarLoader.displayImage(item.getUserForm().getPhoto(),
								holder.userIcon);
					} else {
						// With no photo URL, a gender of "1" picks one bundled avatar and any
						// other value the second.
						if ("1".equals(item.getUserForm().getGender())) {
							holder.userIcon.setImageResource(R.drawable.user_ask_photo);
						} else {
							holder.userIcon.setImageResource(R.drawable.ic_qa_avatar);
						}
					}
				}else{
					holder.userName.setText("");
					holder.userExport.setVisibility(View.GONE);
					holder.userLoc.setText("");
					holder.userIcon.setImageResource(R.drawable.ic_qa_avatar);
				}
				holder.time.setText(item.getAsktime());
				holder.content.setText(item.getContent());
				// A count of zero shows a text label in place of the number; the same rule holds
				// for the three counters below.
				if (item.getQ_count() == 0) {
					holder.userReplyNum.setText("回复");
				} else {
					holder.userReplyNum.setText(String.valueOf(item.getQ_count()));
				}

				if (item.getExpert_q_count() == 0) {
					holder.doctorReplyNum.setText("医生");
				} else {
					holder.doctorReplyNum.setText(String.valueOf(item.getExpert_q_count()));
				}

				if (item.getHit_count() == 0) {
					holder.viewNum.setText("浏览");
				} else {
					holder.viewNum.setText(String.valueOf(item.getHit_count()));
				}

				if (item.getComment_count() == 0) {
					holder.comment.setText("评论");
				} else {
					holder.comment.setText(String.valueOf(item.getComment_count()));
				}
				
				if (TextUtils.isEmpty(item.getAttachment_images())) {
					holder.layoutImage.setVisibility(View.GONE);
				} else {
					// "a.jpg,b.jpg" yields two image views indexed 0 and 1, while "," splits to an
					// empty array, so the strip is hidden.
					String[] arr = item.getAttachment_images().split(",");
					int length = arr.length;
					if (length == 0) {
						holder.layoutImage.setVisibility(View.GONE);
					} else {
						holder.layoutImage.setVisibility(View.VISIBLE);
						// Old thumbnails are removed first, because a recycled row still holds the
						// previous question's images.
						holder.layoutImage.removeAllViews();
						LinearLayout layout = new LinearLayout(inflater.getContext());
						layout.setOrientation(LinearLayout.HORIZONTAL);
						for (int i = 0; i < length; i++) {
							ImageView img = new ImageView(inflater.getContext());
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Each thumbnail is 135 scaled by screen density on both sides; the
							// 5-pixel margins are not scaled.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (135 * BaseConfig.density), (int) (135 * BaseConfig.density));
							params.leftMargin = 5;
							params.rightMargin = 5;
							layout.addView(img, params);
							img.setOnClickListener(onClickListener);
							// The index and the whole URL array travel on the view as tags, so the
							// one shared listener knows which image was tapped and which list to
							// show.
							img.setTag(R.id.tag_first, i);
							img.setTag(R.id.tag_second, arr);
							pictureLoader.displayImage(arr[i], img);
						}
						holder.layoutImage.addView(layout, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
					}
				}
				break;
			case 1:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.layout_qalist_item_top,
							parent, false);
				}
				// Pinned rows look up their text view on every call, since they keep no holder.
				TextView textView = (TextView)convertView.findViewById(R.id.content);
				textView.setText(item.getContent());
				break;
			}
			return convertView;
		}
		
		private static class Holder{
			ImageView userIcon,userExport;
			TextView userLoc,userName,time,content,doctorReplyNum,userReplyNum,viewNum,comment;
			HorizontalScrollView layoutImage;
		}

		private View.OnClickListener onClickListener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(), ImageShowActivity.class);
				intent.putStringArrayListExtra("image_url_list", new ArrayList<String>(Arrays.asList((String[])v.getTag(R.id.tag_second))));
				intent.putExtra("select", (Integer)v.getTag(R.id.tag_first));
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, so the flag keeps this call valid whatever context the
				// adapter was given.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inflater.getContext().startActivity(intent);
			}
		};
	}
	
	/**
	 * Returns true only when the top activity of the most recent task belongs to this app's
	 * package; an empty task list gives false.
	 */
	private boolean isRunningForeground(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    if (taskInfo != null && !taskInfo.isEmpty()) {
	        ComponentName componentInfo = taskInfo.get(0).topActivity;
	        if (!TextUtils.isEmpty(componentInfo.getPackageName()) && componentInfo.getPackageName().equals(context.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}

}
