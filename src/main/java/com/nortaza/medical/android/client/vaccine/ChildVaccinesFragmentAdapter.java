/*
 * Supplies one ChildVaccineFragment page per child, reading from the adapter's own list and giving
 * each page the handler passed in at construction. setUserList replaces the list's contents and
 * triggers a refresh. During that refresh, getItemPosition keeps a page only when its stored
 * position still holds the same child, so the other pages are rebuilt.
 */
package com.nortaza.medical.android.client.vaccine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaza.medical.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChildVaccinesFragmentAdapter extends FragmentStatePagerAdapter {
    private List<UserInfo> userList;
    private Handler handler;

    public ChildVaccinesFragmentAdapter(FragmentManager fm, Handler handler) {
        super(fm);
        this.handler = handler;
        userList = new ArrayList<>();
    }

    public void setUserList(List<UserInfo> userInfoList) {
        // A null list is ignored and the current pages stay. An empty list clears every page. The
        // entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until this method is called again.
        if (userInfoList != null) {
            userList.clear();
            userList.addAll(userInfoList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ChildVaccineFragment getItem(int position) {
        UserInfo info = userList.get(position);
        ChildVaccineFragment
        fragment = ChildVaccineFragment.newInstance(userList.get(position), position);
        // Every page gets the same handler.
        fragment.setMainHandler(handler);
        return fragment;
    }

    /** A page stays while its position still holds its child; the others are made again. */
    @Override
    public int getItemPosition(Object object) {
        Bundle args = ((Fragment) object).getArguments();
        // Relies on each page's arguments carrying "position" and "childId". A page whose position
        // is now past the end of the list is dropped.
        int position = args.getInt("position");
        return position < userList.size() && userList.get(position).child_id.equals(args.getString("childId"))
                ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
