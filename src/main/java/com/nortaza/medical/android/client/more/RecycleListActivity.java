/*
 * Lists the vaccine doses that were hidden for the currently selected child and lets the user open
 * or restore them. The selected user comes from the user table at creation, and the hidden doses
 * come from the content provider keyed by that child's id. Tapping a row looks up the dose
 * definition and opens its detail screen. A long press asks for confirmation, marks the vaccine
 * shown again and reloads the list. With no hidden doses the list is hidden and an empty-state
 * view is added beside it.
 */
package com.nortaza.medical.android.client.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.VaccineDetailActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecycleListActivity extends BaseActivity {

    /**
     * Shared by the row adapter, item clicks and reloads for dose definitions and hidden-dose
     * queries.
     */
    private DatabaseContentProvider database;
    private RecycleListAdapter adapter;
    private ListView listView;
    /**
     * The selected user, read once in onCreate; child_id drives every list query and vaccineSite
     * is passed to the detail screen.
     */
    private UserInfo userInfo;
    private List<UserVaccineDose> userVaccineDoses;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0607");
        StatService.trackBeginPage(this, "A0607");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0607");
        StatService.trackEndPage(this, "A0607");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_recycle);

        database = new DatabaseContentProvider(this);
        DBUserOperator dbUserOperator = new DBUserOperator(this);
        // userInfo must be set before initView, which reads child_id straight away.
        userInfo = dbUserOperator.findSelector();

        initView();
    }

    private void initView() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("疫苗回收站");

        View toptile_left_rel = findViewById(R.id.toptile_left_rel);
        toptile_left_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toptile_left_rel.setVisibility(View.VISIBLE);

        TextView toptitle_btn_left = (TextView) findViewById(R.id.toptitle_btn_left);
        // Blanks the left title button text with a single space.
        toptitle_btn_left.setText(" ");

        listView = (ListView) findViewById(R.id.recycle_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapter != null) {
                    UserVaccineDose userVaccineDose = adapter.getItem(i);
                    // The dose definition is keyed by dose id plus the province id as a string,
                    // the same lookup the row adapter uses.
                    VaccineDose vaccineDose = database.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));
                    Intent intent = new Intent(getApplicationContext(), VaccineDetailActivity.class);
                    intent.putExtra("vaccineId", userVaccineDose.getVaccineid());
                    intent.putExtra("doseId", userVaccineDose.getDoseId());
                    intent.putExtra("vaccineName", vaccineDose.getTradeName());
                    intent.putExtra("vaccineDate", userVaccineDose.getVaccineDate());
                    intent.putExtra("vaccineStatus", userVaccineDose.getVaccineStatus());
                    intent.putExtra("vaccineSite", userInfo.vaccineSite);
                    intent.putExtra("vaccineDesc", vaccineDose.getVaccineDesc());
                    intent.putExtra("preDoseId", vaccineDose.getPre_dose_id());
                    startActivity(intent);

                }


            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is created in both branches of initView, so it is non-null here; in
                // the empty case the list is hidden and no rows exist to press.
                final UserVaccineDose userVaccineDose = adapter.getItem(i);
                AlertDialog dialog = new AlertDialog.Builder(RecycleListActivity.this).setTitle("提醒").setMessage("是否要恢复该疫苗信息").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DatabaseContentProvider databaseContentProvider = new DatabaseContentProvider(RecycleListActivity.this);
                        // Passing true makes the vaccine visible again for this baby; the list is
                        // then re-queried, so the restored dose drops out of it.
                        databaseContentProvider.updateVaccineShow(userVaccineDose.getVaccineid(), userVaccineDose.getBabyId(), true);
                        adapter.setData(database.queryUservaccineUnShowList(userInfo.child_id));
                    }
                }).create();
                dialog.show();

                // Returning true consumes the long press, so a normal item click does not fire as
                // well.
                return true;
            }
        });

        userVaccineDoses = database.queryUservaccineUnShowList(userInfo.child_id);

        // A null or empty result takes the empty-state branch.
        if (userVaccineDoses != null && userVaccineDoses.size() > 0) {
            adapter = new RecycleListAdapter(this, database.queryUservaccineUnShowList(userInfo.child_id), database);
            listView.setAdapter(adapter);
        } else {
            adapter = new RecycleListAdapter(this, database.queryUservaccineUnShowList(userInfo.child_id), database);
            // The placeholder is added to the list's parent layout, and the list itself is set to
            // GONE.
            ViewGroup group = (ViewGroup) listView.getParent();

            //加载空数据的视图
            LayoutInflater inflater = LayoutInflater.from(this);
            View headView = inflater.inflate(R.layout.nodate_img_ll, null);
            listView.setVisibility(View.GONE);
            group.addView(headView);

            TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
            tv_content.setText("您没有隐藏的疫苗...");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private static class RecycleListAdapter extends BaseListAdapter<UserVaccineDose> {
        private DatabaseContentProvider database;

        public RecycleListAdapter(Context context, List<UserVaccineDose> data, DatabaseContentProvider databaseContentProvider) {
            super(context, data);
            this.database = databaseContentProvider;
        }

        /**
         * Each bind looks up the dose definition again by dose id and province id, then fills two
         * text lines from it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.two_line_item, parent, false);


                holder.first = (TextView) convertView.findViewById(R.id.first_line);
                holder.second = (TextView) convertView.findViewById(R.id.second_line);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            UserVaccineDose userVaccineDose = getItem(position);
            VaccineDose vaccineDose = database.queryVaccineDose(userVaccineDose.getDoseId(), String.valueOf(userVaccineDose.getProvinceId()));

            // The first line is the formatted vaccine_dose_name resource, filled with the vaccine
            // description and the dose name.
            holder.first.setText(getText(R.string.vaccine_dose_name, vaccineDose.getVaccineDesc(), vaccineDose.getDose_name()));
            StringBuilder stringBuilder = new StringBuilder();
            // The recommendation index picks the prefix: "1" must, "2" recommend, "3" choose, each
            // followed by a space. Any other value, including null, adds nothing, so the line is
            // the date alone. For example, "2" yields the recommend label, a space, then the
            // vaccination date.
            if ("1".equals(vaccineDose.getRecommendIndex())) {
                stringBuilder.append(getText(R.string.must)).append(" ");
            } else if ("2".equals(vaccineDose.getRecommendIndex())) {
                stringBuilder.append(getText(R.string.recommend)).append(" ");
            } else if ("3".equals(vaccineDose.getRecommendIndex())) {
                stringBuilder.append(getText(R.string.choose)).append(" ");
            }
            stringBuilder.append(userVaccineDose.getVaccineDate());
            holder.second.setText(stringBuilder.toString());

            return convertView;
        }

        private static class Holder {
            TextView first;
            TextView second;
        }

    }


}
