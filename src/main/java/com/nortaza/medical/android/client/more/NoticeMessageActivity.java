/*
 * Shows push notices in two swipeable tabs, each a paged, pull-to-refresh list. The pager adapter
 * creates a list fragment per tab and passes the tab position in as its "type". That type picks
 * the server function used for the request and whether tapping a row opens the question record
 * screen. The fragment builds a request from the inherited page size and page number, parses each
 * JSON reply into message beans, and feeds them into a row adapter that creates on the first reply
 * and appends on later ones. A row with an image opens a full-screen viewer when the image is
 * tapped.
 */
package com.nortaza.medical.android.client.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.activity.AskRecorderActivity;
import com.nortaza.medical.android.client.bean.MessageBean;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.pageIndicator.TabPageIndicator;
import com.nortaza.medical.android.qa.BasePageFragment;
import com.nortaza.medical.android.qa.ImageShowActivity;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts the tab indicator and pager; the tab shown first comes from the launching intent.
 */
public class NoticeMessageActivity extends BaseActivity {

    private TabPageIndicator indicator;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_message_list);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("推送信息");

        View toptile_left_rel = findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back area is made visible and closes the screen.
        toptile_left_rel.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        // The indicator must be bound after the pager has its adapter, so it can read the page
        // count and titles.
        viewPager.setAdapter(new NoticePagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);

        // Missing "type" falls back to 0, the first tab; since getCount is 2, only 0 and 1 name a
        // real tab.
        int type = getIntent().getIntExtra("type", 0);
        indicator.setCurrentItem(type);
    }

    /**
     * Binds message beans to rows of title text, time text and an optional image, reusing row
     * views through a Holder kept in the view tag.
     */
    private static class MessageListAdapter extends BaseListAdapter<MessageBean> {
        private ImageLoader imageLoader1;

        private Context context;

        public MessageListAdapter(Context context, List<MessageBean> data) {
            super(context, data);
            // One image loader per adapter serves every row's image.
            imageLoader1 = new ImageLoader(context, 0, null);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // Row views are inflated once and then recycled; the holder avoids repeated
            // findViewById calls on rebinding.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.notice_message_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MessageBean messageBean = getItem(position);
            holder.title.setText(messageBean.getContent());
            holder.time.setText(messageBean.getCreatetime());
            // TextUtils.isEmpty is true for both null and "", so rows without an image name get no
            // image view and no click handler.
            if (TextUtils.isEmpty(messageBean.getImageName())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                // a recycled row may have had its image hidden
                holder.imageView.setVisibility(View.VISIBLE);
                setImageView(holder.imageView, messageBean.getImageName());
                // The viewer takes a list of URLs and a selected index, so the single image is
                // stored as a one-element array at index 0 in two view tags that the shared
                // listener reads back.
                String[] urls = {messageBean.getImageName()};
                holder.imageView.setTag(R.id.tag_second, urls);
                holder.imageView.setTag(R.id.tag_first, 0);
                holder.imageView.setOnClickListener(onClickListener);
            }
            return convertView;
        }


        private void setImageView(ImageView imageView, String imageUrl) {
            imageLoader1.displayImage(imageUrl, imageView);
        }

        /**
         * One listener serves every row's image; all per-row data comes from the clicked view's
         * tags, not from the position.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageShowActivity.class);
                // The tagged array is copied into an ArrayList, as putStringArrayListExtra
                // requires.
                intent.putStringArrayListExtra("image_url_list", new ArrayList<String>(Arrays.asList((String[]) view.getTag(R.id.tag_second))));
                intent.putExtra("select", (Integer) view.getTag(R.id.tag_first));
                // NEW_TASK lets startActivity run from whatever Context the adapter was built
                // with.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };


        private static class Holder {
            TextView title;
            TextView time;
            ImageView imageView;
        }
    }

    /**
     * One tab's list; "type" 0 uses the notice-message function and any other value uses the
     * organisation notice function.
     */
    public static class NoticeMessageListFragment extends
            BasePageFragment<MessageBean> {
        private PullToRefreshListView listView;
        private MessageListAdapter adapter;
        /**
         * True only while a refresh begun by a pull gesture is in flight, so onLoadFinish knows to
         * stop the pull indicator.
         */
        private boolean pull;
        private UserSharePrefence userSharePrefence;
        private int type;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            userSharePrefence = new UserSharePrefence(getActivity());
            // getArguments must be set before onCreate; the pager adapter always sets it with a
            // "type" key.
            type = getArguments().getInt("type", 0);
        }

        /**
         * With rows already loaded, the list is reset to page 0 with hasMore true, then the first
         * page is fetched again. Before any data it only fetches when the inherited onDataLoad
         * flag is false.
         */
        private void refresh() {
            if (adapter != null) {
                curPage = 0;
                hasMore = true;
                adapter.clear();
                getNextPage();
            } else if (!onDataLoad) {
                getNextPage();
            }
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater,
                                 android.view.ViewGroup container,
                                 android.os.Bundle savedInstanceState) {
            // The list view is built in code rather than inflated, and the fragment itself is its
            // scroll listener so the base class can track scrolling.
            listView = new PullToRefreshListView(getActivity());
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the first tab's rows open the question record screen; taps on the other
                    // tab do nothing.
                    if (adapter != null && type == 0) {
                        startActivity(new Intent(getActivity(), AskRecorderActivity.class));
                    }
                }
            });

            listView.setOnScrollListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pull = true;
                    refresh();
                }
            });
            return listView;
        }

        @Override
        protected NortazaMedicalRequest generateRequest() {
            // Page size and current page are sent as strings; curPage is 0 for the first request
            // after refresh.
            NortazaMedicalRequest request = new NortazaMedicalRequest(type == 0 ? Constans.FunctionTagTable.getnoticemessagelist : Constans.FunctionTagTable.getorgnoticemessagelist);
            request.safePutParams("pageSize", String.valueOf(pageSize));
            request.safePutParams("curPage", String.valueOf(curPage));
            return request;
        }

        @Override
        protected List<MessageBean> handleResult(Object result) {
            Log.d(NoticeMessageActivity.class.getSimpleName(), result.toString());

            final JSONObject jsonObject = JSON.parseObject(result.toString());
            final List<MessageBean> data = JSON.parseArray(jsonObject.getString("data"), MessageBean.class);
            // The first reply creates and attaches the adapter; each later page is appended, so
            // row order follows request order.
            if (adapter == null) {
                adapter = new MessageListAdapter(getActivity(), data);
                listView.setAdapter(adapter);
            } else {
                adapter.appendData(data);
            }
            // The parsed page is returned to the base class.
            return data;
        }

        @Override
        protected void onLoadFinish() {
            // The refresh indicator is only closed for pull-started loads; pull is then cleared
            // for every finished load.
            if (pull) {
                listView.onRefreshComplete();
            }
            pull = false;
        }
    }

    /**
     * Produces two list fragments, one per tab, each told its position as its type.
     */
    public static class NoticePagerAdapter extends FragmentPagerAdapter {

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment fragment = new NoticeMessageListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "系统信息";
                    break;
                case 1:
                    title = "医院通知";
                    break;
            }
            return title;
        }
    }
}
