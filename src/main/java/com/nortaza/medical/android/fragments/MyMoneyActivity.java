/*
 * Shows the user's account balance, with buttons for spending details and for recharging. onCreate
 * binds the views, then initData requests querymyaccount4user through HttpHomeLoadDataTaskDes and
 * writes the "data" field of the JSON reply into tv_money. The detail button passes whatever
 * tv_money currently shows to MyMoneyDetailActivity, and the recharge button opens
 * ChongZhiActivity.
 */
package com.nortaza.medical.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChongZhiActivity;
import com.nortaza.medical.android.activity.MyMoneyDetailActivity;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription
 * 我的佣金
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener {

	private CommonTitleView title;
	private Button btn_chongzhi;
	private TextView tv_promot;
	private TextView tv_money;
	private TextView top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		initView();
		initData();
	}

	/***
	 * Discription [初始化view]
	 */
	private void initView() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(getString(R.string.mymoney));

		// The right title region is shown with a text button labelled with the expenditure detail
		// string; the click is registered on the text itself, not on the region.
		findViewById(R.id.toptile_right_rel).setVisibility(View.VISIBLE);
		top_right = (TextView) findViewById(R.id.toptitle_btn_right);
		top_right.setText(getString(R.string.expendituredetail));
		top_right.setTextColor(getResources().getColor(R.color.white));
		top_right.setOnClickListener(this);


		// The left title region acts as the back button through onClick.
		findViewById(R.id.toptile_left_rel).setVisibility(View.VISIBLE);
		findViewById(R.id.toptile_left_rel).setOnClickListener(this);

		tv_promot = (TextView) findViewById(R.id.tv_promot);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_chongzhi = (Button) findViewById(R.id.chongzhi);
		btn_chongzhi.setOnClickListener(this);
	}

	/***
	 * Discription [初始化数据]
	 */
	private void initData() {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.querymyaccount4user);

		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				try {
					JSONObject obj = new JSONObject(data.toString());
					// getString returns the value as text whatever its JSON type, so a numeric
					// 12.5 is shown as "12.5".
					String json = obj.getString("data");
					tv_money.setText(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the screen unchanged.
			@Override
			public void handleErrorData(String info) {

			}
		}, "", false, true, "").execute(new NortazaMedicalRequest[]{request});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toptile_left_rel:
			onBackPressed();
			break;
		case R.id.toptitle_btn_right:
			// 跳转到 支出明细列表
			Intent intent = new Intent(this, MyMoneyDetailActivity.class);
			// Before the reply arrives, this is the layout's initial text rather than a balance.
			intent.putExtra("money", tv_money.getText().toString());
			startActivity(intent);
			break;
		case R.id.chongzhi:
			//跳转到充值页面
			Intent intent1 = new Intent(this,ChongZhiActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

}
