/*
 * Lists Q&A questions returned by a search, paging through them with pull-to-refresh and opening a
 * question's reply screen on tap. The caller picks the request in the FUNC extra, the parameter
 * name in PARAM_WORD and its value in KEY. For example, the search page sends "key" with
 * searchforask for typed text, or "tags" with getQuestionListByTag for a tag. generateRequest
 * builds each page's request from these values and the inherited curPage and pageSize,
 * handleResult parses the reply and fills the adapter, and onLoadFinish stops the pull indicator
 * only when a pull started the load.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.QAListFragment;
import com.nortaza.medical.android.qa.QAReplayActivity;
import com.nortaza.medical.android.qa.QASubmitActivity;
import com.nortaza.medical.android.qa.bean.QAListBean;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QASearchResultListActivity extends BasePageActivity<QAListBean> implements
        View.OnClickListener {

    private PullToRefreshListView listView;
    /**
     * 需要搜索的关键字
     */
    private String key;
    /**
     * 搜索关键字键
     */
    private String param;
    /**
     * 调用的URL
     */
    private Constans.FunctionTagTable mFunc;
    /**
     * 本地适配器
     */
    private QAListFragment.QAListAdapter adapter;
    /**
     * True only while a pull-triggered load runs, so onLoadFinish completes the refresh gesture
     * just for those loads.
     */
    private boolean pull;

    /**
     * 关键字键
     */
    public static final String KEY = "key";

    /**
     * 关键字值
     */
    public static final String PARAM_WORD = "param";
    /**
     * 程序值
     */
    public static final String FUNC = "func";

    private UserSharePrefence userSharePrefence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_tag_list);

        // These three extras must be read before initView and getNextPage, since the title and the
        // first request both use them.
        key = getIntent().getStringExtra(KEY);

        param = getIntent().getStringExtra(PARAM_WORD);
        mFunc = (Constans.FunctionTagTable) getIntent().getSerializableExtra(FUNC);
        userSharePrefence = new UserSharePrefence(this);
        initView();
        getNextPage();// 请求数据
    }

    @Override
    protected NortazaMedicalRequest generateRequest() {
        NortazaMedicalRequest request = new NortazaMedicalRequest(mFunc);

        Map<String, String> params = new HashMap<>();
        // The search value goes under the parameter name the caller chose; with PARAM_WORD "tags"
        // and KEY "x", the request carries tags=x plus curPage and pageSize as strings.
        params.put(param, key);
        params.put("curPage", "" + curPage);
        params.put("pageSize", "" + pageSize);

        request.safePutParams(params);
        return request;
    }

    @Override
    protected List<QAListBean> handleResult(Object data) {
        String json = JSON.parseObject(data.toString()).getString("data");
        List<QAListBean> qaListData = JSON.parseArray(json,
                QAListBean.class);

        // The first page creates the adapter with its rows, and later pages append, so pages build
        // up in request order. refresh clears the rows but keeps the adapter, so after a pull the
        // new first page is appended to an empty list.
        if (adapter == null) {
            adapter = new QAListFragment.QAListAdapter(this, qaListData);
            listView.setAdapter(adapter);
        } else {
            adapter.appendData(qaListData);
        }

        // An empty page shows a toast but is still returned.
        if (qaListData.size() == 0) {
            Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
        }
        return qaListData;
    }

    @Override
    protected void onLoadFinish() {
        if (pull) {
            listView.onRefreshComplete();
        }
        pull = false;
    }

    private void refresh() {
        // Before the first page has created the adapter, a pull loads the first page again;
        // while that load still runs, its end completes the pull.
        if (adapter != null) {
            // Once the adapter exists, a pull restarts paging at page 0 and clears the shown rows
            // before loading.
            curPage = 0;
            hasMore = true;
            adapter.clear();
            getNextPage();
        } else if (!onDataLoad) {
            getNextPage();
        }
    }

    private void initView() {
        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        // The title is the searched value followed by a fixed suffix; for example KEY "x" gives
        // "x的讨论".
        title.setTitle(key + "的讨论");

        View toptile_left = findViewById(R.id.toptile_left_rel);
        toptile_left.setOnClickListener(this);
        toptile_left.setVisibility(View.VISIBLE);

        View toptile_right_rel = findViewById(R.id.toptile_right_rel);
        ((TextView) findViewById(R.id.toptitle_btn_right)).setText("提问");
        toptile_right_rel.setOnClickListener(this);
        toptile_right_rel.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // 减去列表头部占用的位置
                    int mPos = position;
                    // For example, position 1 maps to row 0, and position 0 is left as 0 rather
                    // than becoming -1.
                    if (mPos > 0) {
                        mPos -= 1;
                    }
                    QAListBean qaListBean = adapter.getItem(mPos);

                    Intent intent = new Intent(getApplicationContext(),
                            QAReplayActivity.class);
                    intent.putExtra("tag_id",
                            qaListBean.getQuestion_id());

                    // tag_type is passed through unchanged from this activity's own intent; if the
                    // caller set none, the extra is null.
                    intent.putExtra("tag_type",
                            getIntent().getStringExtra("tag_type"));
                    startActivity(intent);

                    // After the question opens, a separate request reports a read of it; with a
                    // null callback, its reply is not handled here.
                    NortazaMedicalRequest req = new NortazaMedicalRequest(
                            Constans.FunctionTagTable.addQuestionReadCnt);
                    req.safePutParams("question_id",
                            String.valueOf(qaListBean.getQuestion_id()));
                    new HttpHomeLoadDataTask(getApplicationContext(), null, "",
                            false, false, "").execute(req);
                }
            }
        });

        // The activity itself is passed as the scroll listener, a role it takes on through
        // BasePageActivity.
        listView.setOnScrollListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pull = true;
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptile_left_rel:
                finish();
                break;
            case R.id.toptile_right_rel:
                // Asking a question needs a signed-in user; otherwise the login screen opens
                // instead of the submit screen.
                if (userSharePrefence.isLogin()) {
                    Intent intent = new Intent(this, QASubmitActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
