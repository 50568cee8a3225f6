/*
 * Shows a child's vaccination schedule as a list that is sorted by date and grouped under age-tag
 * headers, and scrolls to the group that matches the child's current age. onCreate reads the child
 * from the intent and creates the database helpers. It then calls initTitleView, which calls
 * initListView, which calls initVaccinesList, so the whole screen is built by that single chain.
 * Tapping a row opens VaccineDetailActivity with that dose's data. A long press asks whether to
 * hide the vaccine, then reloads the list. On the first visit a guide screen is started once, and
 * a SharedPreferences flag records that it has been shown.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.JiZhongBenHelper;
import com.nortaza.medical.android.client.more.RecycleListActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.VaccineDateComparator;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VaccineBookActivity extends BaseActivity {
    private List tabs;
    private DBUserOperator dbUserOperator;
    private DatabaseContentProvider provider;
    /**
     * Must arrive as the "childInfo" intent extra; initVaccinesList reads child_id for the query
     * and birthDay for the age arithmetic.
     */
    private UserInfo childInfo;
    private ListView listview;
    private VaccinesBookListAdapter mAdapter;




    private SharedPreferences sharedPreferences;

    @Override
    protected void onResume() {
        super.onResume();
        // The same page code is ended in onPause, so each begin is paired with an end.
        MobclickAgent.onPageStart("A0900"); //统计页面
        StatService.trackBeginPage(this, "A0900"); // 统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0900");
        StatService.trackEndPage(this, "A0900");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccinelistfragment);
        findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
        tabs = Arrays.asList(DateUtils.AGE_TAG);
        dbUserOperator = new DBUserOperator(this.getApplicationContext());
        provider = new DatabaseContentProvider(this.getApplicationContext());
        childInfo = (UserInfo) getIntent().getSerializableExtra("childInfo");
        // Runs last because the chain it starts reads provider, childInfo and the views set up
        // above.
        initTitleView();
    }

    private void initTitleView() {
        View left_back = findViewById(R.id.toptile_left_rel);
        left_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        left_back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toptitle_btn_right)).setText("已隐藏疫苗");
        ((TextView) findViewById(R.id.toptitle_btn_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent(VaccineBookActivity.this, RecycleListActivity.class);
                startActivity(myintent);
            }
        });
        initListView();
    }

    private void initListView() {
        findViewById(R.id.toptitle_btn_right).setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.vaccine_list_fragment);
        mAdapter = new VaccinesBookListAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getApplicationContext(), "A0901"); // 友盟统计
                StatService.trackCustomEvent(getApplicationContext(),
                        "A0901");
                UserVaccineDose info = (UserVaccineDose) listview.getItemAtPosition(position);
                Intent intent = new Intent(getApplicationContext(), VaccineDetailActivity.class);
                // The dose catalogue entry, looked up by dose id and province id (passed as a
                // string), supplies the names, description and preceding dose id; the date, status
                // and site come from the child's own record.
                VaccineDose vaccineDose =provider.queryVaccineDose(info.getDoseId(), String.valueOf(info.getProvinceId()));
                intent.putExtra("vaccineId", info.getVaccineid());
                intent.putExtra("doseId", info.getDoseId());
                intent.putExtra("doseName",vaccineDose.getDose_name());
                intent.putExtra("vaccineName", vaccineDose.getTradeName());
                intent.putExtra("vaccineDate", info.getVaccineDate());
                intent.putExtra("vaccineStatus", info.getVaccineStatus());
                intent.putExtra("vaccineSite", info.getVaccineSite());
                intent.putExtra("vaccineDesc", vaccineDose.getVaccineDesc());
                intent.putExtra("preDoseId", vaccineDose.getPre_dose_id());
                startActivity(intent);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Kept on the listener so the dialog's confirm callback can read the long-pressed row;
            // every long press overwrites it.
            UserVaccineDose info;

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                info = (UserVaccineDose) listview.getItemAtPosition(position);

                AlertDialog dialog = new AlertDialog.Builder(VaccineBookActivity.this)
                        .setTitle("提醒")
                        .setMessage("是否要隐藏该疫苗信息")
                        .setNegativeButton("取消",
                                null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialgo, int which) {
                                DatabaseContentProvider provider = new DatabaseContentProvider(VaccineBookActivity.this);
                                String babyId = info.getBabyId();
                                int vaccineid = info.getVaccineid();
                                // Hides by vaccine id for this baby, not by dose id;
                                // initVaccinesList then re-queries and rebinds the adapter so the
                                // list shows the change.
                                provider.updateVaccineShow(vaccineid, babyId, false);
                                initVaccinesList();
                            }
                        }).create();
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        initVaccinesList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {}

    public void initVaccinesList() {
        Log.v("book", "child_id:" + childInfo.child_id);
        List<UserVaccineDose> dataSource = provider.queryUservaccineDoseList(childInfo.child_id);
        // Sorting must come first because the grouping loop below compares each row only with the
        // one before it.
        Collections.sort(dataSource, new VaccineDateComparator(getApplicationContext()));

        Log.v("book", "dataSource size:" + dataSource.size());
        String age = "";
        // Flags a row as a group header (isFirst) when its age tag differs from the previous
        // row's; tags A, A, B give false-or-true for the first row, then false, true.
        for (int i = 0; i < dataSource.size(); i++) {
            UserVaccineDose userVaccineDose = dataSource.get(i);
            if (age.equals(userVaccineDose.getAgeTag())) {
                userVaccineDose.setIsFirst(false);
            } else {
                age = userVaccineDose.getAgeTag();
                userVaccineDose.setIsFirst(true);
                Log.v("book", "new ageTag:" + age);
            }
        }
        // The adapter receives the list before the scroll loop, which reads rows back through
        // mAdapter.getItem.
        mAdapter.setData(dataSource);

        // Scrolls to the group header whose range holds the child's current age in months:
        // previous row's month < age <= header's month. For example, age 7, previous row 6, header
        // 8 selects that header. The first row is never checked. An age of 0
        // months selects nothing new.
        for (int i = 0; i < dataSource.size(); i++) {
            UserVaccineDose userVaccineDose = mAdapter.getItem(i);
            if (userVaccineDose.isFirst() && i > 0) {
                // Ages are whole months counted from birthDay, so today's age and each vaccine
                // date can be compared on the same scale.
                int month = DateUtils.getAgeMonthCount(DateUtil.getCurrentDate("yyyy-MM-dd"), childInfo.birthDay);
                int currentMonth = DateUtils.getAgeMonthCount(userVaccineDose.getVaccineDate(), childInfo.birthDay);
                int preMonth = DateUtils.getAgeMonthCount(mAdapter.getItem(i - 1).getVaccineDate(),childInfo.birthDay);
                if (month!=0&&month>preMonth&&month<=currentMonth){
                    item = i;
                }
            }
        }
        // item is a field that is not reset here, so if no header matches, the selection from an
        // earlier call (initially 0) is used again.
        listview.setSelection(item);

        // Fetched lazily once and reused by the posted runnable below.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("Data", Context.MODE_PRIVATE);
        }
        boolean isFirstRun = sharedPreferences.getBoolean("isBookFirstRun", true);
        if (isFirstRun) {
            //Start Guide Activity

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(VaccineBookActivity.this, JiZhongBenHelper.class);
                    startActivity(intent);
                    // The flag is written after the guide is launched; later calls then read false
                    // and skip it. commit writes synchronously.
                    sharedPreferences.edit().putBoolean("isBookFirstRun", false).commit();
                }
            });
        }


    }

    /**
     * Index of the header row to scroll to, set by the scan in initVaccinesList.
     */
    int item = 0;

}
