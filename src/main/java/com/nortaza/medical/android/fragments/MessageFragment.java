/*
 * Builds the news tab: a title bar with a search button, an auto-advancing pager of focus articles
 * with a dot indicator, and a tabbed pager whose pages come from the column list.
 * onActivityCreated starts two independent requests. The focus response fills the image pager
 * through updateFocusView and starts a Handler timer; the column response hands the channel list
 * to MessageAdapter and redraws the tabs. The timer message reposts itself every five seconds
 * until onDestroyView removes it or an exception inside the handler stops it. The search button
 * reports an analytics event and opens one of two search dialogs depending on the Android version.
 */
package com.nortaza.medical.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.MessageAdapter;
import com.nortaza.medical.android.adapter.MessagePagesAdapter;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.GetColumnResponse;
import com.nortaza.medical.android.net.GetColumnResquest;
import com.nortaza.medical.android.net.GetFocusArticleRequest;
import com.nortaza.medical.android.net.GetFocusArticleResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.view.CirclePageIndicator;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.MessageImageLayout;
import com.nortaza.medical.android.view.SearchBox;
import com.nortaza.medical.android.view.SearchViewDialog;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener {

	/**
	 * what value of the Handler message marking an auto-advance tick of the focus pager.
	 */
	private static final int MSG_CHANGE_IMAGE = 1;
	/**
	 * Delay between focus page turns: 2 * 2500 = 5000 ms.
	 */
	private static final int IMAGE_CHANGE_TIME = 2 * 2500;

	private ViewPager focusViewPager;
	private CirclePageIndicator circlePageIndicator;
	/**
	 * Supplies the tab pages; it is built on the child fragment manager so the pages belong to
	 * this fragment.
	 */
	private MessageAdapter messageAdapter;
	private TabPageIndicator indicator;
	private ViewPager mViewPager;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0500");
        StatService.trackBeginPage(getActivity(),"A0500");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0500");
        StatService.trackEndPage(getActivity(),"A0500");
	}

	@Override
	public void onDestroyView() {
		// Drops the pending tick so the self-reposting timer stops touching focusViewPager once
		// the view is gone.
		mHandler.removeMessages(MSG_CHANGE_IMAGE);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.message_fragment, container, false);
		CommonTitleView title = (CommonTitleView) v.findViewById(R.id.title);
		title.setTitle("资讯");
        View top_title_rignt =  v.findViewById(R.id.toptile_right_rel);
        top_title_rignt.setVisibility(View.VISIBLE);
        top_title_rignt.setOnClickListener(this);
        // The right side shows an icon rather than the text button; clicks are handled on the
        // enclosing region registered above.
        v.findViewById(R.id.toptitle_btn_right).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.toptitle_img_right).setVisibility(View.VISIBLE);

		focusViewPager = (ViewPager) v.findViewById(R.id.viewPager);
		circlePageIndicator = (CirclePageIndicator) v
				.findViewById(R.id.circle);
		mViewPager = (ViewPager) v.findViewById(R.id.message_layout_pager);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		messageAdapter = new MessageAdapter(getChildFragmentManager());
		mViewPager.setAdapter(messageAdapter);
		// Ties the tab strip to the pager; the tabs are filled later, when getMessageList calls
		// notifyDataSetChanged.
		indicator.setViewPager(mViewPager);
		Log.v("message", "on create view");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v("message", "onActivityCreated");
		// The two requests run independently, and either may finish first.
		lodaFocusData();
		getMessageList();
	}

	private void getMessageList() {
		new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {

			@Override
			public void updateUi(Object data) {
				GetColumnResponse response = new GetColumnResponse();
				response.paseRespones(data.toString());
				messageAdapter.setData(response.list);
				// The indicator must be told after new column data, or it keeps its old tabs.
				indicator.notifyDataSetChanged();
				Log.v("message", "getMessageList updateUi");
			}

			@Override
			public void handleErrorData(String info) {
				// A failure is only logged, and the tab pager stays empty.
				Log.v("message", "getMessageList handleErrorData info:" + info);
			}
		}, "", true, true, "").execute(new NortazaMedicalRequest[]{new GetColumnResquest()});
	}

	private void lodaFocusData() {
		new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {

			@Override
			public void updateUi(Object data) {
				GetFocusArticleResponse response = new GetFocusArticleResponse();
				
				response.paseRespones(data.toString());
				// Errors are ignored, so on failure the focus pager gets no adapter and the timer
				// never starts.
				updateFocusView(response.list);
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "", true, false, "").execute(new NortazaMedicalRequest[]{new GetFocusArticleRequest()});

	}

	private void updateFocusView(List<MessageArticleInfo> focusInfos) {
		List<View> focusViews = new ArrayList<View>();
		// One MessageImageLayout per article, in the order of the response.
		for (int i = 0; i < focusInfos.size(); i++) {
			MessageArticleInfo info = focusInfos.get(i);
			focusViews.add(new MessageImageLayout(getActivity(), info));

		}

		focusViewPager.setAdapter(new MessagePagesAdapter(focusViews));
		circlePageIndicator.setViewPager(focusViewPager);

		// Removing a pending tick first means a second focus response restarts the timer instead
		// of running two chains that would turn pages twice as often.
		if (mHandler.hasMessages(MSG_CHANGE_IMAGE)) {
			mHandler.removeMessages(MSG_CHANGE_IMAGE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, IMAGE_CHANGE_TIME);
	}

	// 焦点图定时自动翻页
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The default dispatch runs first; the switch below then handles the tick.
			super.dispatchMessage(msg);
			try {
				switch (msg.what) {

				case MSG_CHANGE_IMAGE:
					int index = focusViewPager.getCurrentItem();
					int adapterCount = focusViewPager.getAdapter().getCount();
					// Wraps from the last page back to the first: with 3 pages, index 2 goes to 0
					// and index 1 goes to 2.
					if (index == adapterCount - 1) {
						focusViewPager.setCurrentItem(0);
					} else {
						focusViewPager.setCurrentItem(index + 1);
					}
					// Each tick posts the next, so a single message keeps the cycle going.
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE,
							IMAGE_CHANGE_TIME);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception, for example when the pager has no adapter, ends the timer chain
				// instead of being rethrown.
				mHandler.removeMessages(MSG_CHANGE_IMAGE);
			}

		}

	};
	

	// 弹出search的弹出框
	private void showSearchDialogAnd(){

		// SearchBox with the dialogB style, used on Honeycomb and later.
		SearchBox dialog = new SearchBox(getActivity(),
				R.style.dialogB);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Anchors the dialog to the top edge, centred horizontally.
		wl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wl.x = 0;// 这两句设置了对话框的位置
		wl.y = 0;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
	}

	// 弹出search的弹出框
	private void showSearchDialog() {
		// SearchViewDialog with the dialogSearch style, used on versions before Honeycomb.
		final SearchViewDialog dialog = new SearchViewDialog(getActivity(),
				R.style.dialogSearch);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wl.x = 0;// 这两句设置了对话框的位置
		wl.y = 0;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_right_rel:
            /*
			    参数1上下文，必选;参数2事件id事件名称，必选;
                参数3标签名称, 可选, 用于同一事件在不同上下文(标签)中的统计; 参数4整型自定义数值,可选
             */
			MobclickAgent.onEvent(getActivity(), "A0505");
            // The same event id is sent to the second analytics service.
            StatService.trackCustomEvent(getActivity(),"A0505");

            // Picks the dialog class by platform level.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				showSearchDialog();
			}else{
				showSearchDialogAnd();
			}
			break;
		default:
			break;
		}
	}

}
