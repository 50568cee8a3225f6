/*
 * Shows a child's saved growth records of one kind, chosen by the integer extra "type" (1 head
 * circumference, 2 height, 3 weight), as a list whose rows open the matching edit screen. The
 * child, the reference rows and the type all come from the launching intent. Records are read from
 * the local store by child id, and entries dated before birth are dropped before they reach
 * GrowthHistoryAdapter, which filters further. onResume repeats the load and swaps in a new
 * adapter, so values changed on an edit screen show up when the user returns.
 */
package com.nortaza.medical.android.growth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class GrowthHistoryActivity extends BaseActivity {
    private ListView contentView;
    /**
     * Records left after the birth-date filter; the adapter keeps its own further-filtered copy,
     * so positions here need not match list rows.
     */
    private List<GrowthData> data;
    private GrowthHistoryAdapter adapter;
    /**
     * Measurement kind from the intent, read again in onResume; the click listener reads this
     * field when a row is tapped.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        contentView = (ListView) findViewById(R.id.listview);
        UserInfo userInfo = (UserInfo) getIntent()
                .getSerializableExtra("userInfo");
        DBUserOperator operator = new DBUserOperator(this);
        data = operator.findGrowth(userInfo.child_id);

        // Reference rows for this kind, passed as a serializable list; the adapter indexes it by
        // the record's age in months.
        List<PreGrowthDb.PreGrowthStandardData> standardDatas = (List<PreGrowthDb.PreGrowthStandardData>) getIntent().getSerializableExtra("standarddata");
        type = getIntent().getIntExtra("type", 1);
        contentView.setDividerHeight(0);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The empty-state view is added to the list's parent at child index 2 so setEmptyView can
        // show it in place of the list when the adapter has no rows; the parent needs at least two
        // existing children for that index to be accepted.
        View view = mInflater.inflate(R.layout.empty_growth_list, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);
        // The message says the baby's head circumference (1), weight (3) or height (any other
        // value) has not been recorded yet.
        if (type == 1) {
            tvTitle.setText("您还没有记录过宝宝的头围哦");
        } else if (type == 3) {
            tvTitle.setText("您还没有记录过宝宝的体重哦");
        } else {
            tvTitle.setText("您还没有记录过宝宝的身高哦");
        }
        ((ViewGroup) (contentView.getParent())).addView(view, 2);
        contentView.setEmptyView(view);

        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title);
        commonTitleView.setTitle("历史记录");
        findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.toptile_left_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Records dated before the child's birthday are removed here, before the adapter builds
        // its rows.
        data = filterInvalidData(data, userInfo);


        adapter = new GrowthHistoryAdapter(this, data, standardDatas, userInfo, type);
        contentView.setAdapter(adapter);
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The record of the row shown at this position, as the adapter filtered it.
                GrowthData row = (GrowthData) adapter.getItem(position);
                // Each branch opens the editor for the current type with tag 1 and the row's date;
                // only head circumference also passes the current value as newData.
                if (type == 1) {
                    intent = new Intent(GrowthHistoryActivity.this, GrowthEditHeadActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("date", row.getDate());
                    intent.putExtra("newData", row.getHead());
                } else if (type == 3) {
                    intent = new Intent(GrowthHistoryActivity.this, GrowthEditWeightActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("date", row.getDate());
                } else {
                    intent = new Intent(GrowthHistoryActivity.this, GrowthEditHeightActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("date", row.getDate());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Rebuilds the list from the store each time the screen comes back, including right after
        // onCreate, so a record added or changed in an edit screen appears; replacing the adapter
        // field also keeps the click listener's getItem in step with the new rows.
        UserInfo userInfo = (UserInfo) getIntent()
                .getSerializableExtra("userInfo");
        DBUserOperator operator = new DBUserOperator(this);
        data = operator.findGrowth(userInfo.child_id);

        List<PreGrowthDb.PreGrowthStandardData> standardDatas = (List<PreGrowthDb.PreGrowthStandardData>) getIntent().getSerializableExtra("standarddata");
        type = getIntent().getIntExtra("type", 1);

        data = filterInvalidData(data, userInfo);


        adapter = new GrowthHistoryAdapter(this, data, standardDatas, userInfo, type);
        contentView.setAdapter(adapter);
        super.onResume();
    }

    /**
     * Keeps a record only when DateUtils.getAgeMonthCount of its date against the birthday is zero
     * or more, because the adapter uses that count as an index into the reference list and a
     * negative index would fail there. An empty input gives an empty list.
     */
    private List<GrowthData> filterInvalidData(List<GrowthData> data, UserInfo userInfo) {
        List<GrowthData> tempList = new ArrayList<GrowthData>();
        //保证历史记录的合法性
        for (GrowthData growthData : data) {
            int age = DateUtils.getAgeMonthCount(growthData.getDate(), userInfo.birthDay);
            if (age >= 0) {
                tempList.add(growthData);
            }
        }
        return tempList;
    }
}
