/*
 * Shows the question-and-answer entries for one tag. onCreate reads the tag name from the
 * launching intent's "tag" extra and shows it as the screen title. It wires the back button and
 * list item clicks, then starts a KnowledgeLoadTask whose TagItemRequest result goes to
 * TagListCallback.
 */
package com.nortaza.medical.android.qa;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.task.KnowledgeLoadTask;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * This activity will display the qa according to the tag.
 */
public class QATagListActivity extends BaseActivity implements View.OnClickListener {


	 String tagName;
	 ListView tagListView;
	 TagAdapter tagAdapter;
	 /**
	  * Initialize the views.
	  */
	 private void initViews(){
		 CommonTitleView titleView = (CommonTitleView) findViewById(R.id.common_title);
		 titleView.setTitle(tagName);
		 View backBtn = findViewById(R.id.back_button);
		 backBtn.setOnClickListener(this);
		 backBtn.setVisibility(View.VISIBLE);
		 tagListView = (ListView) findViewById(R.id.qa_tag_listview);
		 tagListView.setOnItemClickListener(new TagItemClickListener(this));
	 }

	@Override
	public void onClick(View v) {
		 switch(v.getId()){
		 // Only the back button is handled; clicks from any other view fall through the switch and
		 // do nothing.
		 case R.id.back_button:
			 finish();
			 break;
		 }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_tag_list_layout);
		// tagName must be read before initViews, because initViews puts it in the title; a missing
		// extra leaves it null.
		tagName = getIntent().getStringExtra("tag");
		initViews();
		
		KnowledgeLoadTask loadTask=new KnowledgeLoadTask(this,new TagListCallback(this),"",true,true,"");
		loadTask.execute(new TagItemRequest(this));
	}
}
