/*
 * Offers a keyword box and a cloud of popular Q&A tags, each leading to the question search result
 * list. onCreate requests the ordered tag list once. Its callback inflates one item per tag into
 * the FlowLayout, showing the tag's name and count and keeping the QATagOrder on the name view. A
 * tap on a tag or on the search button starts QASearchResultListActivity; the two differ only in
 * the parameter name and request they pass: "tags" with getQuestionListByTag for a tag, and "key"
 * with searchforask for typed text. onResume and onPause report the page to two statistics
 * services.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QATagOrder;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.view.FlowLayout;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchSubjectsAndTagsActivity extends BaseActivity implements View.OnClickListener {

    // 显示标签
    private FlowLayout mFlTags;

    // 搜索按钮
    private View mBtnSearch;

    // 搜索关键字
    private EditText mEtKeyword;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0402");
        StatService.trackBeginPage(this, "A0402");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0402");
        StatService.trackEndPage(this, "A0402");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_subjectandtags);

        mFlTags = (FlowLayout) findViewById(R.id.fl_tags);

        mBtnSearch = findViewById(R.id.tv_search);
        mBtnSearch.setOnClickListener(this);

        mEtKeyword = (EditText) findViewById(R.id.et_search_word);

        NortazaMedicalRequest request = new NortazaMedicalRequest(
                Constans.FunctionTagTable.querytagforaskOrder);
        // The tag request starts during onCreate, so tags appear only when its reply arrives; the
        // flow layout is made visible only after tags have been added to it.
        new HttpHomeLoadDataTaskDes(this, new IUpdateData() {

            @Override
            public void updateUi(Object data) {
                Log.v("searchtag", data.toString());
                // The reply must be a JSON object whose "data" field holds an array of tags.
                String reddata = JSON.parseObject(data.toString())
                        .getString("data");

                List<QATagOrder> result = JSON.parseArray(reddata,
                        QATagOrder.class);

                int len = result.size();
                // With an empty list, nothing is added and the flow layout's visibility is left
                // unchanged.
                if (len > 0) {
                    LayoutInflater inflater = LayoutInflater.from(SearchSubjectsAndTagsActivity.this);
                    for (int i = 0; i < len; i++) {
                        QATagOrder tag = result.get(i);
                        View tag_root = inflater.inflate(
                                R.layout.flowlayout_item_textview, null);
                        TextView tag_name = ((TextView) tag_root
                                .findViewById(R.id.search_tag_name));
                        tag_name.setText(tag.getTagName());
                        // Storing the tag on the name view lets the shared click listener class
                        // read it back without an index.
                        tag_name.setTag(tag);
                        // A new listener object is created for each tag; the listeners hold no
                        // state of their own.
                        tag_name.setOnClickListener(new OnTagsClickListener());

                        TextView tag_count = ((TextView) tag_root
                                .findViewById(R.id.search_tag_count));
                        tag_count.setText(String.valueOf(tag.getCount()));

                        mFlTags.addView(tag_root);

                        // The margins are set after addView because an item inflated with a null
                        // parent has no layout params until the FlowLayout assigns them; the cast
                        // relies on FlowLayout giving each child its own LayoutParams type.
                        FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) tag_root
                                .getLayoutParams();
                        // Each side gets 3dp converted to pixels for the screen density; at a
                        // density of 2.0 that is about 6px, so neighbouring tags sit about 6dp
                        // apart.
                        params.leftMargin = CommonTools.dip2px(SearchSubjectsAndTagsActivity.this, 3.0F);
                        params.rightMargin = CommonTools.dip2px(SearchSubjectsAndTagsActivity.this, 3.0F);
                        params.topMargin = CommonTools.dip2px(SearchSubjectsAndTagsActivity.this, 3.0F);
                        params.bottomMargin = CommonTools.dip2px(SearchSubjectsAndTagsActivity.this, 3.0F);
                    }
                    mFlTags.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleErrorData(String errorInfo) {
                Toast.makeText(SearchSubjectsAndTagsActivity.this, "未获取到数据",
                        Toast.LENGTH_SHORT).show();
            }
        }, "", true, false, "").execute(new NortazaMedicalRequest[]{request});
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.tv_search:
                String keyword = mEtKeyword.getText().toString();
                // An empty box only shows a toast; TextUtils.isEmpty does not treat
                // whitespace-only text as empty, so that text is searched as typed.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, QASearchResultListActivity.class);
                    intent.putExtra(QASearchResultListActivity.KEY, keyword);
                    intent.putExtra(QASearchResultListActivity.PARAM_WORD,
                            "key");
                    intent.putExtra(QASearchResultListActivity.FUNC,
                            Constans.FunctionTagTable.searchforask);
                    startActivity(intent);
                }
                break;
        }
    }

    private class OnTagsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the name TextView gets this listener, so the check guards the cast of the view;
            // a tag with an empty name opens nothing.
            if (v instanceof TextView) {
                QATagOrder tag = (QATagOrder) v.getTag();
                if (!TextUtils.isEmpty(tag.getTagName())) {
                    Intent intent = new Intent(SearchSubjectsAndTagsActivity.this,
                            QASearchResultListActivity.class);
                    intent.putExtra(QASearchResultListActivity.KEY, tag.getTagName());
                    intent.putExtra(QASearchResultListActivity.PARAM_WORD,
                            "tags");
                    intent.putExtra(QASearchResultListActivity.FUNC,
                            Constans.FunctionTagTable.getQuestionListByTag);
                    startActivity(intent);
                }
            }
        }
    }
}
