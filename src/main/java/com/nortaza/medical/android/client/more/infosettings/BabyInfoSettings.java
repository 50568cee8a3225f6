/*
 * Shows the locally stored babies in a list and lets a logged-in user upload one baby's profile,
 * vaccine doses and growth records to the server. onCreate builds the database helpers and wires
 * the title bar and download button. onStart reloads the list from the local database each time
 * the activity starts. Tapping a row's upload control runs uploadUserData, and its success
 * callback starts uploadGrowthData, so growth records go out only after the profile request
 * succeeds. The onUpdate flag spans both requests and blocks a second upload until the chain ends.
 */
package com.nortaza.medical.android.client.more.infosettings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.DownloadBabyActivity;
import com.nortaza.medical.android.adapter.BabySettingAdapter;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.UserVaccineDoseBean;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 宝宝资料设置页
 */
public class BabyInfoSettings extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first showList call and reused afterwards; later calls only swap its data.
     */
    private BabySettingAdapter adapter;
    private ListView listView;
    private UserSharePrefence userSharePrefence;
    private DatabaseContentProvider contentProvider;
    private DBUserOperator dbUserOperator;
    /**
     * True from the start of uploadUserData until the growth upload answers or either request
     * fails; the row click handler refuses a new upload while it is set.
     */
    private boolean onUpdate;
    private Button btnDownload;

    /**
     * Starts page tag A0602 in both analytics libraries; onPause ends the same tag, so the two
     * calls must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0602");
        StatService.trackBeginPage(this,"A0602");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0602");
        StatService.trackEndPage(this,"A0602");
    }

    /**
     * onStart runs after this and reads btnDownload and dbUserOperator, so both must be set here
     * before any list load.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_settings);
        dbUserOperator=new DBUserOperator(getApplicationContext());
        contentProvider=new DatabaseContentProvider(getApplicationContext());
        userSharePrefence=new UserSharePrefence(getApplicationContext());
		initView();	
	}

    /**
     * The right title-bar area is labelled for adding and the left one closes the screen; both go
     * through this activity's onClick, while the download button has its own listener.
     */
    private void initView(){
        CommonTitleView titleView=(CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("宝宝设置");
        ((TextView)findViewById(R.id.toptitle_btn_right)).setText("添加");
        View v=findViewById(R.id.toptile_right_rel);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        v=findViewById(R.id.toptile_left_rel);
        v.setOnClickListener(this);
        v.setVisibility(View.VISIBLE);
        listView=(ListView) findViewById(R.id.list);

        // Build.VERSION.SDK holds the API level as text; over-scroll mode exists from API 9
        // (GINGERBREAD), so it is switched off only on that level and above.
        int currentapiVersion= Integer.parseInt(Build.VERSION.SDK);
        if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD){
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDownload=(Button)findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),DownloadBabyActivity.class));
            }
        });
    }

    private void getCanShowChild(){
        NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.getcanuploadchild);
        ArrayList<UserInfo> userInfos=dbUserOperator.query();
        StringBuilder builder=new StringBuilder();
        for(UserInfo info:userInfos){
            builder.append(info.child_id).append(",");
        }
        request.safePutParams("childrenIds", builder.toString());
        HttpHomeLoadDataTask httpHomeLoadDataTask=new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object obj) {
                boolean selectChild=false;
                ArrayList<UserInfo> userInfos=dbUserOperator.query();
                if(!userInfos.isEmpty()){
                    JSONArray jsonArray=JSONObject.parseObject(obj.toString()).getJSONArray("data");
                        for (Iterator<UserInfo> it = userInfos.iterator(); it.hasNext();) {
                            final UserInfo info =it.next();
                            if(!jsonArray.contains(info.child_id)){
                                it.remove();
                            }else if(info.selector==1){
                                selectChild=true;
                            }
                        }

                    if(!selectChild && !userInfos.isEmpty()){
                        dbUserOperator.updateUserSelector(userInfos.get(0));
                        MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
                    }
                    showList(userInfos);
                }
            }

            @Override
            public void handleErrorData(String error_msg) {

            }
        },"",false,true,"");
        httpHomeLoadDataTask.execute(request);
    }

    /**
     * Second step of the upload chain: sends every stored growth record of the baby as one JSON
     * array string under growthnote, so a baby with no records sends "[]". Both callbacks clear
     * onUpdate, which ends the chain started by uploadUserData.
     */
    private void uploadGrowthData(final UserInfo userInfo){
        List<GrowthData> datas=dbUserOperator.findGrowth(userInfo.child_id);
        JSONArray jsonArray=new JSONArray();
        // Each record becomes one object with child_id, createtime, weight, height and headcir
        // keys.
        for(GrowthData data:datas){
            JSONObject object=new JSONObject();
            object.put("child_id",data.getChildId());
            object.put("createtime",data.getDate());
            object.put("weight",data.getWeight());
            object.put("height",data.getHeight());
            object.put("headcir",data.getHead());
            jsonArray.add(object);
        }
        NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.uploadgrowthnote);
        request.safePutParams("childrenId",userInfo.child_id);
        request.safePutParams("growthnote",jsonArray.toJSONString());
        HttpHomeLoadDataTask httpHomeLoadDataTask=new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object obj) {
                onUpdate=false;
                Toast.makeText(getApplicationContext(),"信息上传成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleErrorData(String error_msg) {
                onUpdate=false;
                Toast.makeText(getApplicationContext(),"信息上传失败",Toast.LENGTH_SHORT).show();
            }
        },"",false,true,"");
        httpHomeLoadDataTask.execute(request);
    }

    /**
     * First step of the upload chain: sets onUpdate, posts the baby's profile and vaccine doses,
     * and on success hands the same baby to uploadGrowthData; on failure it clears onUpdate and
     * shows an upload-failed toast instead.
     */
    private void uploadUserData(final UserInfo userInfo){
        onUpdate=true;
        NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.uploadchilddoseinfo);
        request.safePutParams("birthday",userInfo.birthDay);
        request.safePutParams("gender",String.valueOf(userInfo.gender));
        Log.v("childgender","uploadUserData1:"+String.valueOf(userInfo.gender));
        request.safePutParams("nickname",userInfo.username);
        // cityCode is sent under the provinceId key as its decimal text.
        request.safePutParams("provinceId",String.valueOf(userInfo.cityCode));
        request.safePutParams("childrenId",userInfo.child_id);
        List<UserVaccineDoseBean> data=new ArrayList<UserVaccineDoseBean>();
        // Each local dose row is mapped to a bean, and the whole list is serialised to one JSON
        // string under data.
        List<UserVaccineDose> userVaccineDoses=contentProvider.queryUservaccineDoseList(userInfo.child_id);
        for(UserVaccineDose userVaccineDose:userVaccineDoses){
            UserVaccineDoseBean userVaccineDoseBean=new UserVaccineDoseBean();
            userVaccineDoseBean.setDisplay(userVaccineDose.isVaccineShow()?"1":"0");
            // A null memo is sent as an empty string rather than left out.
            userVaccineDoseBean.setDose_desc(userVaccineDose.getVaccineMemo()==null?"":userVaccineDose.getVaccineMemo());
            userVaccineDoseBean.setDose_id(userVaccineDose.getDoseId());
            // The status flag is inverted: a local status of "1" is sent as "0", and any other
            // value is sent as "1".
            userVaccineDoseBean.setIsvaccinate(userVaccineDose.getVaccineStatus().equals("1") ? "0" : "1");
            userVaccineDoseBean.setActual_vaccination_time(userVaccineDose.getVaccineDate());
            // The planned time gets the same vaccine date as the actual time, so both fields carry
            // one value.
            userVaccineDoseBean.setPlan_vaccination_time(userVaccineDose.getVaccineDate());
            userVaccineDoseBean.setChild_id(userVaccineDose.getBabyId());
            data.add(userVaccineDoseBean);
        }
        request.safePutParams("data", JSONArray.toJSON(data).toString());
        HttpHomeLoadDataTask httpHomeLoadDataTask=new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object obj) {
                uploadGrowthData(userInfo);
            }

            @Override
            public void handleErrorData(String error_msg) {
                onUpdate=false;
                Toast.makeText(getApplicationContext(),"信息上传失败",Toast.LENGTH_SHORT).show();
            }
        },"",false,true,"");
        httpHomeLoadDataTask.execute(request);
    }

    /**
     * Handles only the two title-bar areas registered in initView; clicks from any other view fall
     * through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toptile_left_rel:
                finish();
                break;
            case R.id.toptile_right_rel:
                startActivity(new Intent(this,AddBabyActivity.class));
                break;
        }
    }

    /**
     * Runs on every start, including a return from the add or download screen, so the list always
     * shows what the local database holds at that moment.
     */
    @Override
    protected void onStart() {
        super.onStart();
        btnDownload.setVisibility(View.VISIBLE);
        showList(dbUserOperator.query());
    }

    /**
     * The click listener is bound only once, when the adapter is first built; later calls keep
     * that listener and only pass in the new list.
     */
    private void showList(List<UserInfo> userInfos){
        if(adapter==null){
            adapter=new BabySettingAdapter(this,userInfos,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uploads need a logged-in user; otherwise a toast asks the user to log in and
                    // nothing is sent.
                    if(!userSharePrefence.isLogin()){
                        Toast.makeText(getApplicationContext(),"请先登录再上传数据",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only one upload chain runs at a time; a tap during one shows a please-wait
                    // toast and is dropped.
                    if(onUpdate){
                        Toast.makeText(getApplicationContext(),"正在上传请稍候",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The clicked view's tag is taken as the row's UserInfo and passed on to the
                    // upload.
                    final UserInfo userInfo=(UserInfo) v.getTag();
                    uploadUserData(userInfo);
                }
            });
            listView.setAdapter(adapter);
        }else{
            adapter.setData(userInfos);
        }
    }
}
