/*
 * Shows a doctor's header card above a paged, pull-to-refresh list of user assessments. onCreate
 * takes the doctor from the intent's "bundle" extra, and initView binds the views, fills the
 * header and sends the first page request. A pull-down goes back to page 0 and replaces the list,
 * while a pull-up moves to the next page and appends to it. requestUserAssessments sends curPage,
 * pageSize and user_id, and its callback reads the isPulltoRefreash flag to decide between
 * replacing and appending.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.adapter.UserAssessmentAdapter;
import com.nortaza.medical.android.client.askdoctor.bean.DoctorDetailInfomation;
import com.nortaza.medical.android.client.askdoctor.bean.UserAssessment;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class DocPingjiaActivity extends Activity implements View.OnClickListener{

	private DoctorDetailInfomation mInfomation;

	private ImageView iv_big_photo;
    private TextView tv_name;
    private TextView tv_title;
    private ImageView iv_certifited;
    private TextView tv_hospital;
    private TextView tv_keshi;
    private TextView tv_zonghe;
    private TextView tv_score;
    private RatingBar rb_score;
    private PullToRefreshListView listView;
    private UserAssessmentAdapter adapter;
	private ImageLoader mImageLoader;
	private String mUserId;
    /**
     * Zero-based page index sent as "curPage". A pull-down resets it to 0 and a pull-up adds 1
     * before the request is sent.
     */
    private static int curPage = 0;
	private static int pageSize = 20;
	/**
	 * Chooses how the next response is used: true replaces the adapter's data, false appends to
	 * it. Each pull sets it before its request, and an appended response sets it back to true.
	 */
	private boolean isPulltoRefreash=true;
	
	private CommonTitleView mtitle;
	private RelativeLayout mTopLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_pingjia);
		Bundle bundle=getIntent().getBundleExtra("bundle");
		// Only the header uses the doctor. The list is keyed by the separate "user_id" string
		// extra read in initView.
		mInfomation=(DoctorDetailInfomation) bundle.getSerializable("doctor");
	    initView();
	}

	private void initView() {
		iv_big_photo=(ImageView) findViewById(R.id.iv_big_photo);
	    tv_name=(TextView) findViewById(R.id.tv_name);
	    tv_title=(TextView) findViewById(R.id.tv_title);
	    iv_certifited=(ImageView) findViewById(R.id.iv_certifited);
	    tv_hospital=(TextView) findViewById(R.id.tv_hospital);
	    tv_keshi=(TextView) findViewById(R.id.tv_keshi);
	    tv_zonghe=(TextView) findViewById(R.id.tv_zonghe);
	    tv_score=(TextView) findViewById(R.id.tv_score);
	    rb_score=(RatingBar)findViewById(R.id.rb_score);
		listView = (PullToRefreshListView) findViewById(R.id.lv_pingjia);
		mUserId=getIntent().getStringExtra("user_id");
		
		//初始化title
		mtitle = (CommonTitleView) findViewById(R.id.title);
		mtitle.setTitle("用户评价");
		mtitle.setTitleWhite();
		mTopLeft = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		mTopLeft.setVisibility(View.VISIBLE);
		mTopLeft.setOnClickListener(this);
		adapter=new UserAssessmentAdapter();
		// the page counter is static, so start each screen from the first page
		curPage = 0;
        // The first load runs with the flag still true, so its response calls setData and attaches
        // the adapter to the list.
        requestUserAssessments();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {                    
			     @Override
				 public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				    curPage = 0;
				    isPulltoRefreash=true;
				    requestUserAssessments();
				 }                    
                  @Override
				 public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					 curPage++;
					 isPulltoRefreash=false;
					 requestUserAssessments();
			  }
		 });
		mImageLoader = new ImageLoader(DocPingjiaActivity.this,
				R.drawable.user_ask_photo, null);
		mImageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
			@Override
			public void onLoadingStarted() {
			}
			@Override
			public void onLoadingFailed(FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(ImageView imageView,
					Bitmap loadedImage) {
				// The corner radius is half the bitmap width, so a square 180px image gets radius
				// 90 and is drawn as a circle.
				imageView.setImageBitmap(ImageLoader.getRoundCorner(
						loadedImage, loadedImage.getWidth() / 2));
			}
			@Override
			public void onLoadingCancelled() {
			}
		});
		// Without a doctor the header views keep their layout defaults, but the assessment list
		// still loads.
		if (null != mInfomation) {
			mImageLoader.displayImageRound(mInfomation.getPhoto(),
					iv_big_photo, 90);
			tv_name.setText(mInfomation.getName());
			tv_title.setText(mInfomation.getTitleName());
			tv_hospital.setText(mInfomation.getOrgName());
			tv_keshi.setText(mInfomation.getServiceZlks());
			// The score must parse as a float; for example "4.5" shows "4.5分" and sets the bar to
			// 4.5 stars. An empty or null score leaves both the text and the bar untouched.
			if(!TextUtils.isEmpty(mInfomation.getScore())){
				tv_score.setText(mInfomation.getScore()+"分");
				rb_score.setRating(Float.valueOf(mInfomation.getScore()));
			}
		}
		
	}
	
	private void requestUserAssessments(){
		NortazaMedicalRequest request=new NortazaMedicalRequest(Constans.FunctionTagTable.envluationlistbydoctorid);
		request.safePutParams("curPage", String.valueOf(curPage));
		request.safePutParams("pageSize", String.valueOf(pageSize));
		request.safePutParams("user_id", mUserId);
		// The request runs asynchronously, so curPage and isPulltoRefreash are read again when the
		// callback runs, not when the request was built.
		HttpHomeLoadDataTask mTask = new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object result) {
				Log.d(DoctorDetailActivity.class.getSimpleName(), "requestUserAssessments "+(result.toString()));
				// Takes the "data" field of the JSON response and parses it as an array of
				// UserAssessment.
				String jsonData=JSON.parseObject(result.toString()).getString("data");
				List<UserAssessment> list=new ArrayList<UserAssessment>(JSONArray.parseArray(jsonData, UserAssessment.class));
				// Stops the pull indicator before the list changes, so the spinner ends whichever
				// branch runs.
				listView.onRefreshComplete();
				// Trace: a pull-up from page 0 sets curPage to 1 and the flag to false, so page 1
				// is appended and the flag returns to true for the next pull-down.
				if(isPulltoRefreash){
			     	adapter.setData(list);
				    listView.setAdapter(adapter);
				}else{
					adapter.appendData(list);	
					adapter.notifyDataSetChanged();
					isPulltoRefreash=true;
				}
			}
			@Override
			public void handleErrorData(String msg) {
				 listView.onRefreshComplete();
				// For example, a failed pull-up that had moved from page 1 to page 2 drops back to
				// 1. A failed pull-down or first load leaves the page at 0.
				if(!isPulltoRefreash && curPage > 0){
					// the page was not loaded, so the next pull-up asks for it again
					curPage--;
				}
				Log.d(DoctorDetailActivity.class.getSimpleName(), "requestUserAssessments "+(msg));

			}
		}, null, false, false, null);

		mTask.execute(request);
		}

	@Override
	public void onClick(View v) {
		// The only view registered with this listener is the top-left back area, so any click here
		// closes the screen.
		finish();
		
	}
}
