/*
 * Pager adapter that builds one MessageBaseFragment per MessageInfo from its id and name, and uses
 * the name as the page title. getCount is zero until setData supplies a list.
 */
package com.nortaza.medical.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortaza.medical.android.fragments.MessageBaseFragment;
import com.nortaza.medical.android.model.MessageInfo;

import java.util.List;

public class MessageAdapter extends FragmentPagerAdapter {
	
	private List<MessageInfo> list;

	public MessageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(List<MessageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MessageBaseFragment getItem(int position) {
		MessageInfo messageInfo = list.get(position);
		return MessageBaseFragment.newInstance(messageInfo.id, messageInfo.name);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).name;
	}
}
