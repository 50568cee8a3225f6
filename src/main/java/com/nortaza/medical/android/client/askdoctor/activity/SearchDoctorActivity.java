/*
 * Runs a keyword search for doctors and shows a recommended-doctor list when the search finds
 * nothing or fails. A search can start from the keyboard's search action, the search icon, or
 * either pull gesture on the result list, and each of these goes through requestDoctor. Its
 * callback either fills the result adapter and shows that list, or calls requestRecommandDoctor.
 * Both lists share one screen, and showSearchResultList and showRecommandList decide which one is
 * visible and whether the not-found panel shows. The isWheel flag from the launching intent
 * decides whether the request is scoped by an area id from the intent or by the location stored in
 * MedicalApplication.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.askdoctor.adapter.DoctorAdapter;
import com.nortaza.medical.android.client.askdoctor.adapter.SeacherRecommendDoctorAdapter;
import com.nortaza.medical.android.client.askdoctor.bean.Doctor;
import com.nortaza.medical.android.client.askdoctor.bean.RecommandDoctor;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.LocationView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchDoctorActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener
{
    private PullToRefreshListView mLvSearchDoctors;
    private PullToRefreshListView mLvRecommandDoctors;
    private DoctorAdapter mDoctorAdapter;
    private SeacherRecommendDoctorAdapter mRecommandDoctorAdapter;
    private EditText mEtSearch;
    private Button mBtnCancel;
    private ImageView mSrearch;
    /**
     * Intent key for the Serializable query parameter that onCreate reads into mQueryParam.
     */
    public static final String EXTRA_QUERY_PARAM = "EXTRA_QUERY_PARAM";
    private LocationView.QueryDoctorListParam mQueryParam;
    /**
     * Reset to 0 by a pull-down and incremented after each search that returns at least one
     * doctor.
     */
    private int mCurrentPage = 0;
    private List<RecommandDoctor> mRecommandDoctorList;
    private View mHeader;
    private TextView mTvDoctor;
    private LinearLayout ll_nofind;
    private TextView tv_name;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor_result);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mSrearch = (ImageView)findViewById(R.id.iv_discovery_search);
        mSrearch.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_discovery);
        mLvRecommandDoctors = (PullToRefreshListView) findViewById(R.id.prlv_recommand_doctors);
        mLvSearchDoctors = (PullToRefreshListView) findViewById(R.id.prlv_search_doctors);
        mLvSearchDoctors.setOnRefreshListener(this);
        ll_nofind = (LinearLayout) findViewById(R.id.ll_notfind);
        // Null when the launching intent carries no such extra.
        mQueryParam = (LocationView.QueryDoctorListParam) getIntent()
                .getSerializableExtra(EXTRA_QUERY_PARAM);
        tv_name = (TextView) findViewById(R.id.tv_name);
        mEtSearch.requestFocus();

        // Read here, before any search can start, because the request parameters consult this
        // field when they are added.
        isWheel = getIntent().getBooleanExtra("isWheel", false);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and is consumed by returning true.
                // Any other action returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestDoctor(mQueryParam,false);
                    return true;
                }
                return false;
            }
        });
    }

    private void requestDoctor(final LocationView.QueryDoctorListParam queryParam, boolean is4Wheel)
    {
        MobclickAgent.onEvent(this, "A0901");
        StatService.trackCustomEvent(this, "A0901");
        // The keyword is read once, when the call is made, and that value is what the request
        // sends.
        String keyWord = mEtSearch.getText().toString();

        new HttpHomeLoadDataTaskDes(this, new IUpdateData()
        {
            @Override
            public void updateUi(Object obj)
            {
                // Stops the pull indicator first, so it stops whatever the response contains.
                mLvSearchDoctors.onRefreshComplete();
                Log.v("searchdoctor","result:"+obj.toString());
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                int flag = jsonObject.getInteger("flag");
                // Only flag 0 is handled. Any other flag leaves both lists and the not-found panel
                // as they are.
                if (flag == 0)
                {
                    List<Doctor> doctors = JSONObject.parseArray(
                            jsonObject.getString("data"), Doctor.class);

                    // A null or empty data array switches to the recommended doctors instead of
                    // showing an empty result list.
                    if (doctors == null || doctors.size() <= 0)
                    {// 推荐列表
                        requestRecommandDoctor();
                    }
                    else
                    {
                        showSearchResultList();
                        // The adapter and its click listener are built once and then reused. A
                        // pull-down sets mDoctorAdapter to null, so the next successful search
                        // builds them again.
                        if (mDoctorAdapter == null)
                        {
                        	mDoctorAdapter = new DoctorAdapter(SearchDoctorActivity.this);
							mLvSearchDoctors.setAdapter(mDoctorAdapter);
							mLvSearchDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The row is looked up through the inner ListView rather than
									// by indexing the data, so the position resolves against the
									// same adapter the view uses. A null item opens nothing.
									Doctor mDoctor = (Doctor) mLvSearchDoctors.getRefreshableView().getItemAtPosition(position);
									if(mDoctor != null){
										Intent mIntent = new Intent();
										mIntent.setClass(SearchDoctorActivity.this, DoctorDetailActivity.class);
										mIntent.putExtra("com.nortaza.medical.android.client.askdoctor.activity.EXTRA_USER_ID", mDoctor.getUser_id());
										startActivity(mIntent);
									}
								}
							});
                        }
                        mDoctorAdapter.setData(doctors);
                        ++mCurrentPage;
                    }
                }
            }

            @Override
            public void handleErrorData(String error)
            {
               // A failed search also stops the indicator and falls back to the recommended list.
               mLvSearchDoctors.onRefreshComplete();
               Log.v("searchdoctor","search:"+error);
                requestRecommandDoctor();
            }
        },null,false,false,null).execute(new NortazaMedicalRequest(
                        Constans.FunctionTagTable.querydoctorlist)
                        {
                            @Override
                            public void addParamsInSubclass()
                            {
                                super.addParamsInSubclass();
                                try
                                {
                                    // Always requests the first page, with a page size of 100.
                                    safePutParams("curPage",
                                            "0");
                                    safePutParams("pageSize",
                                            "100");
                                    // With isWheel set, only the intent's areaId is sent,
                                    // defaulting to 0. Otherwise the app-wide longitude, latitude
                                    // and district id are sent.
                                    if(isWheel) {
                                        safePutParams("areaId",""+getIntent().getIntExtra("areaId",0));
                                    } else {
                                        safePutParams("longitude",""+MedicalApplication.longitude);
                                        safePutParams("latitude",""+MedicalApplication.latitude);
                                        safePutParams("areaId",""+MedicalApplication.districtId);
                                    }

                                    safePutParams("keyword", keyWord);
                                }
                                catch (Exception e)
                                {
                                    // A failure while adding parameters is printed and not
                                    // rethrown.
                                    e.printStackTrace();
                                }
                            }
                        });
    }
    private boolean isWheel;
    private void requestRecommandDoctor()
    {
        // The recommendation request carries no parameters of its own.
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.recomanddoctor);
        new HttpHomeLoadDataAskTask(SearchDoctorActivity.this, new IUpdateData() {
            @Override
            public void updateUi(Object obj) {
                Log.v("searchdoctor", "recommand doctors:" + obj.toString());
                JSONObject responseJson = JSON.parseObject(obj.toString());
                int resultCode = responseJson.getInteger("flag");
                if (resultCode == 0) {
                    Log.v("searchdoctor", "recommand doctors:");
                    List<RecommandDoctor> recommandDoctorList = JSONObject.parseArray(
                            responseJson.getString("data"), RecommandDoctor.class);
                    // Only flag 0 with a non-empty list shows the recommendations. Every other
                    // path falls through to handleErrorData(""), which only logs.
                    if (recommandDoctorList != null && recommandDoctorList.size() > 0) {
                        Log.v("searchdoctor", "recommand doctors show recommand list");
                        showRecommandList();
                        // The recommendation adapter is created and filled once. Later successful
                        // responses still switch the views but keep the data of the first one.
                        if (mRecommandDoctorAdapter == null) {
                            mRecommandDoctorAdapter = new SeacherRecommendDoctorAdapter(
                                    getApplicationContext());
                            mRecommandDoctorAdapter.setData(recommandDoctorList);
                            mLvRecommandDoctors.setAdapter(mRecommandDoctorAdapter);
                        }
                        return;
                    }
                }
                    handleErrorData("");
            }

            @Override
            public void handleErrorData(String error) {
                Log.v("searchdoctor", "recommenddoctor:" + error);
            }
        },null,false,false,null).execute(new NortazaMedicalRequest[]{request});
    }
    
    private void showRecommandList(){
        this.mLvSearchDoctors.setVisibility(View.GONE);
        this.mLvRecommandDoctors.setVisibility(View.VISIBLE);
        this.ll_nofind.setVisibility(View.VISIBLE);
        // Builds the not-found text from the current search box, e.g. keyword X gives "亲，找不到X医生".
        this.tv_name.setText("亲，找不到"+mEtSearch.getText().toString()+"医生");
    }
    

    
    /**
     * The inverse of showRecommandList: shows the results and hides both the recommendations and
     * the not-found panel.
     */
    private void showSearchResultList(){
    	 this.mLvSearchDoctors.setVisibility(View.VISIBLE);
         this.mLvRecommandDoctors.setVisibility(View.GONE);
         this.ll_nofind.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // A pull-down restarts from scratch. Clearing the adapter removes the old rows at once,
        // and the null field makes the next successful search build a fresh adapter.
        mCurrentPage = 0;
        mDoctorAdapter = null;
        mLvSearchDoctors.setAdapter(null);
        requestDoctor(mQueryParam,false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // A pull-up issues the same search again with the current keyword.
        requestDoctor(mQueryParam,false);
    }

    @Override
    public void onClick(View v)
    {
        // Only the search icon and the cancel button are handled. Other ids fall through with no
        // action.
        switch(v.getId()){
        case R.id.iv_discovery_search:
            requestDoctor(mQueryParam,false);
            break;
        case R.id.btn_cancel:
            onBackPressed();
            break;
        }

        
    }
}
