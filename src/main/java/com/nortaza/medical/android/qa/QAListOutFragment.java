/*
 * Shows question-and-answer lists by type, one pager page per type, behind a two-tab indicator.
 * initView builds the views and the pager adapter, then onActivityCreated fetches the types from
 * the server and passes them to the adapter, so the views must exist before the callback runs. Tab
 * clicks move the pager and page changes restyle the tabs, keeping the two in step. The question
 * button opens login or the submit screen with the current page's type id, and the search button
 * opens search.
 */
package com.nortaza.medical.android.qa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.SearchSubjectsAndTagsActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.bean.QAType;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QAListOutFragment extends Fragment implements  View.OnClickListener{
	private ImageView mBtnQuestion;
	private View mBtnSearch;

	private UserSharePrefence userSharePrefence;
	private LinearLayout indicator;
	private TextView leftView;
	private TextView rightView;
	private QAListPagerAdapter adapter;
	private ViewPager viewPager;
	
	
	/**
	 * Starts page timing in both analytics libraries under the same page name that onPause ends,
	 * so each visible period is opened and closed as a pair.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("A0400");
		StatService.trackBeginPage(getActivity(), "A0400");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0400");
		StatService.trackEndPage(getActivity(), "A0400");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false for attachToRoot because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_qa_list, container,false);
		initView(view);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here, so onClick depends on the activity having been created before the question
		// button is pressed.
		userSharePrefence = new UserSharePrefence(getActivity());
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getTypes);
		new HttpHomeLoadDataTaskDes(getActivity(), new IUpdateData() {

			@Override
			public void updateUi(Object result) {
				// The response text is read as a JSON object whose "data" field holds an array,
				// and each element of that array becomes one QAType.
				List<QAType> list = JSON.parseArray(JSON.parseObject(result.toString()).getString("data"), QAType.class);
				// setData calls notifyDataSetChanged, so the pager builds one page per type in the
				// list.
				adapter.setData(list);
				// the tab indicator is only shown when there are exactly two types
				if (list.size() == 2) {
					viewPager.setCurrentItem(0);
					leftView.setText(list.get(0).getTypeName());
					rightView.setText(list.get(1).getTypeName());
					leftView.setSelected(true);
					rightView.setSelected(false);
					indicator.setVisibility(View.VISIBLE);
				}
				// Runs for any list size, so the left tab is marked selected even when the
				// indicator stays hidden.
				leftView.setSelected(true);
				rightView.setSelected(false);
			}

			@Override
			public void handleErrorData(String message) {
			}
		}, "",true,true,"").execute(request);
	}

	private void initView(View rootView) {
		mBtnQuestion = (ImageView) rootView.findViewById(R.id.iv_question);
		mBtnQuestion.setOnClickListener(this);
		
		mBtnSearch = rootView.findViewById(R.id.iv_search);
		mBtnSearch.setOnClickListener(this);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// Uses the child fragment manager so that the per-type list fragments follow this
		// fragment's lifecycle.
		adapter = new QAListPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		indicator = (LinearLayout) rootView.findViewById(R.id.tab_indicator);
		// INVISIBLE rather than GONE, so the indicator keeps its space in the layout until two
		// types arrive.
		indicator.setVisibility(View.INVISIBLE);
		leftView = (TextView) indicator.findViewById(R.id.tv_tab_left);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		rightView = (TextView) indicator.findViewById(R.id.tv_tab_right);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 restyle the indicator; a third or later page leaves the
				// tabs as they were.
				switch (position) {
				case 0:
					indicator.setBackgroundResource(R.drawable.tab_qa_list_left_select);
					leftView.setSelected(true);
					rightView.setSelected(false);
					break;
				case 1:
					indicator.setBackgroundResource(R.drawable.tab_qa_list_right_select);
					leftView.setSelected(false);
					rightView.setSelected(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_question:
			if(!userSharePrefence.isLogin()){
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),QASubmitActivity.class);
				// Sends the type id of the page on screen; getType gives 0 if the types have not
				// loaded yet.
				intent.putExtra("tag_type_id", adapter.getType(viewPager.getCurrentItem()));
				startActivity(intent);
			}
			break;
		case R.id.iv_search:
			Intent intent = new Intent(getActivity(),SearchSubjectsAndTagsActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The list stays null until setData is called, and getCount returns 0 in that case, so the
	 * pager asks getItem and getPageTitle for nothing before data arrives.
	 */
	public static class QAListPagerAdapter extends FragmentPagerAdapter {
		private List<QAType> list;

		public QAListPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setData(List<QAType> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		/**
		 * Gives 0 before any data has loaded, or when pos is not a valid index into the loaded
		 * list.
		 */
		public long getType(int pos){
			// For example, with two loaded types, pos 1 returns the second type's id, while pos 2
			// or pos -1 returns 0.
			return list !=null && pos >= 0 && pos < list.size()?list.get(pos).getTypeId():0;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for that position, so each new fragment is made for one page.
			Fragment f = new QAListFragment();
			Bundle args = new Bundle();
			QAType qaType = list.get(position);
			// The list fragment reads the type id under "tag_qa" and the type name under
			// "tag_type".
			args.putLong("tag_qa", qaType.getTypeId());
			args.putString("tag_type", qaType.getTypeName());
			f.setArguments(args);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getTypeName();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}
	
	 
}
