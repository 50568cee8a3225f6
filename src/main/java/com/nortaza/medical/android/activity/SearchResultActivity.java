/*
 * Searches articles by the text in the "search" extra and lists the matches, opening an article's
 * detail screen on tap. onCreate builds the title bar, warns when there is no network, and starts
 * one request through HttpHomeLoadDataTask. getSearchCallback then either fills the list or shows
 * the empty-state text. onResume and onPause bracket the page for the Umeng and Tencent statistics
 * services.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.SearchAdapter;
import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.GetArticleByContentRequest;
import com.nortaza.medical.android.net.GetArticleByContentResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResultActivity extends Activity implements View.OnClickListener {
    private String search;//搜索的内容
    private CommonTitleView titleView;
    private Button top_left_btn;
    private TextView top_title_left_text;
    private ListView listView;
    private SearchAdapter adapter;
    private ArrayList<MessageArticleInfo> messageInfos;
    private TextView noneText;
    private RelativeLayout top_title_left;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // The search text is used both in the title and as the query; a missing extra shows in the
        // title as "搜索:null".
        search = getIntent().getStringExtra("search");
        listView = (ListView) findViewById(R.id.listView);
        noneText = (TextView) findViewById(R.id.none_text);
        // 顶部标题栏
        titleView = (CommonTitleView) findViewById(R.id.title);
        top_title_left = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        top_title_left.setVisibility(View.VISIBLE);
        top_title_left.setOnClickListener(this);
        titleView.setTitle("搜索:" + search);

        top_left_btn = (Button) findViewById(R.id.toptitle_gird);
        top_left_btn.setVisibility(View.VISIBLE);
        top_title_left_text = (TextView) findViewById(R.id.toptitle_btn_left);
        top_title_left_text.setText("资讯");
        top_title_left_text.setVisibility(View.VISIBLE);

        // The offline message is shown, but the request is still sent; the callback later decides
        // whether the list or the message stays visible.
        if (!CommonTools.isNetworkConnected(SearchResultActivity.this)) {
            noneText.setVisibility(View.VISIBLE);
            noneText.setText("请检查您的网络连接");
        }

        loadData();
    }

    private void loadData() {
        GetArticleByContentRequest request = new GetArticleByContentRequest();
        // The query text is handed over through a static field of GetArticleByContentRequest
        // rather than through the request instance, so its value is shared by every such request
        // in the process.
        GetArticleByContentRequest.contentcontent = search;
        HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this, getSearchCallback, "", false, false, "");
        // Only one request is sent, with no paging, so the whole list shown comes from this one
        // reply.
        task.execute(new NortazaMedicalRequest[]{request});
    }

    IUpdateData getSearchCallback = new IUpdateData() {

        @Override
        public void updateUi(Object data) {
            // The raw reply text is parsed into response.list, which replaces any earlier results
            // held in messageInfos.
            GetArticleByContentResponse response = new GetArticleByContentResponse();
            response.paseRespones(data.toString());
            messageInfos = response.list;
            if (messageInfos.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                noneText.setVisibility(View.GONE);
                // A new adapter is built over the parsed list each time a reply arrives, rather
                // than an existing one being updated.
                adapter = new SearchAdapter(SearchResultActivity.this,
                        messageInfos);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();


                // The click listener is attached only when there are results. getItemAtPosition
                // reads the row through the adapter, so the clicked position maps straight to the
                // list entry.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        MessageArticleInfo info = (MessageArticleInfo) listView
                                .getItemAtPosition(position);
                        String url = info.url;
                        String summary = info.summary;
                        String title = info.title;
                        Intent intent = new Intent(SearchResultActivity.this,
                                MessageDetailsActivity.class);
                        // The detail screen gets the article's id, url, summary and title, plus
                        // the text for its back button.
                        intent.putExtra("id", info.id);
                        intent.putExtra("url", url);
                        intent.putExtra("back", "返回");
                        intent.putExtra("summary", summary);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }


                });
            } else {
                listView.setVisibility(View.GONE);
                noneText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleErrorData(String errorInfo) {
            // A failed request shows the same empty-state view as an empty result, keeping
            // whatever text it already holds, such as the offline notice.
            listView.setVisibility(View.GONE);
            noneText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptile_left_rel:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is paired with the pause calls below, so both statistics services see one
        // visit per foreground period.
        MobclickAgent.onResume(this);
        StatService.trackBeginPage(this, "SearchResultActivity");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.trackEndPage(this, "SearchResultActivity");
    }

}
