/*
 * Edits the memo for one vaccine dose of the selected child. onCreate reads the dose id and child,
 * and initView shows any saved memo and wires the back and save buttons. Save writes through
 * updateVaccineMemo keyed by dose id and child id, then closes the screen.
 */
package com.nortaza.medical.android.client.vaccine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/** 疫苗的备忘录
 */
public class VaccineMemoActivity extends BaseActivity {
	private DatabaseContentProvider database;
	private EditText editText; // 编辑框
	private UserInfo userInfo; // 用户信息
	/**
	 * Comes from the "doseId" extra and is 0 when the extra is missing.
	 */
	private int doseId; // 疫苗的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_memo);
		database = new DatabaseContentProvider(this);
		DBUserOperator uo = new DBUserOperator(this);
		userInfo = uo.findSelector();
		doseId = getIntent().getIntExtra("doseId", 0);
		initView();
	}

	private void initView() {
		// 设置标题
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("疫苗备忘录");
		// ////////////////////// 头部左布局////////////////////////
		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		toptile_left_rel.setVisibility(View.VISIBLE);

		// //////////////////// /头部右布局////////////////////////////
		View toptile_right_rel = findViewById(R.id.toptile_right_rel);
		toptile_right_rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = editText.getText().toString();
				// Empty text is refused with a toast, so this screen cannot save an empty memo.
				if(TextUtils.isEmpty(content)) {
					Toast.makeText(getApplicationContext(), "请输入备忘录内容", Toast.LENGTH_SHORT).show();
				} else {
					// Written under the same dose id and child id that initView used to load the
					// memo.
					database.updateVaccineMemo(doseId, userInfo.child_id, content);
					Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		
		toptile_right_rel.setVisibility(View.VISIBLE);
		TextView toptitle_btn_right = (TextView) findViewById(R.id.toptitle_btn_right);
		toptitle_btn_right.setText("保存");
		editText = (EditText) findViewById(R.id.content);
		// Null when this child has no record for the dose; the box then starts empty.
		UserVaccineDose userVaccineDose = database.queryUserVaccineDose(userInfo.child_id, doseId);
		if(userVaccineDose != null) {
			String vaccine_memo = userVaccineDose.getVaccineMemo();
			if(!TextUtils.isEmpty(vaccine_memo)) {
				editText.setText(vaccine_memo);
				// Puts the cursor after the loaded text so typing continues the memo.
				editText.setSelection(vaccine_memo.length());
			}
		}
	}
}
