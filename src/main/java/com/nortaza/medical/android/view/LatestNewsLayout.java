/*
 * A vertical LinearLayout that hosts one ListView of MessageArticleInfo items and opens
 * MessageDetailsActivity for the tapped item. Callers must use this order: setList, then initView
 * to create the ListView, then loadData to build the adapter and wire item clicks. Calling
 * loadData before initView dereferences a null listView. initListener, updateData, destroy and
 * onClick have empty bodies, so nothing refreshes or releases the list after loadData.
 */
package com.nortaza.medical.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.adapter.MessageFragmentAdapter;
import com.nortaza.medical.android.listener.LayoutInterface;
import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.ArrayList;

public class LatestNewsLayout extends LinearLayout implements LayoutInterface, OnClickListener {
    private Context mContext;
    private ListView listView;
    private MessageFragmentAdapter adapter;
    /**
     * Read only when loadData builds the adapter; replacing it with setList afterwards does not
     * change an adapter that already exists.
     */
    private ArrayList<MessageArticleInfo> list;
    /**
     * Every constructor casts the context, so creating this view with a non-Activity context
     * throws ClassCastException.
     */
    private Activity activity;

    public LatestNewsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.activity = (Activity) context;
    }

    public LatestNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.activity = (Activity) context;
    }

    public LatestNewsLayout(Context context) {
        super(context);
        this.mContext = context;
        this.activity = (Activity) context;
    }

    @Override
    public void initView() {
        // Overrides whatever layout params a parent or XML supplied, with full width and
        // wrap-content height.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so addView gives the ListView this layout's default params,
        // which are full width and wrap-content height for a vertical LinearLayout.
        listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.message_list,null);
        this.addView(listView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {
        // Needs setList before this call, or the adapter is built with null data. Each call makes
        // a fresh adapter from the current list.
        adapter = new MessageFragmentAdapter(mContext,list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the ListView, which asks the adapter, so the
                // position maps to the row actually shown.
                MessageArticleInfo info = (MessageArticleInfo) listView.getItemAtPosition(position);
                String url = info.url;
                Intent intent = new Intent(mContext,MessageDetailsActivity.class);
                // The details screen receives the article id and url under the extras "id" and
                // "url". It is started from the view's own Activity context, so no new-task flag
                // is needed.
                intent.putExtra("id",info.id);
                intent.putExtra("url",url);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * There is no refresh path; showing changed data means calling setList and then loadData
     * again.
     */
    @Override
    public void updateData() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {

    }

    public void setList(ArrayList<MessageArticleInfo> list) {
        this.list = list;
    }
}
