/*
 * Serves fragments by position from a list the caller owns; the state pager saves and destroys the
 * state of off-screen fragments.
 */
package com.nortaza.medical.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 发现页每个栏目一页。页面取自传入的列表，换用新的适配器时页面随列表重建
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, not copied, so the caller's changes to it change the page
		// count.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
