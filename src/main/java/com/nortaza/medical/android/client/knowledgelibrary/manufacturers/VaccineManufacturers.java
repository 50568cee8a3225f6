/*
 * Shows the manufacturer library as a list grouped by the first pinyin letter of each manufacturer
 * name, with a side letter bar for jumping to a group. onCreate looks up the views, then starts a
 * network request. Its success callback parses the JSON reply, tags each record with its index
 * letter in filledData, sorts the records with LetterComparator and hands them to the adapter in
 * setAdapter. The letter bar stays hidden until a non-empty reply has been bound, so the adapter
 * it queries already exists whenever the bar can be touched. Tapping a row opens the detail screen
 * for that record, and the back area closes the screen.
 */
package com.nortaza.medical.android.client.knowledgelibrary.manufacturers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.ManufacturersInfo;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetVaccineManufacturersRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.manufacturers.adapter.VaccineManufacturesAdapter;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VaccineManufacturers extends VaccineBaseActivity implements View.OnClickListener {
    private LetterListView letterListView;
    private ListView listView;
    private TextView dialog;
    private PinyinUtil pinyinUtil;//汉字转拼音
    private VaccineManufacturesAdapter adapter;
    private LetterComparator letterComparator;
    private RelativeLayout toptile_left_rel;

    /**
     * Page start and end go to both analytics services under the same page key, so onResume and
     * onPause must keep using the same string.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0304");
        StatService.trackBeginPage(this, "A0304");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0304");
        StatService.trackEndPage(this, "A0304");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every widget in it.
        setContentView(R.layout.vaccine_manufacturers);
        initView();
        getManufacturersAdapter();
    }

    private void initView() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title);
        commonTitleView.setTitle("厂商库");
        toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setVisibility(View.VISIBLE);
        toptile_left_rel.setOnClickListener(this);
        pinyinUtil = PinyinUtil.getInstance();
        letterComparator = new LetterComparator();
        letterListView = (LetterListView) findViewById(R.id.letter);
        // Kept hidden here and shown only in the request callback once at least one record has
        // arrived, which keeps letter touches from reaching a null adapter.
        letterListView.setVisibility(View.GONE);
        dialog = (TextView) findViewById(R.id.dialog);
        dialog.setVisibility(View.GONE);
        letterListView.setTextView(dialog);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView = (ListView) findViewById(R.id.vaccine_library_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the ManufacturersInfo record that filledData tagged, and it is
                // sent whole to the detail screen under the key "info".
                ManufacturersInfo info = (ManufacturersInfo) listView.getItemAtPosition(position);
                Intent intent = new Intent(VaccineManufacturers.this, ManufacturersDetailsActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
            }
        });
    }

    private void getManufacturersAdapter() {
        new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
            @Override
            public void updateUi(Object result) {
                // The reply is a JSON object whose "data" field holds the array of manufacturer
                // records.
                JSONObject object = JSON.parseObject(result.toString());
                List<ManufacturersInfo> infos = JSON.parseArray(object.getString("data"), ManufacturersInfo.class);
                List<ManufacturersInfo> list = new ArrayList<ManufacturersInfo>();
                // Only a non-empty list shows the letter bar and fills the list; an empty reply
                // leaves the screen as it was.
                if (infos.size() > 0) {
                    letterListView.setVisibility(View.VISIBLE);
                    for (ManufacturersInfo manufacturersInfo : infos) {
                        list.add(manufacturersInfo);
                    }
                    List<ManufacturersInfo> data = filledData(list);
                    setAdapter(data);
                }
            }

            @Override
            public void handleErrorData(String s) {
            }
        }, "", true, true, "").execute(new GetVaccineManufacturersRequest());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toptile_left_rel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts the list in place, then creates the adapter on the first call only. Later calls keep
     * that adapter and pass the new list through setData instead of attaching it again.
     */
    private void setAdapter(List<ManufacturersInfo> list) {
        Collections.sort(list, letterComparator);
        if (adapter == null) {
            adapter = new VaccineManufacturesAdapter(this, list);
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The first char of the touched letter is compared with the first char of each
            // record's letter, and the list scrolls to the first match. A result of -1 means no
            // record has that letter, so the list stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<ManufacturersInfo> filledData(List<ManufacturersInfo> data) {
        // Sets manufacturersLetters on each record in place and returns a new list holding the
        // same objects. The first character of the pinyin of facturerName is upper-cased and kept
        // if it is A to Z; otherwise the letter is "#". For example, a name whose pinyin starts
        // with "k" gets "K".
        List<ManufacturersInfo> mSortList = new ArrayList<ManufacturersInfo>();
        for (int i = 0; i < data.size(); i++) {
            ManufacturersInfo sortModel = data.get(i);
            String pinyin = pinyinUtil.getSelling(sortModel.facturerName);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.manufacturersLetters = sortString.toUpperCase();
            } else {
                sortModel.manufacturersLetters = "#";
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Orders records by their letter. Equal letters give 0, "@" sorts before everything else, "#"
     * sorts after everything else, and any other letters compare as strings. Comparing "#" with
     * "B" falls through to the third branch and returns 1, so the order is A…Z and then #.
     * filledData assigns only A to Z or "#". Collections.sort is stable, so records with the same
     * letter keep the order of the reply.
     */
    public class LetterComparator implements Comparator<ManufacturersInfo> {

        @Override
        public int compare(ManufacturersInfo o1, ManufacturersInfo o2) {
            if (o1.manufacturersLetters.equals(o2.manufacturersLetters)) {
                return 0;
            } else if (o1.manufacturersLetters.equals("@") || o2.manufacturersLetters.equals("#")) {
                return -1;
            } else if (o1.manufacturersLetters.equals("#") || o2.manufacturersLetters.equals("@")) {
                return 1;
            } else {
                return o1.manufacturersLetters.compareTo(o2.manufacturersLetters);
            }
        }
    }
}
