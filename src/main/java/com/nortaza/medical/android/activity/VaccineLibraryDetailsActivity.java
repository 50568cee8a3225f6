/*
 * Shows one vaccine, given by the vaccine_id extra, in two tabs: a detail view and a product list.
 * The details come from eleven intent extras, or from a GetVaccinesByIdsRequest handled by
 * detailCallback when those extras are absent or isRelate is set. updateData requests the
 * products; productsCallback fills the list, grows it to its full content height with
 * setListViewHeight and picks the starting tab. setJieshaoStatus and setRelateStatus switch tabs
 * and share the relateStatus flag.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.ProductAdapter;
import com.nortaza.medical.android.client.vaccine.view.CommonIntroduceView;
import com.nortaza.medical.android.model.Vaccine;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.net.GetVaccinesByIdsRequest;
import com.nortaza.medical.android.net.GetVaccinesByIdsResponse;
import com.nortaza.medical.android.net.GetVaccinesPersentByIdsRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.QueryProducByVaccineResponse;
import com.nortaza.medical.android.net.QueryProducByVaccineResquest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VaccineLibraryDetailsActivity extends BaseActivity implements View.OnClickListener{
	private int vaccine_id;
	private String vaccineDesc;
	private ListView listView;
	private View jieshaoRadio;
	private View jieshaoBottomLine;
	private View relateRadio;
	private View relateBottomLine;
	/**
	 * True while the relate tab (the product layout) is shown; it starts false, which matches the
	 * jieshao tab.
	 */
	private boolean relateStatus = false;
	private TextView jieshaoTv;
	private TextView relateTv;
	private View jieshaoMain;
	private View relateMain;
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("A0307");
		StatService.trackBeginPage(this, "A0307");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0307");
		StatService.trackEndPage(this, "A0307");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_library_details);
		Intent intent = getIntent();
		// 0 when the extra is missing; every request on this page is built from it.
		vaccine_id = intent.getIntExtra("vaccine_id",0);
		vaccineDesc = intent.getStringExtra("vaccineDesc");
		// initView assigns listView and initRadio finds the tab views. Both must run before
		// updateData's response reaches productsCallback, which uses them.
		initView();
		initRadio();
		updateData();
	}
	private void initRadio(){
		jieshaoRadio = findViewById(R.id.jieshao_radio);
		jieshaoBottomLine = findViewById(R.id.jieshao_bottom_line);
		relateRadio = findViewById(R.id.relate_radio);
		relateBottomLine = findViewById(R.id.relate_bottom_line);
		
		jieshaoTv = (TextView)findViewById(R.id.jieshao_tv);
		relateTv = (TextView)findViewById(R.id.relate_tv);
		
		jieshaoMain = findViewById(R.id.detail);
		relateMain = findViewById(R.id.product_layout);
		
		// Both tab clicks go through the status methods, so tapping the tab already shown changes
		// nothing.
		jieshaoRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setJieshaoStatus();
			}
		});
		
		relateRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRelateStatus();
			}
		});
	}
	private void setJieshaoStatus(){
		// Runs only while the relate tab is showing. It hides the product layout, shows the detail
		// view, and moves the underline and highlight color to the jieshao tab.
		if(relateStatus){
			relateStatus = false;
			jieshaoRadio.setBackgroundColor(getResources().getColor(R.color.white));
			jieshaoBottomLine.setVisibility(View.VISIBLE);
			relateRadio.setBackgroundColor(getResources().getColor(R.color.white));
			relateBottomLine.setVisibility(View.GONE);
			
			jieshaoTv.setTextColor(getResources().getColor(R.color.vaccine_library_line));
			relateTv.setTextColor(getResources().getColor(R.color.dark_gray));
			
			relateMain.setVisibility(View.GONE);
			jieshaoMain.setVisibility(View.VISIBLE);
		}
	}
	private void setRelateStatus(){
		// Mirror of setJieshaoStatus: runs only while the jieshao tab is showing and switches the
		// page to the product layout.
		if(!relateStatus){
			relateStatus = true;
			relateRadio.setBackgroundColor(getResources().getColor(R.color.white));
			relateBottomLine.setVisibility(View.VISIBLE);
			jieshaoRadio.setBackgroundColor(getResources().getColor(R.color.white));
			jieshaoBottomLine.setVisibility(View.GONE);
			
			relateTv.setTextColor(getResources().getColor(R.color.vaccine_library_line));
			jieshaoTv.setTextColor(getResources().getColor(R.color.dark_gray));
			
			jieshaoMain.setVisibility(View.GONE);
			relateMain.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		CommonTitleView titlebar = (CommonTitleView) findViewById(R.id.title);
		titlebar.setTitle(vaccineDesc);

		TextView view1 = (TextView)findViewById(R.id.toptitle_btn_left);
		
		View toptitle_rel = findViewById(R.id.toptile_left_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		// With isRelate set, a GetVaccinesPersentByIdsRequest is sent. Its callback only parses
		// and logs the response, and its error handler does nothing.
		if(getIntent().getBooleanExtra("isRelate", false)){
			final String id = String.valueOf(vaccine_id);
			HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this, new IUpdateData() {
				
				@Override
				public void updateUi(Object content) {
					GetVaccinesByIdsResponse response = new GetVaccinesByIdsResponse();
					response.paseRespones(content.toString());
					Log.v("vaccinedetail", "response:"+content.toString());
					Vaccine vaccine = response.vaccine;
				}
				
				@Override
				public void handleErrorData(String errorNo) {
					
				}
			}, id, true, false, "");
			task.execute(new GetVaccinesPersentByIdsRequest(id));
		}
			CommonIntroduceView commonIntroduceView = (CommonIntroduceView)findViewById(R.id.introduce);
			// The eleven extras go to setContent in the same order as the fields detailCallback
			// reads from the server. isRelate forces the server path even when the extras are
			// present.
			if(getIntent().hasExtra("jianjie") && !getIntent().getBooleanExtra("isRelate", false)){
				commonIntroduceView.setContent(
						getIntent().getStringExtra("jianjie"),getIntent().getStringExtra("yufang"),getIntent().getStringExtra("huli"),
						getIntent().getStringExtra("duixiang"),getIntent().getStringExtra("chengxu"),getIntent().getStringExtra("buwei"),
						getIntent().getStringExtra("tujing"),getIntent().getStringExtra("chijiuxing"),getIntent().getStringExtra("buliang"),
						getIntent().getStringExtra("jinji"),getIntent().getStringExtra("zhuyi"));
			}else{
				getDetail();
			}
			listView = (ListView)findViewById(R.id.product_list);
			// No adapter is set yet, so this call returns at once; productsCallback repeats it
			// after filling the list.
			setListViewHeight(listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row is a VaccineInfo; its ymcp_id and this page's title text are passed
					// to VaccineLibraryIntroductActivity.
					VaccineInfo info = (VaccineInfo)listView.getItemAtPosition(position);
					Intent intent = new Intent(VaccineLibraryDetailsActivity.this,VaccineLibraryIntroductActivity.class);
					intent.putExtra("ymcp_id", info.ymcp_id);
					intent.putExtra("vaccineDesc", vaccineDesc);
					VaccineLibraryDetailsActivity.this.startActivity(intent);
				}
			});
	}
	private void getDetail(){
		GetVaccinesByIdsRequest request = new GetVaccinesByIdsRequest(String
				.valueOf(vaccine_id));
		String fromIntent = "";
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this, detailCallback,
				String.valueOf(vaccine_id), true, false, fromIntent);
		task.execute(request);
	}
	
	/**
	 * Fills the detail view from response.vaccine. handleErrorData is empty, so on failure the
	 * view keeps what the layout shows.
	 */
	private IUpdateData detailCallback = new IUpdateData() {
		
		@Override
		public void updateUi(Object content) {
			GetVaccinesByIdsResponse response = new GetVaccinesByIdsResponse();
			response.paseRespones(content.toString());
			CommonIntroduceView commonIntroduceView = (CommonIntroduceView)findViewById(R.id.introduce);
			commonIntroduceView.setContent(
					response.vaccine.getVaccineType(),response.vaccine.getProphylaxis(),response.vaccine.getNurse(),
					response.vaccine.getObject(),response.vaccine.getMycx(),response.vaccine.getPosition(),
					response.vaccine.getPathway(),response.vaccine.getMycjx(),response.vaccine.getAdverseReactions(),
					response.vaccine.getContraindications(),response.vaccine.getPrecautions());
		}
		
		@Override
		public void handleErrorData(String errorNo) {
			
		}
	};
	
	private void updateData(){
		QueryProducByVaccineResquest request = new QueryProducByVaccineResquest();
		request.vaccine_id = vaccine_id;
		String fromIntent = "";
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this, productsCallback,
				String.valueOf(vaccine_id), true, true, fromIntent);
		task.execute(request);
	}
	
	IUpdateData productsCallback = new IUpdateData() {
		
		@Override
		public void updateUi(Object content) {
			QueryProducByVaccineResponse response = new QueryProducByVaccineResponse();
			response.paseRespones(content.toString());
			// With an empty list nothing changes, and the tabs keep their initial state.
			if(!response.list.isEmpty()){
				findViewById(R.id.product_layout).setVisibility(View.VISIBLE);
				listView.setAdapter(new ProductAdapter(VaccineLibraryDetailsActivity.this, response.list));
				setListViewHeight(listView);
				if(getIntent().getBooleanExtra("isRelate", false)){
					// relateStatus starts false, which would make setJieshaoStatus do nothing, so
					// it is set to true first to force the jieshao tab's styling. Without
					// isRelate, the product tab opens first.
					relateStatus = true;
					setJieshaoStatus();
				}else{
					setRelateStatus();
				}
			}
		}
		
		@Override
		public void handleErrorData(String errorNo) {
			
		}
	};
	/**
	 * Sets the list's layout height to the sum of its rows' heights, so every row shows without
	 * the list scrolling.
	 */
	public static void setListViewHeight(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null)   
            return;    
          
        // 以最大可用高度测量每一项
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;   
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {   
            View listItem = listAdapter.getView(i, null, listView);  
            // Width spec 0 is UNSPECIFIED with size 0. Height uses AT_MOST with Integer.MAX_VALUE
            // >> 2, the largest size that fits beside MeasureSpec's two mode bits, so each row
            // reports its full natural height.
            listItem.measure(0, expandSpec);
            totalHeight += listItem.getMeasuredHeight();   
        }   
          
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Adds one divider between each pair of rows plus 5 pixels. Example: 3 rows of 100 px with
        // a 2 px divider give 300 + 2*2 + 5 = 309.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+5;   
        listView.setLayoutParams(params);   
    }
	
	@Override
	public void onClick(View v) {
		// Only the back area is handled here; tapping it closes the page.
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			this.finish();
			break;
		}
	}
}
