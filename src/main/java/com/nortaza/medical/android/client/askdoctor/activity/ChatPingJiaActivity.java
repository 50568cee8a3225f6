/*
 * Lets the user rate a doctor after a consultation. On create it fetches the doctor's profile for
 * the "userId" extra and fills the header. A rating bar and a grid of stock phrases feed the
 * comment box. Submitting checks that a rating was given and the comment is not empty, then posts
 * consultId, score and content. A true "data" in the reply returns RESULT_OK with the score and
 * closes the screen.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.DoctorDetailInfomation;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatPingJiaActivity extends Activity implements View.OnClickListener{
	private List<String> list;
	private GridView rv_pingjia;
	private CommonTitleView mTitle;
	private RelativeLayout mTopLeft;
	private ImageView iv_big_photo;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_hospital;
	private TextView tv_keshi;
	private ImageView iv_certifited;
	private EditText tv_pingjia;
	private Button brn_commit;
	private MyAdapter adapter;
	private RatingBar rb_score;
	/**
	 * String form of the last rating, sent as "score" and returned to the caller; empty until the
	 * bar is moved.
	 */
	private String score = "";
	/**
	 * 100 marks "not yet rated"; the rating listener overwrites it, and onClick refuses to submit
	 * while it is still 100.
	 */
	private float grade = 100;
	private TextView mTvScore;
	private DoctorDetailInfomation mDoctorInfo;
	private String mUserId;
	private ImageLoader imageloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_ping_jia);
		// ask_icon is the placeholder the image loader uses for the doctor photo.
		imageloader = new ImageLoader(this, R.drawable.ask_icon, null);
		mUserId = getIntent().getStringExtra("userId");
		// The profile request starts before initView looks up the views that its callback fills.
		requestPingJia();
		// Fills the phrase list before initView hands it to the grid adapter.
		initBtn();
		initView();
	}

	private void initBtn() {
		list = new ArrayList<String>();
		list.add("耐心细致");
		list.add("妙手回春");
		list.add("非常敬业");
		list.add("医术一般");
		list.add("医术高明");
		list.add("态度非常好");
	}

	private void initView() {
		mTitle = (CommonTitleView) findViewById(R.id.title);
		mTitle.setTitle("评价对话");
		mTopLeft = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		mTopLeft.setVisibility(View.VISIBLE);
		mTopLeft.setOnClickListener(this);
		iv_big_photo = (ImageView) findViewById(R.id.iv_big_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_certifited = (ImageView) findViewById(R.id.iv_certifited);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		rb_score = (RatingBar)findViewById(R.id.rb_score);
		mTvScore = (TextView) findViewById(R.id.tv_score);

		rv_pingjia = (GridView) findViewById(R.id.rv_pingjia);
		adapter = new MyAdapter();
		rv_pingjia.setAdapter(adapter);
		tv_pingjia = (EditText) findViewById(R.id.tv_pingjia);
		brn_commit = (Button) findViewById(R.id.btn_commit);
		
		/*
		 * 评分条  文字描述
		 */
		
		rb_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Example: a rating of 3.5 gives score "3.5" and the label "3.5分".
				score =  rating+"";
				mTvScore.setText(rating + "分");
				grade = rating;
			}
		});
		

		rv_pingjia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String pingjia = tv_pingjia.getText().toString();
				// Phrases are joined with commas: an empty box plus the first phrase gives "耐心细致",
				// and a second tap then gives "耐心细致,妙手回春". Tapping the same phrase again appends
				// it again.
				if("".equals(pingjia)){
					tv_pingjia.setText(pingjia + list.get(position));
				}else{
					tv_pingjia.setText(pingjia + "," + list.get(position));
				}
				
			}
		});

		brn_commit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toptile_left_rel:
				onBackPressed();
				break;
			case R.id.btn_commit:
				// Checks run in order, rating first and then comment; the evaluation is sent only
				// when both pass.
				if(grade==100){
					Toast.makeText(getApplicationContext(), "您还没有评分哦", Toast.LENGTH_SHORT).show();
					String string=tv_pingjia.getText().toString();
					break;
				}else if(tv_pingjia.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入评价后再提交", Toast.LENGTH_SHORT).show();
					break;
				}else{
					commitPingJia();
				}
				break;
		}
	}

	private void requestPingJia(){
		// Fetches the doctor's profile by the user id passed in the intent.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getdoctorinfo4user);
		request.safePutParams("user_id",mUserId);
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object object) {
				// The reply's "data" object is mapped onto DoctorDetailInfomation with fastjson
				// before the header views are filled.
				JSONObject result = JSON.parseObject(object.toString());
				mDoctorInfo = result.getObject("data", DoctorDetailInfomation.class);
				tv_name.setText(mDoctorInfo.getName());
				tv_title.setText(mDoctorInfo.getTitleName());
				tv_hospital.setText(mDoctorInfo.getOrgName());
				tv_keshi.setText(mDoctorInfo.getServiceZlks());
				imageloader.displayImageRound(mDoctorInfo.getPhoto(),iv_big_photo,90);
			}
			@Override
			public void handleErrorData(String info) {

			}
		}, null, false, false,null).execute(request);
	}


	private void commitPingJia() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.envluateconsult);
		// consultId comes straight from the intent extras, not from the loaded profile.
		request.safePutParams("consultId", getIntent().getStringExtra("consultId"));
		request.safePutParams("score", score+"");
		request.safePutParams("content",tv_pingjia.getText().toString());
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object response) {
				try {
					org.json.JSONObject mobj = new org.json.JSONObject(response.toString());
					// optBoolean returns false when "data" is missing or not a boolean, so such
					// replies show the failure toast.
					if (mobj.optBoolean("data")) {
						Intent intent = new Intent();
						// The caller receives the rating as the "score" string together with
						// RESULT_OK.
						intent.putExtra("score",score);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}else {
						Toast.makeText(ChatPingJiaActivity.this,"评价失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void handleErrorData(String info) {

			}
		}, null, false, false,null).execute(request);
	}

	/**
	 * Grid adapter over the phrase list; each row view keeps its TextView in its tag, so recycled
	 * views skip findViewById.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reports no items while list is null.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView tv_btn;
			if(convertView==null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_adapte_item,null);
				tv_btn = (TextView) view.findViewById(R.id.tv_btn);
				view.setTag(tv_btn);
			}else{
				view = convertView;
				tv_btn = (TextView) view.getTag();
			}
			tv_btn.setText(list.get(position));
			return view;
		}
	}
}
