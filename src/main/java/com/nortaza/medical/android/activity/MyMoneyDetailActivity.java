/*
 * Shows the user's account balance and a pageable list of account detail entries, with a top-right
 * button that opens the recharge screen. Paging state (curPage, pageSize, hasMore) and getNextPage
 * come from BasePageActivity; this class supplies the query request in generateRequest, turns the
 * reply into MoneyDetail items in handleResult, and ends the pull indicator in onLoadFinish. A
 * pull-down resets to page 0 and clears the adapter before loading. A pull-up keeps the current
 * rows, and updateView appends the new page.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.adapter.MoneyDetailAdapter;
import com.nortaza.medical.android.client.more.model.MoneyDetail;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.List;

public class MyMoneyDetailActivity extends BasePageActivity<MoneyDetail> implements View.OnClickListener {

    private CommonTitleView title;
    private TextView top_right;// 顶部右边
    private PullToRefreshListView listView;
    private boolean pullDown;
    private boolean pullUp;

    private TextView tv_money;//账户金额
    private MoneyDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_detail);
        initView();
    }

    private void initView() {
        title = (CommonTitleView) findViewById(R.id.title);
        title.setTitle(getString(R.string.money_detail));

        findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
        top_right = (TextView) findViewById(R.id.toptitle_btn_right);
        top_right.setText(getString(R.string.chongzhi));
        top_right.setTextColor(getResources().getColor(R.color.white));
        top_right.setOnClickListener(this);

        findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        // The balance is shown exactly as the caller passed it in the "money" extra; with no such
        // extra, setText receives null and the view shows nothing.
        tv_money.setText(getIntent().getStringExtra("money"));

        listView = (PullToRefreshListView) findViewById(R.id.lv_money_detail);
        // BOTH enables pull-down and pull-up. During a pull, getCurrentMode reports which end
        // started it, and updateView and onLoadFinish use that to tell an append from a replace.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        adapter = new MoneyDetailAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDown = true;
                pullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUp = true;
                pullUpRefresh();
            }
        });
        // Loads the first page right away, through the same path a pull-down uses.
        pullDownRefresh();
    }


    /**
     * 下拉刷新
     */
    private void pullDownRefresh() {
        // Resetting curPage before clearing the adapter makes the next request ask for page 0
        // again, so the list is rebuilt from the start rather than continued.
        curPage = 0;
        if (adapter != null) {
            hasMore = true;
            adapter.clear();
            getNextPage();
        }
    }

    /**
     * 上拉刷新
     */
    private void pullUpRefresh() {
        if (adapter != null) {
            // hasMore is set back to true before getNextPage, so a flag cleared by an earlier page
            // does not carry over into this pull-up.
            hasMore = true;
            getNextPage();
        }
    }

    @Override
    protected NortazaMedicalRequest generateRequest() {
        NortazaMedicalRequest request = new NortazaMedicalRequest(
                Constans.FunctionTagTable.queryaccountdetail4user);
        // Paging values go out as strings; for example curPage 2 is sent as "2".
        request.safePutParams("curPage", curPage + "");
        request.safePutParams("pageSize", pageSize + "");
        return request;
    }

    @Override
    protected List<MoneyDetail> handleResult(Object data) {

        // The reply text must be a JSON object whose "data" field holds an array of entries; that
        // array is mapped onto MoneyDetail objects.
        String json = JSON.parseObject(data.toString()).getString("data");
        List<MoneyDetail> list = JSON.parseArray(json, MoneyDetail.class);
        // Only a parsed list reaches updateView; the list, or null, is returned to the base class.
        if (list != null) {
            updateView(list);
        } else {
            list = null;
        }
        return list;
    }

    private void updateView(List<MoneyDetail> data2) {
        // A pull-up (PULL_FROM_END) appends the page to the rows already shown. Any other mode
        // replaces the adapter's rows with this page, which matches a pull-down that has already
        // cleared them.
        PullToRefreshBase.Mode mode = listView.getCurrentMode();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (adapter == null) {
                adapter = new MoneyDetailAdapter(MyMoneyDetailActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.appendData(data2);
            }

        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            if (adapter == null) {
                adapter = new MoneyDetailAdapter(MyMoneyDetailActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(data2);
            }

        } else {
            if (adapter == null) {
                adapter = new MoneyDetailAdapter(MyMoneyDetailActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(data2);
            }

        }
    }


    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // The pull indicator is stopped and the matching flag cleared only for the end that
        // started the pull.
        PullToRefreshBase.Mode mode = listView.getCurrentMode();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            listView.onRefreshComplete();
            pullUp = false;
        }
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            listView.onRefreshComplete();
            pullDown = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The left title area goes back, and the right text button opens the recharge screen.
        switch (v.getId()) {
            case R.id.toptile_left_rel:
                onBackPressed();
                break;
            case R.id.toptitle_btn_right:
                Intent intent1 = new Intent(this, ChongZhiActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
