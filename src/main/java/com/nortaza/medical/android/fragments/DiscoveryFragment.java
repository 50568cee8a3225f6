/*
 * Shows the discovery screen: a horizontal strip of channel tabs above a ViewPager with one
 * NewsFrament per channel, plus a search box that reloads the current page. onCreateView wires the
 * widgets and starts a network request for the channel list. When the response's size differs from
 * the stored count, the list is saved to the channel table. A Handler message then runs
 * initFragment followed by initTabColumn, and both build from userChannelItemList, so list
 * position i is page i and tab i. Tab clicks, page swipes and a return from ChannelActivity keep
 * the selected tab and the current page in step.
 */
package com.nortaza.medical.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChannelActivity;
import com.nortaza.medical.android.adapter.NewsFragmentPagerAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.db.ChannelManager;
import com.nortaza.medical.android.db.DBChannelHelper;
import com.nortaza.medical.android.db.DBChannelOperator;
import com.nortaza.medical.android.model.ChannelItem;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.BaseTools;
import com.nortaza.medical.android.view.select_channel.ColumnHorizontalScrollView;
import com.nortaza.medical.android.welcome.SplashActivity;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明  : 发现页面，包含资讯、视频、活动等模块
 *
 */
public class DiscoveryFragment extends Fragment {
    /**
     * Set by initFragment from the user channels, sorted by orderId descending. It is null until
     * the first rebuild, which is why both search triggers check it.
     */
    private List<ChannelItem> userChannelItemList;

    // 整个控件部分
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;//上部分导航栏，布局
    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private RelativeLayout rl_column;

    // 上部分横线条的滚动视图上左右两边的箭头
    private ImageView button_more_columns;
    private ImageView shade_left;
    private ImageView shade_right;

    // 搜索框&&搜索按钮
    private EditText et_discoverty;
    private ImageView search_iv;

    private ViewPager mViewPager;

    /**
     * Cleared and refilled on every rebuild, then handed to a new adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private List<ChannelItem> channelItemList; //channelItem是自定义的栏目类，再创建一个网络请求下来的栏目List
    private NewsFragmentPagerAdapter mAdapetr;
    /**
     * 请求CODE
     */
    public final static int CHANNELREQUEST = 1;
    /**
     * 调整返回的RESULTCODE
     */
    public final static int CHANNELRESULT = 10;
    private ChannelManager channelManager;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    //数据库操作
    private DBChannelHelper dbChannelHelper;
    private DBChannelOperator dbChannelOperator;

    /**
     * Handler() binds to the looper of the thread that creates the fragment. The network callback
     * hands the rebuild to that thread by posting a message, and the message's what value is
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A response that arrives after the fragment has left its activity builds nothing.
            if (!isAdded()) {
                return;
            }
            // Fragments must be built first: initFragment refreshes userChannelItemList, which
            // initTabColumn then reads for its count and names.
            initFragment();
            initTabColumn();

            super.handleMessage(msg);
        }
    };

    /**
     * 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // A0500 is the page tag given to both analytics services; this start pairs with the end in
        // onDestroy.
        MobclickAgent.onPageStart("A0500");
        StatService.trackBeginPage(getActivity(), "A0500");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("A0500");
        StatService.trackEndPage(getActivity(), "A0500");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_message_fragment_layout, null);
        /*获取屏幕宽度*/
        mScreenWidth = BaseTools.getWindowsWidth(getActivity());
        /*宽度等分*/
        mItemWidth = mScreenWidth / 4;
        /*初始化数据库操作*/
        dbChannelHelper = new DBChannelHelper(getActivity());
        dbChannelOperator = new DBChannelOperator(getActivity());

        channelManager = ChannelManager.getChannelManager(dbChannelHelper);

        /* 初始化页面控件*/
        initView(view);
        /* 初始化页面数据*/
        initData();

