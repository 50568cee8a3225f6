/*
 * Hosts the five bottom-menu screens in one container. onCreate builds one tab view per TAB_TAG
 * entry, opens the tab the intent asks for, registers as a push-count observer and asks the server
 * for menu notices. TAB_TAG, MENU_KEY, TAB_TEXT and TAB_FRAGMENT are parallel arrays indexed by
 * tab position, and tabs, fragments and notices use the same index. setCurrentTab adds a fragment
 * on its first visit and afterwards only shows or hides it. showNotices redraws every badge from
 * MenuNoticePrefence, and the push count overrides the last tab's text.
 */
package com.nortaza.medical.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.medical.android.bpush.PushMessageTabHostSubject;
import com.nortaza.medical.android.client.bean.MenuNoticePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.KnowledgeLibrary;
import com.nortaza.medical.android.client.more.MoreFragment;
import com.nortaza.medical.android.client.vaccine.NewVaccineFragment;
import com.nortaza.medical.android.fragments.DiscoveryFragment;
import com.nortaza.medical.android.locate.UpdateManager;
import com.nortaza.medical.android.net.GetMenuNoticeRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.qa.QAListOutFragment;
import com.nortaza.medical.android.reservation.BaseActivity;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 主界面：底部五个菜单，菜单上显示服务端下发的菜单提示(getmenunotice)，"更多"上显示推送消息数。
 * 各菜单的页面只添加一次，切换时显示或隐藏，页面的view与主界面同在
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
	/**
	 * Index of "more" in TAB_TAG, and the only tab whose badge can show the push count in place of
	 * its stored notice.
	 */
	private static final int TAB_MORE = 4;

	private View[] tabs = new View[TAB_TAG.length];
	private Fragment[] fragments = new Fragment[TAB_TAG.length];
	/**
	 * -1 means no tab has been chosen yet; changeTab relies on this to open the first tab on its
	 * first call.
	 */
	private int currentTab = -1;
	private TextView[] notices = new TextView[TAB_TAG.length];
	private MenuNoticePrefence menuNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuNotice = new MenuNoticePrefence(this);
		LinearLayout bar = (LinearLayout) findViewById(R.id.main_tabs);
		for (int i = 0; i < TAB_TAG.length; i++) {
			// 恢复时页面已由FragmentManager重建
			fragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAG[i]);
			// Inflated unattached so that the weighted LayoutParams given to addView below are the
			// ones applied.
			tabs[i] = getLayoutInflater().inflate(R.layout.main_tab_item, bar, false);
			((TextView) tabs[i].findViewById(R.id.tab_text)).setText(TAB_TEXT[i]);
			notices[i] = (TextView) tabs[i].findViewById(R.id.tab_notice);
			// Copied to a final local so that each listener captures its own tab index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			// Width 0 with weight 1 gives each of the five tabs an equal share of the bar.
			bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Runs after the loop because setCurrentTab touches tabs[i] and notices[i] for every tab.
		changeTab(getIntent());
		PushMessageTabHostSubject.getInstance(this).addObserver(this);
		getMenuNotice();
		// 每天第一次启动时检查新版本
		new UpdateManager(this).update(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		changeTab(intent);
	}

	/** "changeTab"为TAB_TAG之一时切换到该菜单，首次打开时默认第一个菜单 */
	private void changeTab(Intent intent) {
		// indexOf returns -1 for a missing or unknown extra. Example: "qa" gives 2. With no extra
		// on first launch, currentTab is still -1, so tab 0 opens. A later onNewIntent with no
		// extra changes nothing.
		int index = Arrays.asList(TAB_TAG).indexOf(intent.getStringExtra("changeTab"));
		if (index >= 0 || currentTab < 0) {
			setCurrentTab(Math.max(index, 0));
		}
	}

	private void setCurrentTab(int index) {
		// Reselecting the current tab does nothing, so its notice is not cleared again and no
		// empty transaction is committed.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_TAG.length; i++) {
			// On the first visit the fragment is created by class name and added under its tag,
			// which is how onCreate finds it again after the activity is recreated.
			if (i == index && fragments[i] == null) {
				fragments[i] = Fragment.instantiate(this, TAB_FRAGMENT[i].getName());
				transaction.add(R.id.realtabcontent, fragments[i], TAB_TAG[i]);
			} else if (i == index) {
				transaction.show(fragments[i]);
			} else if (fragments[i] != null) {
				// Other tabs that already exist are hidden, not removed, so their views and state
				// survive switching.
				transaction.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
		}
		transaction.commit();
		currentTab = index;
		// 打开菜单即已看过其提示
		menuNotice.editor.putString(MENU_KEY[index], "").commit();
		showNotices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the subject no longer calls back into this destroyed activity.
		PushMessageTabHostSubject.getInstance(this).removeObserver(this);
	}

	@Override
	public void updateUI(int count) {
		showNotices();
	}

	private void showNotices() {
		int pushCount = PushMessageTabHostSubject.getInstance(this).getPushMessageCount();
		for (int i = 0; i < TAB_TAG.length; i++) {
			// A key that was never saved reads as empty, which hides that badge.
			String notice = menuNotice.sharedPreferences.getString(MENU_KEY[i], "");
			// A positive push count replaces the stored text on the "more" badge. Example: a count
			// of 3 shows "3"; a count of 0 shows the stored notice.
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
				// Only a menu_id larger than the saved one is applied, so notices already cleared
				// by opening a tab do not come back. Example: with saved id 5, server id 6 stores
				// all five texts, while server id 5 changes nothing.
				if (notice != null && notice.optInt(MenuNoticePrefence.MENU_ID) > menuNotice.getMENU_ID()) {
					for (String key : MENU_KEY) {
						// optString yields an empty string for a missing key, which clears that
						// tab's badge.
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
