/*
 * Pager adapter that makes one VaccinesListFragment per tab title and caches each one by title.
 * getItem creates a fragment only the first time a title is requested. refresh() asks every
 * fragment created so far to reload.
 */
package com.nortaza.medical.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaza.medical.android.fragments.VaccinesListFragment;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class VaccinesListFragmentAdapter extends FragmentStatePagerAdapter {

    private List<String> sTabList;
    /**
     * The map keeps fragment instances independently of the pager, so getItem hands back the same
     * instance for a title on later calls.
     */
    private HashMap<String, VaccinesListFragment> mTabFragmentMap;

    public VaccinesListFragmentAdapter(FragmentManager fm, List<String> tabList) {
        super(fm);
        sTabList = tabList;
        mTabFragmentMap = new HashMap<>();
    }


    @Override
    public VaccinesListFragment getItem(int position) {
        // Duplicate titles map to one shared fragment, because the cache is keyed by title.
        String tab = sTabList.get(position % sTabList.size());
        VaccinesListFragment fragment = mTabFragmentMap.get(tab);
        if (null == fragment) {
            fragment = VaccinesListFragment.newInstance(sTabList.get(position % sTabList.size()));
            mTabFragmentMap.put(tab, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return sTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sTabList.get(position % sTabList.size());
    }

    /**
     * Reaches every cached fragment, including ones not currently shown.
     */
    public void refresh() {
        Collection<VaccinesListFragment> fragments = mTabFragmentMap.values();
        for (VaccinesListFragment fragment : fragments) {
            fragment.refresh();
        }

    }
}
