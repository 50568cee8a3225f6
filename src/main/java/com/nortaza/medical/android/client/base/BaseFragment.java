/*
 * Reports each fragment's visible period to two analytics services, starting a page on resume and
 * ending it on pause, under one fixed page name that every subclass shares.
 */
package com.nortaza.medical.android.client.base;

import android.support.v4.app.Fragment;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("A0600");
        StatService.trackBeginPage(getActivity(), "A0600");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the same page name that onResume started, so the start and end calls pair up.
        MobclickAgent.onPageEnd("A0600");
        StatService.trackEndPage(getActivity(), "A0600");
    }

}
