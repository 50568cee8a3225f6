/*
 * Shows one prize's details and lets the user claim its key. onCreate builds the views, then
 * fetches the prize using the reward_id intent extra. The response's data object fills the two
 * content texts, the key, the key name and rewardflag, and updateRewardUi then applies them. The
 * claim button sends an accept request only when rewardflag is 1, and that response refreshes the
 * key section. Fields set by one response are read later by the button handler and by
 * updateKeyLayout, so the screen's state follows the last response received.
 */
package com.nortaza.medical.android.client.more.gift;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.AcceptPirceRequest;
import com.nortaza.medical.android.net.GetInsiderGiftDetailRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftDetailActivity extends Activity {
	private String reward_id;
	private String content1;
	private String content2;
	private String key;
	private String keyname;
	private int rewardflag;
	private UserSharePrefence userSharePrefence;
	private TextView content1Tv;
	private TextView content2Tv;
	private View keyLayout;
	private TextView keyTitleTv;
	private TextView keyValueTv;
	private Button getKeyBtn;
	private CommonTitleView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_giftdetail);
		userSharePrefence = new UserSharePrefence(getApplicationContext());
		// initUi must run before initData, because the response callback writes to the views that
		// initUi looks up.
		initUi();
		initData();
	}
	
	private void initUi(){
		mTitle = (CommonTitleView) findViewById(R.id.title);
		mTitle.setTitle("奖品详情");
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		toptile_left_rel.setVisibility(View.VISIBLE);
		
		content1Tv = (TextView)findViewById(R.id.gift_detail_content1);
		content2Tv = (TextView)findViewById(R.id.gift_detail_content2);
		keyLayout = findViewById(R.id.gift_detail_key_ll);
		keyTitleTv = (TextView)findViewById(R.id.gift_detail_key_title);
		keyValueTv = (TextView)findViewById(R.id.gift_detail_key_value);
		getKeyBtn = (Button)findViewById(R.id.gift_detail_getkey_btn);
		getKeyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rewardflag stays 0 until the detail response arrives, so taps before then send
				// nothing.
				if(rewardflag==1){
					IUpdateData iUpdatedata = new IUpdateData() {
						@Override
						public void updateUi(Object object) {
							Log.v("gift", "object:"+object.toString());
							try {
								JSONObject jo = new JSONObject(object.toString());
								JSONObject ja = jo.optJSONObject("data");
								// A missing or non-object data field becomes an empty object, so
								// optString yields empty strings and updateKeyLayout hides the key
								// section.
								if (ja == null) {
									ja = new JSONObject();
								}
								key = ja.optString("key");
								keyname = ja.optString("keyname");
								updateKeyLayout();
							} catch (JSONException e) {
								Log.v("gift", "exception");
							}
						}
						@Override
						public void handleErrorData(String string) {

						}
					};

					HttpHomeLoadDataTaskDes mTask = new HttpHomeLoadDataTaskDes(
							getApplicationContext(), iUpdatedata, "", true,
							true, "");

					mTask.execute(new AcceptPirceRequest(reward_id));
				}
			}
		});
	}

	private void initData() {
		// A missing extra falls back to 0, so "0" becomes the id sent in both requests.
		reward_id = String.valueOf(getIntent().getIntExtra("reward_id", 0));
		Log.v("gift","reward id:"+reward_id);
		IUpdateData iUpdatedata = new IUpdateData() {

			@Override
			public void updateUi(Object object) {
				Log.v("gift", "object:"+object.toString());
				try {
					JSONObject jo = new JSONObject(object.toString());
					JSONObject ja = jo.optJSONObject("data");
					if (ja == null) {
						ja = new JSONObject();
					}
					content1 = ja.optString("content1");
					content2 = ja.optString("content2");
					key = ja.optString("key");
					keyname = ja.optString("keyname");
					// optInt yields 0 when the field is absent, and updateRewardUi treats 0 as not
					// claimable.
					rewardflag = ja.optInt("rewardflag");
					updateRewardUi();
				} catch (JSONException e) {
					Log.v("gift", "exception");
				}
			}

			@Override
			public void handleErrorData(String string) {

			}
		};

		HttpHomeLoadDataTaskDes mTask = new HttpHomeLoadDataTaskDes(
				getApplicationContext(), iUpdatedata, "", true,
				true, "");

		mTask.execute(new GetInsiderGiftDetailRequest(reward_id));
	}
	
	private void updateRewardUi(){
		content1Tv.setText(content1);
		content2Tv.setText(content2);
		updateKeyLayout();
		// This runs after updateKeyLayout. So when a key exists and rewardflag is 1, setAcceptTrue
		// overrides the disable that updateKeyLayout just applied.
		if(rewardflag==0){
			setAcceptFalse();
		}else{
			setAcceptTrue();
		}
	}
	
	private void updateKeyLayout(){
		// isEmpty covers both null and an empty string. A non-empty key shows the section and also
		// disables the button.
		if(TextUtils.isEmpty(key)){
			keyLayout.setVisibility(View.GONE);
		}else{
			keyLayout.setVisibility(View.VISIBLE);
			keyTitleTv.setText(keyname);
			keyValueTv.setText(key);
			setAcceptFalse();
		}
	}
	
	private void setAcceptTrue(){
		getKeyBtn.setBackgroundResource(R.drawable.shape_ask_btn);
		getKeyBtn.setClickable(true);
	}
	private void setAcceptFalse(){
		// A colour resource is used as the background to grey out the button.
		getKeyBtn.setBackgroundResource(R.color.dark_gray);
		getKeyBtn.setClickable(false);
	}
}
