/*
 * Shows the vaccine library as a list grouped by the first pinyin letter of each vaccine
 * description, with a side letter bar for jumping to a group. onCreate starts the vaccines request
 * first and then looks up the views. The success callback parses the reply with
 * GetVaccinesResponse, tags each VaccineInfo with its letter in filledData, sorts with the shared
 * LetterComparator and binds the list in setAdapter. Tapping a row opens the vaccine detail screen
 * with the vaccine id and description, and both back controls close the screen.
 */
package com.nortaza.medical.android.client.knowledgelibrary.vaccinetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.adapter.VaccineLibraryAdapter;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.net.GetVaccinesRequset;
import com.nortaza.medical.android.net.GetVaccinesResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.LetterComparator;
import com.nortaza.medical.android.util.PinyinUtil;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.LetterListView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VaccineTableActivity extends VaccineBaseActivity implements View.OnClickListener {
    private LetterListView letterListView;
    private ListView listView;
    private TextView dialog;
    private PinyinUtil pinyinUtil;//汉字转拼音
    private VaccineLibraryAdapter adapter;
    private LetterComparator letterComparator;
    private RelativeLayout toptile_left_rel;

    /**
     * Both analytics services get the same page key here and in onPause, so the two methods must
     * stay in step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0301");
        StatService.trackBeginPage(this, "A0301");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0301");
        StatService.trackEndPage(this, "A0301");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_library_fragment);
        // The request starts before initView, yet its callback uses letterListView and listView.
        // It therefore depends on the reply arriving only after onCreate has returned.
        getVaccineAdapter();
        initView();
        initListener();
    }

    private void initView() {
        pinyinUtil = PinyinUtil.getInstance();
        letterComparator = new LetterComparator();
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title);
        commonTitleView.setTitle("疫苗库");
        toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setVisibility(View.VISIBLE);
        letterListView = (LetterListView) findViewById(R.id.letter);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        dialog = (TextView) findViewById(R.id.dialog);
        dialog.setVisibility(View.GONE);
        letterListView.setTextView(dialog);
        listView = (ListView) findViewById(R.id.vaccine_library_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the vaccine id and description are passed to the detail screen, under the
                // keys "vaccine_id" and "vaccineDesc", not the whole record.
                VaccineInfo info = (VaccineInfo) listView.getItemAtPosition(position);
                Intent intent = new Intent(VaccineTableActivity.this, VaccineLibraryDetailsActivity.class);
                intent.putExtra("vaccine_id", info.vaccine_id);
                intent.putExtra("vaccineDesc", info.vaccineDesc);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        toptile_left_rel.setOnClickListener(this);
        TextView toptitle_btn_left = (TextView) findViewById(R.id.toptitle_btn_left);
        toptitle_btn_left.setOnClickListener(this);
    }

    private void getVaccineAdapter() {
        new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object result) {
                GetVaccinesResponse response = new GetVaccinesResponse();
                // paseRespones fills response.list from the raw reply text. An empty list leaves
                // the letter bar and the list unchanged.
                response.paseRespones(result.toString());
                if (response.list.size() > 0) {
                    letterListView.setVisibility(View.VISIBLE);
                    List<VaccineInfo> list = filledData(response.list);
                    setAdapter(list);
                }
            }

            @Override
            public void handleErrorData(String errInfo) {
            }
        }, "", true, true, "").execute(new GetVaccinesRequset());
    }

    /**
     * Sorts in place and creates the adapter only on the first call. Later calls keep the attached
     * adapter and swap its data through setData.
     */
    private void setAdapter(List<VaccineInfo> list) {
        Collections.sort(list, letterComparator);
        if (adapter == null) {
            adapter = new VaccineLibraryAdapter(this, list);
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
            // Scrolls to the first row whose letter starts with the touched character. A result of
            // -1 means no vaccine has that letter, so the list does not move.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<VaccineInfo> filledData(List<VaccineInfo> data) {
        // Writes vaccineDescLetters on each record in place and returns a new list of the same
        // objects. The upper-cased first character of the pinyin of vaccineDesc is kept if it is A
        // to Z and replaced by "#" otherwise, so a description whose pinyin starts with "b" gets
        // "B".
        List<VaccineInfo> mSortList = new ArrayList<VaccineInfo>();
        for (int i = 0; i < data.size(); i++) {
            VaccineInfo sortModel = data.get(i);
            String pinyin = pinyinUtil.getSelling(sortModel.vaccineDesc);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.vaccineDescLetters = sortString.toUpperCase();
            } else {
                sortModel.vaccineDescLetters = "#";
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        // The back area and the back text button both end the activity; other clicks are ignored.
        switch (v.getId()) {
            case R.id.toptile_left_rel:
            case R.id.toptitle_btn_left:
                finish();
                break;
            default:
                break;
        }

    }
}