        // Returns before the channel request answers; no pages or tabs exist until its callback
        // posts to handler.
        return view;
    }

    /**
     * 添加顶部的导航列
     */
    private void initTabColumn() {
        // Old tabs are removed first, so a rebuild after a channel change does not append to the
        // previous strip.
        mRadioGroup_content.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        int count = userChannelItemList.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 5;
            params.rightMargin = 5;

            View view = mInflater.inflate(R.layout.colum_radio_item, null);

            final TextView columnTextView = (TextView) view.findViewById(R.id.colum_tv);
            // The TextView is stored as the tab's tag, so click handling can reach it from the
            // container's children without another lookup.
            view.setTag(columnTextView);
            columnTextView.setTextSize(16);
            columnTextView.setBackgroundResource(R.drawable.tab_text_bg_selector);
            columnTextView.setGravity(Gravity.CENTER);
            // The view id equals the list index, tying each tab to the page at the same position.
            columnTextView.setId(i);
            columnTextView.setText(userChannelItemList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));

            // Only the tab at columnSelectIndex, the last index passed to selectTab, starts
            // selected.
            if (columnSelectIndex == i) {
                view.setSelected(true);
                columnTextView.setSelected(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This i shadows the outer index. The clicked view is found by identity, and
                    // its position moves the pager, whose page change then runs selectTab for the
                    // same index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        TextView localTextView = (TextView) localView.getTag();
                        if (localView != v) {
                            localTextView.setSelected(false);
                            localView.setSelected(false);
                        } else {
                            localTextView.setSelected(true);
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            mRadioGroup_content.addView(view, i, params);
        }
    }

    private void initFragment() {
        fragments.clear();
        userChannelItemList = ChannelManager.getChannelManager(dbChannelHelper).getUserChannels();
        /* 将items按orderId从大到小排序 */
        Collections.sort(userChannelItemList, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem lhs, ChannelItem rhs) {
                // rhs minus lhs puts the larger orderId first. With weights 5 and 2, comparing (5,
                // 2) gives 2 - 5 = -3, so weight 5 comes before weight 2.
                return rhs.getOrderId() - lhs.getOrderId();
            }
        });

        int count = userChannelItemList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            ChannelItem channelItem = userChannelItemList.get(i);
            // Each page receives its ChannelItem as a Serializable argument under the key channel.
            data.putSerializable("channel", channelItem);
            NewsFrament newfragment = new NewsFrament();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        // A new adapter over the refilled list is set on every call; it uses the activity's
        // fragment manager, not this fragment's child manager.
        mAdapetr = new NewsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mAdapetr.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapetr);
    }

    /* 清空本地栏目表，并保存网络请求下来的栏目列表*/
    private void UpdateDB() {
        // The table is cleared before the empty check, so a null or empty list leaves no stored
        // channels.
        dbChannelOperator.clearFeedTable();
        if (channelItemList == null || channelItemList.size() <= 0) {
            return;
        }

        for (int i = 0; i < channelItemList.size(); i++) {
            ChannelItem channelItem = channelItemList.get(i);
            // Channels with id 3 or lower are saved as selected and the rest as unselected. For
            // example, server ids 1, 2, 3, 5 give selected flags 1, 1, 1, 0.
            if (channelItem.getId() <= 3) {
                channelItem.setSelected(1);
                dbChannelOperator.addCache(channelItem);
            } else {
                channelItem.setSelected(0);
                dbChannelOperator.addCache(channelItem);
            }
        }
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        new HttpHomeLoadDataTaskDes(getActivity(), new IUpdateData() {
            @Override
            public void updateUi(Object object) {
                try {
                    // Reset on every response, so a later response does not add to an earlier
                    // list.
                    channelItemList = new ArrayList<ChannelItem>();
                    JSONObject data = new JSONObject(object.toString());
                    JSONArray channels = data.getJSONArray("data");
                    Log.i("NewMessageFragment", channels.toString());
                    // An empty data array ends the callback without posting, so the screen keeps
                    // what it showed, and on a first load no pages are built.
                    if ((channels.length() == 0)) {
                        return;
                    }
                    int sizeChannel = dbChannelOperator.getChannelCount();
                    // Only lengths are compared. When the server sends as many channels as the
                    // table holds, nothing is parsed or saved, and the stored channels are shown.
                    if (sizeChannel == channels.length()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        for (int i = 0; i < channels.length(); i++) {
                            ChannelItem channelItem = new ChannelItem();
                            JSONObject jsonobject = channels.getJSONObject(i);
                            channelItem.setId(jsonobject.optInt("id"));
                            channelItem.setName(jsonobject.optString("name"));
                            // The server's weight becomes orderId, the key initFragment sorts on;
                            // optInt gives 0 when the field is missing.
                            channelItem.setOrderId(jsonobject.optInt("weight"));
                            channelItem.setUrl(jsonobject.optString("url"));
                            channelItemList.add(channelItem);
                        }
                        UpdateDB();
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no message is posted, so nothing is
                    // rebuilt.
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorData(String errorData) {
            }
        }, "", false, true, "").execute(new NortazaMedicalRequest(Constans.FunctionTagTable.getdiscoverychannel));
    }

    /**
     * 初始化页面控件
     *
     * @param view
     */
    private void initView(View view) {
        /* 上部分：左右导航条 */
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);

        shade_left = (ImageView) view.findViewById(R.id.shade_left);
        shade_right = (ImageView) view.findViewById(R.id.shade_right);

        /*搜索栏*/
        et_discoverty = (EditText) view.findViewById(R.id.et_discovery);
        et_discoverty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_discoverty.setHint("");
                } else {
                    et_discoverty.setHint(R.string.discovery_search);
                }
            }
        });

        search_iv = (ImageView) view.findViewById(R.id.iv_discovery_search);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with Enter, the search waits until channels exist.
                if (userChannelItemList != null && userChannelItemList.size() > 0) {
                    searchResult();
                }
            }
        });

        et_discoverty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (userChannelItemList != null && userChannelItemList.size() > 0) {
                        searchResult();
                    }
                }
                // Returning false lets the EditText handle the key as well. The search runs for
                // both the down and the up event of Enter.
                return false;
            }
        });

        button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        mViewPager.setOnPageChangeListener(pageListener);
        button_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_channel = new Intent(getActivity(), ChannelActivity.class);
                // CHANNELREQUEST matches the case in onActivityResult, which rebuilds only when
                // ChannelActivity returns CHANNELRESULT.
                startActivityForResult(intent_channel, CHANNELREQUEST);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_out_left);
            }
        });
    }

    public void searchResult() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_discoverty.getWindowToken(), 0);
        // The current pager index picks the channel because the pages and userChannelItemList
        // share the same order.
        ChannelItem channelItem = userChannelItemList
                .get(mViewPager.getCurrentItem());
        String channelName = channelItem.getName();
        String url = "";
        double lat = 0.0;
        double lon = 0.0;
        // The location is read from the static SplashActivity.location; without one, the news
        // query sends 0.0,0.0.
        BDLocation location = SplashActivity.location;
        if (location != null) {

            lat = location.getLatitude();
            lon = location.getLongitude();
            Log.i("NewMessagelocation", "la" + lat + "lo" + lon);
        }
        String search_content = et_discoverty.getText().toString();
        // The URL is chosen by channel name. For a channel matching none of the three names, url
        // keeps its initial value, and that value is still passed to the page.
        if ("资讯".equals(channelName)) {
            url = Constans.path + "discovernews?"
                    + "latitudelongitude=" + lat + "," + lon
                    + "&search_word=" + search_content;
        } else if ("视频".equals(channelName)) {
            url = Constans.path + "medias?" + "mediatypeId=" + "1"
                    + "&search_word=" + search_content;
        } else if ("活动".equals(channelName)) {
            url = Constans.path + "mactivitys?"
                    + "search_word=" + search_content;
        }
        // The adapter's item at the current index is cast to NewsFrament, which holds because
        // initFragment fills the list only with NewsFrament pages.
        NewsFrament fragment = (NewsFrament) mAdapetr
                .getItem(mViewPager.getCurrentItem());
        fragment.setWebViewsearch(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHANNELREQUEST:
                if (resultCode == CHANNELRESULT) {
                    initFragment();
                    initTabColumn();
                    // After the rebuild, the pager and the tab strip both return to the first
                    // channel.
                    mViewPager.setCurrentItem(0);
                    selectTab(0);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Setting the item the pager already shows changes nothing; the work is done by
            // selectTab, which scrolls to and highlights the tab.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Centers the chosen tab. With a 1080-pixel screen, a tab at left 600 and width 270
            // gives 600 + 135 - 540 = 195. Every pass computes the same value from tab_postion,
            // and with no tabs yet neither loop runs.
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int tabWidth = checkView.getMeasuredWidth();
            int tabLeft = checkView.getLeft();
            int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }

    }
}
