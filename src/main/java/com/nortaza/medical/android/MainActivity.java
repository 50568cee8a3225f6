package com.nortaza.medical.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortaza.medical.android.bpush.PushMessageTabHostSubject;
import com.nortaza.medical.android.client.bean.MenuNoticePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.KnowledgeLibrary;
import com.nortaza.medical.android.client.more.MoreFragment;
import com.nortaza.medical.android.client.vaccine.NewVaccineFragment;
import com.nortaza.medical.android.fragments.DiscoveryFragment;
import com.nortaza.medical.android.net.GetMenuNoticeRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.qa.QAListOutFragment;
import com.nortaza.medical.android.reservation.BaseActivity;

import org.json.JSONObject;

/**
 * 主界面：底部五个菜单，菜单上显示服务端下发的菜单提示(getmenunotice)，"更多"上显示推送消息数
 */
public class MainActivity extends BaseActivity implements PushMessageTabHostSubject.PushMessageObserver {
	/** 各菜单的tag，Intent中的"changeTab"为其中之一时切换到该菜单 */
	public static final String[] TAB_TAG = { "vaccine", "discovery", "qa", "library", "more" };
	private static final String[] MENU_KEY = { MenuNoticePrefence.MENU_1, MenuNoticePrefence.MENU_2,
			MenuNoticePrefence.MENU_3, MenuNoticePrefence.MENU_4, MenuNoticePrefence.MENU_5 };
	private static final int[] TAB_TEXT = { R.string.main_tab_vaccine, R.string.main_tab_discovery,
			R.string.main_tab_qa, R.string.main_tab_library, R.string.main_tab_more };
	/** 各菜单的页面 */
	private static final Class<?>[] TAB_FRAGMENT = { NewVaccineFragment.class, DiscoveryFragment.class,
			QAListOutFragment.class, KnowledgeLibrary.class, MoreFragment.class };
	private static final int TAB_MORE = 4;

	private FragmentTabHost tabHost;
	private TextView[] notices = new TextView[TAB_TAG.length];
	private MenuNoticePrefence menuNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuNotice = new MenuNoticePrefence(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TAB_TAG.length; i++) {
			View tab = getLayoutInflater().inflate(R.layout.main_tab_item, null);
			((TextView) tab.findViewById(R.id.tab_text)).setText(TAB_TEXT[i]);
			notices[i] = (TextView) tab.findViewById(R.id.tab_notice);
			tabHost.addTab(tabHost.newTabSpec(TAB_TAG[i]).setIndicator(tab), TAB_FRAGMENT[i], null);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 打开菜单即已看过其提示
				menuNotice.editor.putString(MENU_KEY[tabHost.getCurrentTab()], "").commit();
				showNotices();
			}
		});
		changeTab(getIntent());
		PushMessageTabHostSubject.getInstance(this).addObserver(this);
		showNotices();
		getMenuNotice();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		changeTab(intent);
	}

	private void changeTab(Intent intent) {
		String tag = intent.getStringExtra("changeTab");
		if (!TextUtils.isEmpty(tag)) {
			tabHost.setCurrentTabByTag(tag);
		}
	}

	@Override
	public void updateUI(int count) {
		showNotices();
	}

	private void showNotices() {
		int pushCount = PushMessageTabHostSubject.getInstance(this).getPushMessageCount();
		for (int i = 0; i < TAB_TAG.length; i++) {
			String notice = menuNotice.sharedPreferences.getString(MENU_KEY[i], "");
			if (i == TAB_MORE && pushCount > 0) {
				notice = String.valueOf(pushCount);
			}
			notices[i].setText(notice);
			notices[i].setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 服务端的菜单提示：menu_id比上次保存的新时，保存各菜单的提示文字
	 */
	private void getMenuNotice() {
		new HttpHomeLoadDataTask(this, new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				JSONObject notice = ((JSONObject) data).optJSONObject("data");
				if (notice != null && notice.optInt(MenuNoticePrefence.MENU_ID) > menuNotice.getMENU_ID()) {
					for (String key : MENU_KEY) {
						menuNotice.editor.putString(key, notice.optString(key));
					}
					menuNotice.editor.commit();
					menuNotice.setMENU_ID(notice.optInt(MenuNoticePrefence.MENU_ID));
					showNotices();
				}
			}

			@Override
			public void handleErrorData(String info) {
			}
		}, "", false, false, "").execute(new GetMenuNoticeRequest());
	}
}
