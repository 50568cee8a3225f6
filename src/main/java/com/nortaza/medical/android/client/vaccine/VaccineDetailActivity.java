/*
 * Shows one vaccine dose for the selected child and lets the user act on it. onCreate reads intent
 * extras and the local child record, wires the views, then starts two network loads. Their
 * callbacks fill in the completion count and the vaccine record. onResume redraws the status from
 * the local database through showStatus. Status changes, plan-date edits and the shift they cause
 * in dependent doses are all written back through DatabaseContentProvider, and the screen is then
 * redrawn or relabelled. The appointment button chains a can-appoint request with a last-order
 * request to pick the next reservation screen.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.QASearchResultListActivity;
import com.nortaza.medical.android.activity.VaccineComplete;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.adapter.GridLauncherAdapter;
import com.nortaza.medical.android.client.knowledgelibrary.model.LauncherInfo;
import com.nortaza.medical.android.client.vaccine.request.CanAppointmentRequest;
import com.nortaza.medical.android.client.vaccine.view.CommonIntroduceView;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.Vaccine;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.GetVaccinesByIdsRequest;
import com.nortaza.medical.android.net.GetVaccinesByIdsResponse;
import com.nortaza.medical.android.net.GetVaccinesPersentByIdsRequest;
import com.nortaza.medical.android.net.GetVaccinesPersentByIdsResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.QASubmitActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ReservationRegistActivity;
import com.nortaza.medical.android.reservation.ReservationSelectInitActivity;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.ScrollGridView;
import com.nortaza.medical.android.view.SelectDate;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫苗详情页
 */
public class VaccineDetailActivity extends BaseActivity {
	
	/**疫苗ID*/
	private int vaccineId;
	
	/**疫苗名称*/
    private String vaccine_name;
	
    /**
     * Image whose click starts the ask-a-doctor flow in initAskView.
     */
    private ImageView mPieChart;
    /**
     * Grid entries parsed from R.array.vaccine_arrays. The adapter and the item-click handler both
     * index this same list, so click positions follow the array order.
     */
    private ArrayList<LauncherInfo> functions=new ArrayList<LauncherInfo>();
    private GridLauncherAdapter queryAdapter;
    private ScrollGridView gridView;
    // 查询UserInfo的数据对象
    private DBUserOperator operator;
    /**
     * Selected child record, loaded once in initViccenceData. Its child_id keys every local dose
     * query, and its cityCode filters follow-on doses in updateUserVaccineDose.
     */
    private UserInfo userInfo;
    private TextView vaccineNameText;
    /**
     * Filled only by vaccineDetailCallBack, so it stays null until that network load succeeds.
     * Every reader checks it for null first.
     */
    private Vaccine vaccine;
    /**
     * Id of the preceding dose from the intent. 0 means there is none, and then userPreVaccineDose
     * is never loaded.
     */
    private int preDoseId;
    private TextView vaccineDateText;
    private String vaccineSiteName;
    private View toptitle_right_rel;
    private TextView toptitle_right_text;
    /**
     * Plan date as received from the intent and never reassigned. updateUserVaccineDose therefore
     * compares against the date the screen opened with, even after several confirmed edits.
     */
    private String dateTag;
    private View vaccine_date_rl;
    private TextView vaccineStatusExplanation;
    private View vaccine_status_rl;
    private View vaccine_status_close;
    private TextView vaccine_status;
    private int doseId;
    private DatabaseContentProvider database;
    /**
     * Record of this dose. Every showStatus call re-reads it, and the status and date dialogs
     * change it in place before writing it back.
     */
    private UserVaccineDose userVaccineDose;
    /**
     * Request code for VaccineComplete, matched in onActivityResult.
     */
    public static final int SELECT_HOSPITAL = 1;
    private UserVaccineDose userPreVaccineDose;
    private UserSharePrefence userSharePrefence;
    /**
     * Current plan date. It starts equal to dateTag and takes each date confirmed in the picker
     * dialogs.
     */
    private String vaccineDoseDate;
    private View appointmentButton;
    private String vaccineDesc;
    private String doseName;
    private RelativeLayout rl_vacc_detal_bg;

    /**
     * Shows the completed-vaccination count once persentCallback has run.
     */
    private TextView vaccinePerText;

