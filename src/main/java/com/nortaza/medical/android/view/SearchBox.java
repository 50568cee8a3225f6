/*
 * A dialog with a keyword field. Its button opens SearchResultActivity with the trimmed keyword as
 * the "search" extra and then dismisses the dialog. When the keyword is empty or only spaces, it
 * shows a toast instead and stays open.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.SearchResultActivity;

/**
 * 资讯搜索框：输入关键字后打开 SearchResultActivity
 */
public class SearchBox extends Dialog {

	public SearchBox(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.search_box);
		final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty.
				String keyword = searchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					Toast.makeText(getContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
					return;
				}
				getContext().startActivity(new Intent(getContext(), SearchResultActivity.class).putExtra("search", keyword));
				dismiss();
			}
		});
	}
}
