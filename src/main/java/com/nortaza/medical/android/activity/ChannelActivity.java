/*
 * Lets the user move discovery channels between a chosen list and an unused list, both loaded from
 * ChannelManager and shown in two grids. Each click moves one item between the in-memory lists,
 * and showChannels then rebuilds both adapters. Nothing is written until back is pressed. On back,
 * if anything moved, the stored channels are deleted, both lists are saved again, and the result
 * code tells the caller to rebuild.
 */
package com.nortaza.medical.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.ChannelManager;
import com.nortaza.medical.android.db.DBChannelHelper;
import com.nortaza.medical.android.fragments.DiscoveryFragment;
import com.nortaza.medical.android.model.ChannelItem;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理：点击已选栏目移到未选，点击未选栏目移到已选（至少保留一个已选栏目）。
 * 有改动时返回前保存，并以 DiscoveryFragment.CHANNELRESULT 通知发现页重建栏目
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {
	private ChannelManager channelManager;
	private List<ChannelItem> userChannels;
	private List<ChannelItem> otherChannels;
	private ArrayAdapter<String> userAdapter;
	private ArrayAdapter<String> otherAdapter;
	/**
	 * Set by any move; it decides whether onBackPressed rewrites storage and sets the result.
	 */
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("栏目管理");
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		channelManager = ChannelManager.getChannelManager(new DBChannelHelper(this));
		userChannels = channelManager.getUserChannels();
		otherChannels = channelManager.getOtherChannels();
		// A null list from the manager becomes empty, so the click handlers and showChannels need
		// no null checks.
		if (userChannels == null) {
			userChannels = new ArrayList<ChannelItem>();
		}
		if (otherChannels == null) {
			otherChannels = new ArrayList<ChannelItem>();
		}

		userAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		otherAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		GridView userGrid = (GridView) findViewById(R.id.user_gridview);
		GridView otherGrid = (GridView) findViewById(R.id.other_gridview);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps at least one chosen channel: with only one left, the click does nothing.
				// The removed item goes to the end of the other list.
				if (userChannels.size() > 1) {
					otherChannels.add(userChannels.remove(position));
					changed = true;
					showChannels();
				}
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no limit in this direction; the item is appended to the end of the
				// chosen list.
				userChannels.add(otherChannels.remove(position));
				changed = true;
				showChannels();
			}
		});
		showChannels();
	}

	private void showChannels() {
		// Both adapters hold names in list order, so a clicked grid position is also the index
		// into the matching list.
		userAdapter.clear();
		for (ChannelItem item : userChannels) {
			userAdapter.add(item.getName());
		}
		otherAdapter.clear();
		for (ChannelItem item : otherChannels) {
			otherAdapter.add(item.getName());
		}
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			channelManager.deleteAllChannel();
			channelManager.saveUserChannel(userChannels);
			channelManager.saveOtherChannel(otherChannels);
			// The result must be set before super.onBackPressed finishes the activity, or the
			// caller would not receive it.
			setResult(DiscoveryFragment.CHANNELRESULT);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toptile_left_rel) {
			// The title's back area takes the same path as the back key, so changes are saved
			// either way.
			onBackPressed();
		}
	}
}