    /**
     * Redraws the status from the database on every return to the screen, which picks up changes
     * made while another screen was on top. The page key opened here is closed with the same key
     * in onPause.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	showStatus();
    	MobclickAgent.onPageStart("A0200");
        StatService.trackBeginPage(this, "A0200");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("A0200");
        StatService.trackEndPage(this, "A0200");
    }
    
    /**
     * The order matters. Intent data and the child record must load before initInfoView, whose
     * name label wraps vaccineDesc in a StringBuilder and throws NullPointerException if that
     * extra is missing. The adapter set up in initRelateView must exist before it is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccine_detail);//设置布局文件
        initViccenceData();  // 初始化上个界面传递下来的数据
        initTitleView();   // 初始化 头部
        initInfoView();    // 疫苗基本信息
        initVaccineDetailView();  // 疫苗相关一些功能
        initRelateView(); // 相关医院、任务管理等
        initAskView(); // 初始化 问问医生
    }



    /**
     * 初始化 疫苗基本信息
     */
    private void initInfoView() {
    	
    	// Clicking either the header background or the name opens the same library page, with the
    	// intent's vaccine id and isRelate set.
    	rl_vacc_detal_bg = (RelativeLayout) findViewById(R.id.rl_vacc_detail_bg);
    	//添加疫苗库点击响应事件
    	rl_vacc_detal_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VaccineDetailActivity.this,VaccineLibraryDetailsActivity.class);
				intent.putExtra("vaccine_id", getIntent().getIntExtra("vaccineId", 0));
				intent.putExtra("isRelate", true);
				startActivity(intent);
			}
		});
		
        vaccineNameText = (TextView) findViewById(R.id.vaccine_name);
        // Example: vaccineDesc "X" and doseName "2" give "X 第2剂". An empty or missing doseName
        // leaves only the description.
        StringBuilder nameStr=new StringBuilder(vaccineDesc);
        if(!TextUtils.isEmpty(doseName)){
        	nameStr.append(" 第").append(doseName).append("剂");
        }
        vaccineNameText.setText(nameStr.toString());   // 设置疫苗名称
        vaccineNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VaccineDetailActivity.this,VaccineLibraryDetailsActivity.class);
				intent.putExtra("vaccine_id", getIntent().getIntExtra("vaccineId", 0));
				intent.putExtra("isRelate", true);
				startActivity(intent);
			}
		});

        vaccineDateText = (TextView) findViewById(R.id.vaccine_date);
        // Formats the current plan date for display; the picker confirm handlers rewrite this
        // label.
        vaccineDateText.setText(DateUtil.getStringByFormatZhongWen(vaccineDoseDate));
        
        vaccinePerText =(TextView) findViewById(R.id.vaccine_percent);
        // Placeholder until persentCallback replaces it with the real count; if the request fails
        // it stays as is.
        vaccinePerText.setText("已有 人次接种");
        
        appointmentButton=findViewById(R.id.yuyue);
        appointmentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(VaccineDetailActivity.this.getApplication(), "R2click");
                StatService.trackCustomEvent(VaccineDetailActivity.this.getApplicationContext(), "R2click");
				
				// Server-side check that decides which reservation screen opens; see
				// checkCanAppointment.
				checkCanAppointment();
			}
		});
        vaccine_date_rl = findViewById(R.id.vaccine_date_rl);
        vaccine_date_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "A0203");
				StatService.trackCustomEvent(getApplicationContext(), "A0203");
				// The picker starts on the current plan date and reports the choice to
				// dataPickerCallback.
				SelectDate dataPicker = new SelectDate(VaccineDetailActivity.this, vaccineDoseDate, dataPickerCallback );
				dataPicker.showAtLocation(v , Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dataPicker.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
        
        // Loads the completion counts for this vaccine id; persentCallback consumes the response.
        new HttpHomeLoadDataTask(this, persentCallback,String.valueOf(vaccineId),true,false,"").execute(new GetVaccinesPersentByIdsRequest(String.valueOf(vaccineId)));
        
    }
    /**
     * Shifts dependent doses by days after this dose moves. It gathers three groups, each kept
     * only when getVaccineStatus(plannedDate, dateTag) returns 1. The first group is doses of
     * other vaccines linked by a type "2" relationship. The second is the other doses of this
     * vaccine. The third is doses whose predecessor is this dose in the child's city. The groups
     * can overlap, so ids are de-duplicated before records are rewritten.
     */
    private void updateUserVaccineDose(final long days) {
    	List<UserVaccineDose> tempList = new ArrayList<UserVaccineDose>();
		List<VaccineRelationship> relationship = database.queryVaccineRelationshipListByDoseId(doseId);
		int relationShipSize = relationship.size();
		for(int i = 0;i < relationShipSize;i++) {
			VaccineRelationship vaccineRelationship = relationship.get(i);
			// Only type "2" relationships pull in another vaccine's doses; other types add nothing
			// here.
			if(vaccineRelationship.getType().equals("2")) {
				List<UserVaccineDose> list = database.queryUservaccineDoseListVaccineId(userInfo.child_id, vaccineRelationship.getObjectVaccineId());
				int size = list.size();
				for(int j = 0; j < size; j++) {
					UserVaccineDose userVaccineDose = list.get(j);
					if(DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(), dateTag) == 1) {
						tempList.add(userVaccineDose);
					}
				}
			}
		}
		// 获取疫苗下的所有疫苗剂次
		List<UserVaccineDose> vaccineList = database.queryUservaccineDoseListVaccineId(userInfo.child_id,vaccineId);
		int vaccineSize = vaccineList.size();
		for(int i = 0;i < vaccineSize;i++) {
			UserVaccineDose userVaccineDose = vaccineList.get(i);
			// 获取哪些剂次计划时间晚于本次进行添加
			if(DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(),dateTag) == 1 && userVaccineDose.getDoseId() != doseId) {
				tempList.add(userVaccineDose);
			}
		}
		// Follow-on doses are looked up by predecessor id and city code, then mapped to the
		// child's own records.
		List<VaccineDose> vaccineDoses = database.queryVaccineDoseByPreId(doseId, String.valueOf(userInfo.cityCode));
		for(VaccineDose vaccineDose:vaccineDoses) {
			UserVaccineDose userVaccineDose = database.queryUserVaccineDose(userInfo.child_id, vaccineDose.getDose_id());
			if(DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(), dateTag) == 1) {
				tempList.add(userVaccineDose);
			}
		}
		 // Ids already shifted. Example: gathered ids 12, 15, 12 update dose 12 and dose 15 once
		 // each, so no dose moves by twice the offset.
		 List<Integer> temp = new ArrayList<Integer>();
		// 更新时间计划
		for(int i = 0; i < tempList.size();i ++) {
			UserVaccineDose userVaccineDose = tempList.get(i);
			if(!temp.contains(userVaccineDose.getDoseId())) {
				temp.add(userVaccineDose.getDoseId());
				String date = userVaccineDose.getVaccineDate();
				// Each collected dose moves by the same days value that moved this dose.
				userVaccineDose.setVaccineDate(DateUtils.getVaccineDate(date, (int)days));
				database.updateVaccineDose(userVaccineDose);
			 }
		}			
	}
    /**
     * 初始化 发起询问
     */
    private void initAskView() {
        mPieChart = (ImageView) findViewById(R.id.my_piechart);
        mPieChart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(getApplicationContext(), "A0207");
                StatService.trackCustomEvent(VaccineDetailActivity.this, "A0207");
                // A user who is not logged in is sent to login, and the question screen does not
                // open on that click.
                if(!userSharePrefence.isLogin()){
            		startActivity(new Intent(getApplicationContext(),LoginActivity.class));
            	}else{
            		Intent intent = new Intent(getApplicationContext(), QASubmitActivity.class);
                    intent.putExtra("vaccine_name", vaccine_name);
                    intent.putExtra("vaccine_id", vaccineId);
                    // Tags are attached only once the vaccine record has loaded. Example: "12,
                    // 7,x" becomes [12, 7, 0], because each part is trimmed and any part that
                    // fails to parse is stored as 0.
                    if(vaccine!=null && !TextUtils.isEmpty(vaccine.getTags())){
                    	String[] tags=vaccine.getTags().split(",");
                    	long[] tagsLong=new long[tags.length];
                    	Log.v("submit", "tags:"+vaccine.getTags());
                    	for(int i=0;i<tags.length;i++){
                    		try{
                    			Log.v("submit", " longStr:"+tags[i].trim());
                        		tagsLong[i]=Long.parseLong(tags[i].trim());
                        		Log.v("submit", " longStr:"+tags[i].trim());
                    		}catch(Exception e){
                    			tagsLong[i]=0;
                    		}
                    		
                    	}
                    	intent.putExtra("default_tags", tagsLong);
                    }
                    startActivity(intent);
            	}
            }
        });
    }

    /**
     * 初始化 相关医院，任务管理等
     */
    private void initRelateView() {
		gridView=(ScrollGridView) findViewById(R.id.grid);
    	// The adapter must exist before ininFuncQuery, which ends by calling notifyDataSetChanged
    	// on it.
    	queryAdapter=new GridLauncherAdapter(this, functions, R.layout.vaccine_info);
    	gridView.setAdapter(queryAdapter);
    	ininFuncQuery();
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String action=functions.get(position).action;
				Intent intent = new Intent(functions.get(position).action);
				 Log.v("position", "pos:"+position);
					// Positions are tied to the array order. Position 0 passes precautions,
					// adverse reactions and contraindications to VaccineDetailNextActivity.
					// Position 1 searches Q&A by tag name. Position 4 opens full library details.
					// Positions 2, 3 and 5 are handled below.
					if(position == 1){  // 相关问答
						if(vaccine!=null){
							Log.v("position", "name:"+vaccine.getTagsName());
							Intent intent1 = new Intent(VaccineDetailActivity.this,QASearchResultListActivity.class);
							intent1.putExtra("key", vaccine.getTagsName());
							intent1.putExtra(QASearchResultListActivity.PARAM_WORD, "tags");
							intent1.putExtra(QASearchResultListActivity.FUNC, Constans.FunctionTagTable.getQuestionListByTag);
							startActivity(intent1);
						}
					}else if(position == 0){
						if(vaccine!=null){
							MobclickAgent.onEvent(getApplicationContext(), "A0205");
							StatService.trackCustomEvent(getApplicationContext(), "A0205");
							intent = new Intent(VaccineDetailActivity.this, VaccineDetailNextActivity.class);
							intent.putExtra("precautions", vaccine.getPrecautions());
							intent.putExtra("adverseReactions", vaccine.getAdverseReactions());
							intent.putExtra("contraindications", vaccine.getContraindications());
							startActivity(intent);
						}
					}else if(position ==4 && vaccine!=null){  //疫苗详情
						MobclickAgent.onEvent(getApplicationContext(), "A0204");
						StatService.trackCustomEvent(getApplicationContext(), "A0204");
						intent = new Intent(VaccineDetailActivity.this, VaccineLibraryDetailsActivity.class);
                    	intent.putExtra("vaccine_id", getIntent().getIntExtra("vaccineId", 0));
                    	intent.putExtra("vaccineDesc", getIntent().getStringExtra("vaccineDesc"));
                    	intent.putExtra("jianjie", vaccine.getVaccineType());
                    	intent.putExtra("yufang", vaccine.getProphylaxis());
                    	intent.putExtra("huli", vaccine.getNurse());
                    	intent.putExtra("duixiang", vaccine.getObject());
                    	intent.putExtra("chengxu", vaccine.getMycx());
                    	intent.putExtra("buwei", vaccine.getPosition());
                    	intent.putExtra("tujing", vaccine.getPathway());
                    	intent.putExtra("chijiuxing", vaccine.getMycjx());
                    	intent.putExtra("buliang", vaccine.getAdverseReactions());
                    	intent.putExtra("jinji", vaccine.getContraindications());
                    	intent.putExtra("zhuyi", vaccine.getPrecautions());
						startActivity(intent);
					}else{
						// Every remaining branch needs the vaccine record, so until it loads these
						// grid clicks do nothing.
						if(vaccine!=null){
							if(position==5){
								Intent intent1 = new Intent(VaccineDetailActivity.this,VaccineMsgListActivity.class);
								intent1.putExtra("vaccineId", vaccine.getVaccineId());
								startActivity(intent1);
							}else if(position==2){
								Intent intent1 = new Intent(VaccineDetailActivity.this,VaccineRelateActivity.class);
								intent1.putExtra("vaccineId", vaccine.getVaccineId());
								intent1.putExtra("vaccineName", vaccine.getVaccineDesc());
								startActivity(intent1);
							}else if(position==3){
								MobclickAgent.onEvent(getApplicationContext(), "A0208");
								StatService.trackCustomEvent(getApplicationContext(), "A0208");
								Intent intent1 = new Intent(getApplicationContext(),InsiderNoticeActivity.class);
								intent1.putExtra("vaccineId", vaccineId);
								startActivity(intent1);
							}else if(action!=null && !action.equals("")){
								if(action.equals("0")){
									Toast.makeText(getApplicationContext(), "功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
						        }else if(action.equals("1")){
						        	Toast.makeText(getApplicationContext(), "努力添加，敬请期待", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
			}
		}); 
	}
    
    /**
     * Each array item has the form "label,drawableName,action". A single space in the middle field
     * means no icon; otherwise the name is resolved as a drawable resource in this package. An
     * item with fewer than three comma-separated parts throws ArrayIndexOutOfBoundsException.
     */
    private void ininFuncQuery(){
        String[] strAry=getResources().getStringArray(R.array.vaccine_arrays);
        int count=strAry.length;
        for(int i=0;i<count;i++){
            String[] tempAry=strAry[i].split(",");
            LauncherInfo info=new LauncherInfo();
            info.label=tempAry[0];
            if(!" ".equals(tempAry[1])) {
                info.drawable=getResources().getDrawable(getResources().getIdentifier(tempAry[1], "drawable", getPackageName()));
            }
            info.action=tempAry[2];
            functions.add(info);
        }
        queryAdapter.notifyDataSetChanged();

    }

    /**
     * 获取疫苗详情
     */
    private void initVaccineDetailView() {
    	// The response goes to vaccineDetailCallBack, which stores the vaccine record the grid and
    	// the ask icon depend on.
    	new HttpHomeLoadDataTask(this, vaccineDetailCallBack,String.valueOf(vaccineId),true,false,"").execute(new GetVaccinesByIdsRequest(String.valueOf(vaccineId)));
	}

    /**
     * 初始化上个界面传递下来的数据
     */
    private void initViccenceData() {
    	// Runs first because it creates the database helpers and reads userInfo, which every later
    	// query dereferences.
    	database = new DatabaseContentProvider(this);
    	userSharePrefence = new UserSharePrefence(this);
    	operator = new DBUserOperator(this);
        userInfo = operator.findSelector();
    	// A missing extra gives 0, and that 0 is then used as the id in every request and query.
    	vaccineId= getIntent().getIntExtra("vaccineId", 0);  //获取疫苗的ID
    	doseId = getIntent().getIntExtra("doseId", 0);
        vaccineDoseDate = getIntent().getStringExtra("vaccineDate");
        // 保存下原始的时间
        dateTag = vaccineDoseDate;

        vaccineSiteName = getIntent().getStringExtra("vaccineSite");
        
    	vaccine_name = getIntent().getStringExtra("vaccineName");
    	preDoseId = getIntent().getIntExtra("preDoseId", 0);
        vaccineDesc = getIntent().getStringExtra("vaccineDesc");
        doseName=getIntent().getStringExtra("doseName");
        // With no predecessor, userPreVaccineDose stays null, and showStatus treats that as
        // nothing blocking this dose.
        if(preDoseId != 0) {
        	userPreVaccineDose = database.queryUserVaccineDose(userInfo.child_id, preDoseId);
        }
        //最后疫苗接种信息
        MedicalApplication.lastVisitedVaccineId = vaccineId;
        // Static fields are overwritten on every open, so they hold the most recently viewed dose.
        MedicalApplication.lastVisitedVaccineDate = vaccineDoseDate;
        MedicalApplication.lastVisitedVaccineName = vaccine_name;
	}
    
    /**
     * 加载头部
     */
	private void initTitleView() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
        titleView.setTitle("疫苗详情");
        
        View left = findViewById(R.id.toptile_left_rel); //左边返回键
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        left.setVisibility(View.VISIBLE);
        
		// The right title button changes vaccination status through finishJieZhong; showStatus
		// decides whether it is visible.
		toptitle_right_rel = findViewById(R.id.toptile_right_rel);
        toptitle_right_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishJieZhong();
            }
        });
        vaccine_status_rl = findViewById(R.id.vaccine_explanation_status);
        vaccine_status = (TextView) findViewById(R.id.vaccine_status);
        
        
        toptitle_right_text = (TextView) titleView.findViewById(R.id.toptitle_btn_right);
        vaccineStatusExplanation = (TextView) findViewById(R.id.vaccine_status_explanation);
        vaccine_status_close = findViewById(R.id.vaccine_status_close);
        // Hides the explanation bar only until the next showStatus call, which may show it again.
        vaccine_status_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vaccine_status_rl.setVisibility(View.GONE);
			}
		});
	}


    /**
     * The percentage is only logged; the label shows the raw completed count. Example: 37 of 120
     * gives 3700 / 120 = 30 by integer division, and an all_cnt of 0 yields 0 instead of dividing
     * by zero.
     */
    private IUpdateData persentCallback=new IUpdateData() {
			
			@Override
			public void updateUi(Object obj) {
				GetVaccinesPersentByIdsResponse response=new GetVaccinesPersentByIdsResponse(obj.toString());
				Log.v("persent", "all:"+response.all_cnt);
				Log.v("persent", "complete:"+response.complete_cnt);
				int complete=response.all_cnt == 0 ? 0 : response.complete_cnt*100/response.all_cnt;
				Log.v("persent", "completePersent:"+complete);
				vaccinePerText.setText("已有"+response.complete_cnt+"人次接种");
		        
			}
			
			// Errors are ignored, and the placeholder text stays.
			@Override
			public void handleErrorData(String msg) {
			}
		};
    
    /**
     *接种状态更新
     */
    private void finishJieZhong() {
		// Status "1", shown as not vaccinated, opens VaccineComplete for a result. Status "0" or
		// "3" asks for confirmation with different warnings, then sets the status back to "1". Any
		// other status does nothing.
		if(userVaccineDose.getVaccineStatus().equals("1")) {
			MobclickAgent.onEvent(getApplicationContext(), "A0202");
			StatService.trackCustomEvent(this, "A0202");

        	Intent intent = new Intent(this, VaccineComplete.class);
        	intent.putExtra("doseId",doseId);
            // The result comes back in onActivityResult under SELECT_HOSPITAL.
            startActivityForResult(intent, SELECT_HOSPITAL);
        } else if(userVaccineDose.getVaccineStatus().equals("0")) {
        	MobclickAgent.onEvent(getApplicationContext(), "A0201");
			StatService.trackCustomEvent(this, "A0201");
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage("您修改此默认完成疫苗接种状态，可能不符合常规接种程序，您确定修改吗？")
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Writes the change and redraws right away, since no other screen is involved.
					userVaccineDose.setVaccineStatus("1");
					database.updateVaccineDose(userVaccineDose);
					showStatus();
				}
			}).create();
			dialog.show();
		} else if(userVaccineDose.getVaccineStatus().equals("3")) {
			MobclickAgent.onEvent(getApplicationContext(), "A0201");
			StatService.trackCustomEvent(this, "A0201");
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage("您修改此疫苗的接种状态，请咨询医生或遵医嘱，您确定修改吗？")
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userVaccineDose.setVaccineStatus("1");
					database.updateVaccineDose(userVaccineDose);
					showStatus();
				}
			}).create();
			dialog.show();
		}
	}
	
	
	/**
	 * Rebuilds the title button, status label, explanation bar and appointment button from the
	 * stored record. Status "1" is shown as not vaccinated. Any other status, or a missing record,
	 * takes the vaccinated branch. Every branch sets toptitle_right_rel's visibility, so nothing
	 * carries over from an earlier call.
	 */
	private void showStatus() {
		userVaccineDose = database.queryUserVaccineDose(userInfo.child_id, doseId);
		if(userVaccineDose != null && userVaccineDose.getVaccineStatus().equals("1")) {
			// The complete-vaccination text is hidden when getVaccineStatus of the plan date
			// against today is positive.
			if(DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(), DateUtils.getCurrentDate()) > 0) {
				toptitle_right_text.setVisibility(View.GONE);
			} else {
				toptitle_right_text.setText(R.string.complete_vaccination);
			}
			vaccine_status.setText("未接种");
			vaccine_status.setTextColor(getResources().getColor(R.color.vaccine_date_textcolor));
			//显示预约按钮
			appointmentButton.setVisibility(View.VISIBLE);
			// With no predecessor, the status can be changed. When the predecessor is still status
			// "1", this dose is blocked: no toggle, no appointment button, and the incomplete
			// explanation shown.
			if(userPreVaccineDose == null) {
				toptitle_right_rel.setVisibility(View.VISIBLE);
				vaccine_status_rl.setVisibility(View.GONE);
			} else if(userVaccineDose != null && userPreVaccineDose.getVaccineStatus().equals("1")){
				toptitle_right_rel.setVisibility(View.INVISIBLE);
				vaccine_status_rl.setVisibility(View.VISIBLE);
				appointmentButton.setVisibility(View.GONE);
				vaccineStatusExplanation.setText(R.string.vaccine_status_incompleted_explanation);
			} else {
				toptitle_right_rel.setVisibility(View.VISIBLE);
				vaccine_status_rl.setVisibility(View.GONE);
			}
			// The overdue notice applies only when the toggle is visible, so a dose blocked by its
			// predecessor never shows as overdue. It reads the visibility that was just set above.
			if(userVaccineDose != null && toptitle_right_rel.getVisibility() == View.VISIBLE && DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(),DateUtils.getCurrentDate()) < 0) {
				vaccine_status_rl.setVisibility(View.VISIBLE);
				vaccineStatusExplanation.setText("已逾期，请及时完成接种或者修改计划时间");
				vaccine_status.setText("已逾期");
				vaccine_status.setTextColor(getResources().getColor(R.color.vaccine_date_textcolor));
			}
		} else {
			toptitle_right_text.setText("修改状态");
			vaccine_status.setText("已接种");
			vaccine_status.setTextColor(getResources().getColor(R.color.vaccine_date_textcolor));
			appointmentButton.setVisibility(View.GONE);
			// Statuses "3" and "0" keep the toggle visible with different explanations. Any other
			// status outside "1", or a missing record, hides both the toggle and the bar.
			if(userVaccineDose != null && "3".equals(userVaccineDose.getVaccineStatus())) {
				toptitle_right_rel.setVisibility(View.VISIBLE);
				vaccine_status_rl.setVisibility(View.VISIBLE);
				appointmentButton.setVisibility(View.GONE);
				vaccineStatusExplanation.setText(R.string.vaccine_status_change_explanation);
			} else if(userVaccineDose != null && "0".equals(userVaccineDose.getVaccineStatus())) {
				toptitle_right_rel.setVisibility(View.VISIBLE);
				vaccine_status_rl.setVisibility(View.VISIBLE);
				vaccineStatusExplanation.setText("宝宝注册时接种时间已过，默认为已经完成");
				vaccine_status.setText("应已接种");
				vaccine_status.setTextColor(getResources().getColor(R.color.vaccine_date_textcolor));
			} else {
				vaccine_status_rl.setVisibility(View.GONE); // 隐藏上面那条解释的条目
				toptitle_right_rel.setVisibility(View.INVISIBLE);
			}
		}
	}

    /**
     * 点击接种完成按钮后的回调
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the VaccineComplete request with RESULT_OK is handled, and its data must carry a
		// vaccineStatus extra. showStatus runs afterwards and sets the title button visibility
		// again from the stored record.
		if(requestCode == SELECT_HOSPITAL && resultCode == RESULT_OK) {
			if(data.getStringExtra("vaccineStatus").equals("0")){
				toptitle_right_rel.setVisibility(View.INVISIBLE);
			}
			showStatus();
		}
	}

    
    /**
     * 疫苗详情接口回调
     */
    private IUpdateData vaccineDetailCallBack=new IUpdateData() {
		
		@Override
		public void updateUi(Object obj) {
			// paseRespones fills response.vaccine from the raw text. The record is then kept for
			// grid clicks and question tags.
			GetVaccinesByIdsResponse response=new GetVaccinesByIdsResponse();
			response.paseRespones(obj.toString());
			Log.v("vaccinedetail","response:"+obj.toString());
			vaccine=response.vaccine;
			CommonIntroduceView introduceView=(CommonIntroduceView) findViewById(R.id.introduce);
			 // Only the type, prophylaxis and nurse texts go to the introduce view; the remaining
			 // eight slots get empty strings.
			 introduceView.setContent(response.vaccine.getVaccineType(), response.vaccine.getProphylaxis(),
					 response.vaccine.getNurse(),"",
					 "","","","","","","");
		
		}
		
		// Errors are ignored, so vaccine stays null and the grid stays inert.
		@Override
		public void handleErrorData(String msg) {
		}
	};
	
	// 选择日期后的回调
    private SelectDate.UpdateCallback dataPickerCallback = new SelectDate.UpdateCallback(){
    	@Override
    	public void callback(final String date) 
    	{
    		// A null choice or the same date does nothing. days is computed before any dialog, so
    		// every confirm handler shifts dependants by the same amount. A negative value gets
    		// the no-advance warning; otherwise the weekday chooses between the weekend warning
    		// and a plain confirmation.
    		if(date != null && !date.equals(vaccineDoseDate)) {
    			final int days = (int)DateUtils.getDays(date, vaccineDoseDate);
    			if(days < 0) {//修改提醒
    				AlertDialog dialog = new AlertDialog.Builder(VaccineDetailActivity.this)
    				.setTitle("提醒")
    				.setMessage("亲，疫苗接种可以推后但不能提前，您确认这样修改吗？")
    				.setNegativeButton("取消", null)
    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// On confirm, the field, the label and this dose's record are updated
    						// before updateUserVaccineDose shifts the dependants. Cancel leaves
    						// everything unchanged.
    						vaccineDoseDate = date;
    						vaccineDateText.setText(DateUtil.getStringByFormatZhongWen(vaccineDoseDate));
    						userVaccineDose.setVaccineDate(vaccineDoseDate);
    						database.updateVaccineDose(userVaccineDose);// 更新本剂疫苗时间
    						updateUserVaccineDose(days);
    					}
    				}).create();
    				dialog.show();
    			} else { // 周末修改
    				// 获取所选日期是星期几
    				Calendar cal = Calendar.getInstance();
    				cal.setTime(DateUtils.strToDate(date));
    				int w = cal.get(Calendar.DAY_OF_WEEK);
    				// Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday.
    				if(w == 1 || w == 7) { // 周六或者周日修改
		        		AlertDialog dialog = new AlertDialog.Builder(VaccineDetailActivity.this)
				        .setTitle("提醒")
				        .setMessage("亲，您选择的日期是周末，保健科可能不上班哦，您确认这样修改吗？")
				        .setNegativeButton("取消", null)
				        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

				          @Override
				          public void onClick(DialogInterface dialog, int which) {
				        	  vaccineDoseDate = date;
				    		  vaccineDateText.setText(DateUtil.getStringByFormatZhongWen(vaccineDoseDate));
				    		  userVaccineDose.setVaccineDate(vaccineDoseDate);
				    		  database.updateVaccineDose(userVaccineDose);// 更新本剂疫苗时间
				    		  updateUserVaccineDose(days);
				          }
				        }).create();
				        dialog.show();
    				} else {// 普通修改提醒
    					AlertDialog dialog = new AlertDialog.Builder(VaccineDetailActivity.this)
    					.setTitle("提醒")
    					.setMessage("是否确定修改时间？")
    					.setNegativeButton("取消", null)
    					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							vaccineDoseDate = date;
    							vaccineDateText.setText(DateUtil.getStringByFormatZhongWen(date));
    							userVaccineDose.setVaccineDate(date);
				    		  	database.updateVaccineDose(userVaccineDose);// 更新本剂疫苗时间
				    		  	updateUserVaccineDose(days);
    						}
    					}).create();
    					dialog.show();
    				}
    				
    			}
    		}
    	}
     }; 
     
     /**
      * Asks the server whether this child can book, then routes by the iscanappoint code. Codes
      * "2" and "3" open registration, and "3" also passes the server message. Codes "0", "1" and
      * "4" first fetch the last reservation order to choose between the selection screen and the
      * reservation list.
      */
     private void checkCanAppointment(){
    	 DBUserOperator userOperator = new DBUserOperator(this);
	     UserInfo userInfo = userOperator.findSelector();
	     // The child id comes from a fresh read of the selected user and is used for both
	     // requests.
	     final  String client_id=userInfo.child_id;
	     new HttpHomeLoadDataTask(this, new IUpdateData() {
				
			   @Override
			   public void updateUi(Object obj) {
				   try {
					   JSONObject jsonObject=new JSONObject(obj.toString());
					   // data is final so the nested order callbacks can read the org fields. A
					   // missing data object and an empty iscanappoint both end in the parse-error
					   // toast.
					   final JSONObject data=jsonObject.getJSONObject("data");
					   String msg=jsonObject.optString("msg", "");
					   final String iscanappoint=data.optString("iscanappoint", "");
					   if(TextUtils.isEmpty(iscanappoint)){
						   throw new JSONException("");
					   }
					   if("2".equals(iscanappoint)){
						   Intent intent=new Intent(VaccineDetailActivity.this, ReservationRegistActivity.class);
						   intent.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
						   intent.putExtra("vaccineName", getIntent().getStringExtra("vaccineName"));
						   intent.putExtra("doseName", getIntent().getStringExtra("doseName"));
						   startActivity(intent);
					   }else if("3".equals(iscanappoint)){
						   Intent intent=new Intent(VaccineDetailActivity.this, ReservationRegistActivity.class);
						   intent.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
						   intent.putExtra("vaccineName", getIntent().getStringExtra("vaccineName"));
						   intent.putExtra("doseName", getIntent().getStringExtra("doseName"));
						   intent.putExtra("msg", msg);
						   startActivity(intent);
					   }else if("0".equals(iscanappoint)){
						   new HttpHomeLoadDataTask(VaccineDetailActivity.this, new IUpdateData() {
							
							@Override
							public void updateUi(Object obj) {
								try {
									JSONObject jsonObject=new JSONObject(obj.toString());
									String obString=jsonObject.getString("data");
									ReservationLastOrder order=JSON.parseObject(obString, ReservationLastOrder.class);
									// A null parsed order opens nothing.
									if(order!=null){
										// Code "0" opens the selection screen only when both order
										// numbers are empty. Example: order_num "A1" with an empty
										// pe_order_num goes to the list here.
										if(TextUtils.isEmpty(order.getOrder_num()) && TextUtils.isEmpty(order.getPe_order_num())){
											Intent intent1=new Intent(VaccineDetailActivity.this, ReservationSelectInitActivity.class);
											intent1.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
											intent1.putExtra("org_id", data.optString("org_id",""));
											intent1.putExtra("org_name", data.optString("org_name",""));
											intent1.putExtra("org_notice", data.optString("org_notify",""));
											intent1.putExtra("vaccineName", getIntent().getStringExtra("vaccineName"));
											intent1.putExtra("doseName", getIntent().getStringExtra("doseName"));
											intent1.putExtra("iscanappoint", iscanappoint);
											startActivity(intent1);
										}else{
											//已预约 直接到列表页
											startActivity( new Intent(VaccineDetailActivity.this, BabyReservationListActivity.class));
										}
									}
								} catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}
							
							@Override
							public void handleErrorData(String msg) {
								Toast.makeText(VaccineDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						},"",false, true,"").execute(new GetLastReservationOrderRequest(client_id));
						   
					   }else if("1".equals(iscanappoint)){
						   new HttpHomeLoadDataTask(VaccineDetailActivity.this, new IUpdateData() {
								
								@Override
								public void updateUi(Object obj) {
									try {
										JSONObject jsonObject=new JSONObject(obj.toString());
										String obString=jsonObject.getString("data");
										ReservationLastOrder order=JSON.parseObject(obString, ReservationLastOrder.class);
										if(order!=null){
											// Code "1" is the other way round: the list opens only
											// when both numbers are present, so "A1" with an empty
											// pe_order_num goes to the selection screen.
											if(!TextUtils.isEmpty(order.getOrder_num()) && !TextUtils.isEmpty(order.getPe_order_num())){
												//已预约 直接到列表页
												startActivity( new Intent(VaccineDetailActivity.this, BabyReservationListActivity.class));
											}else{
												Intent intent1=new Intent(VaccineDetailActivity.this, ReservationSelectInitActivity.class);
												intent1.putExtra("doseId", getIntent().getIntExtra("doseId", 0));
												intent1.putExtra("org_id", data.optString("org_id",""));
												intent1.putExtra("org_name", data.optString("org_name",""));
												intent1.putExtra("org_notice", data.optString("org_notify",""));
												intent1.putExtra("vaccineName", getIntent().getStringExtra("vaccineName"));
												intent1.putExtra("doseName", getIntent().getStringExtra("doseName"));
												intent1.putExtra("iscanappoint", iscanappoint);
												startActivity(intent1);
											}
										}
									} catch (JSONException e) {
										handleErrorData("数据存在异常");
									}
								}
								
								@Override
								public void handleErrorData(String msg) {
									Toast.makeText(VaccineDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							},"",false, true,"").execute(new GetLastReservationOrderRequest(client_id));
					   }else if("4".equals(iscanappoint)){//去列表页
						   new HttpHomeLoadDataTask(VaccineDetailActivity.this, new IUpdateData() {
								
								@Override
								public void updateUi(Object obj) {
									try {
										JSONObject jsonObject=new JSONObject(obj.toString());
										String obString=jsonObject.getString("data");
										ReservationLastOrder order=JSON.parseObject(obString, ReservationLastOrder.class);
										if(order!=null){
											// Code "4" opens the list when either number is
											// present; with neither, nothing opens.
											if(!TextUtils.isEmpty(order.getOrder_num()) || !TextUtils.isEmpty(order.getPe_order_num())){
												//已预约 直接到列表页
												startActivity( new Intent(VaccineDetailActivity.this, BabyReservationListActivity.class));
											}
										}
									} catch (JSONException e) {
										handleErrorData("数据存在异常");
									}
								}
								
								@Override
								public void handleErrorData(String msg) {
									Toast.makeText(VaccineDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							},"",false, true,"").execute(new GetLastReservationOrderRequest(client_id));
						   
					   }
				   } catch (JSONException e) {
					   // Parse failures reuse this callback's own toast path, so the user sees one
					   // message whatever field was bad.
					   handleErrorData("数据存在异常");
				   }
			   }
			
				@Override
				public void  handleErrorData(String msg) {
					Toast.makeText(VaccineDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			   }
		},"",false, true,"").execute(new CanAppointmentRequest(client_id));
     }

}
