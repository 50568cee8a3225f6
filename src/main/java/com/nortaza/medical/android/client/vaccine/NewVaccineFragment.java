/*
 * Main vaccine screen, built from two ViewPagers kept on the same index. The upper pager shows
 * child cards with a circle indicator; the lower pager cannot be swiped and shows one vaccine page
 * per child. Children come from the local database, and at most five are shown. When there are
 * more, the selected child is placed first. Loading runs through a main-looper handler:
 * initChildList fills userInfos and sends UPDATE_CHRID_INFOS. Handling that message builds or
 * refreshes the adapters, moves to the selected child and requests appointment counts, which are
 * re-posted per child on EventBus. EventBus events for selection, added children, appointment
 * changes and background changes drive later refreshes.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.helper.MainHelperActivity;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentChangeEvent;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentCountEvent;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoReplacedEvent;
import com.nortaza.medical.android.client.vaccine.Events.ChangeMainBgEvent;
import com.nortaza.medical.android.client.vaccine.Events.UserAddedEvent;
import com.nortaza.medical.android.client.vaccine.Events.UserSelectedChangeEvent;
import com.nortaza.medical.android.client.vaccine.request.GetOrderCountRequest;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.util.ChildrenAgeNoticeUtil;
import com.nortaza.medical.android.view.CirclePageIndicator;
import com.nortaza.medical.android.view.MyViewPager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewVaccineFragment extends Fragment implements View.OnClickListener {
    /**
     * Caps the number of children placed in the pagers and sets both pagers' offscreen limit. With
     * at most five pages, every page stays alive.
     */
    private static final int VIEWPAGER_MAX_CACHE = 5;
    /**
     * Handler message code that refreshes the pagers and appointment counts. Code 1 only dismisses
     * the progress dialog.
     */
    private static final int UPDATE_CHRID_INFOS = 4097;
    private ViewPager childViewPager;
    private CirclePageIndicator indicator;
    private ChildListPagerAdapter childsAdapter;
    /**
     * Child list shared by both pagers, so index i is the same child in each. It stays null until
     * initChildList runs.
     */
    private ArrayList<UserInfo> userInfos;
    private MyViewPager childVaccineViewPager;
    private ChildVaccinesFragmentAdapter childVaccinesFragmentAdapter;
    private DBUserOperator dbUserOperator;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private View main_bg;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause so both analytics services time the same page name.
        MobclickAgent.onPageStart("A0100");
        StatService.trackBeginPage(getActivity(), "A0100");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0100");
        StatService.trackEndPage(getActivity(), "A0100");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * If the child is among those shown, only the upper pager moves. Otherwise the list is
     * reloaded from the database, because that child is not in the current set of at most five.
     */
    public void onEventMainThread(UserSelectedChangeEvent event) {
        if (userInfos != null) {
            for (int i = 0; i < userInfos.size(); i++) {
                if (userInfos.get(i).child_id.equals(event.userid)) {
                    childViewPager.setCurrentItem(i);
                    return;
                }
            }
            updateChildListForAdded();
        }
    }
    public void onEventMainThread(UserAddedEvent event) {
        Log.v("addedUser", "onEventMainThread user added");
        updateChildListForAdded();
    }

    // 预约信息有改变
    public void onEventMainThread(AppointmentChangeEvent event) {
        checkAppointmentCount();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards against registering twice when the view is recreated; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.new_vaccines_list_results, container, false);
        childViewPager = (ViewPager) view.findViewById(R.id.user_viewpager);
        childViewPager.setOffscreenPageLimit(VIEWPAGER_MAX_CACHE);
        indicator = (CirclePageIndicator) view.findViewById(R.id.user_indicator);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.v("users", "child vaccine viewpager set current item:" + position);
                childVaccineViewPager.setCurrentItem(position, false);
                setCurrentSelectedChild(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        dbUserOperator = new DBUserOperator(getActivity().getApplicationContext());
        childVaccineViewPager = (MyViewPager) view.findViewById(R.id.user_viewpager_vaccine);

        main_bg = view.findViewById(R.id.main_bg);
        // Reads the same fixed file on external storage as the ChangeMainBgEvent handler.
        if (fileIsExists()){
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/mypics/mainbackground.jpg");
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            main_bg.setBackgroundDrawable(bd);
        }
        // The lower pager moves only by following the upper pager's selection.
        childVaccineViewPager.setScrollble(false);
        childVaccineViewPager.setOffscreenPageLimit(VIEWPAGER_MAX_CACHE);
        progressDialog = new ProgressDialog(getActivity());
        // Stays on screen until the handler receives a message with what equal to 1.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading_dialog);
        // Posted to the main looper, so the child list loads after onCreateView has returned the
        // view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("newvaccine", "init child list");
                initChildList();
            }
        });
        return view;
    }

    private void setCurrentSelectedChild(int position) {
        // Re-reads the child from the database by id, marks it with selector 1 and writes it back.
        UserInfo userInfo = dbUserOperator.findChildById(userInfos.get(position).child_id);
        userInfo.selector = 1;
        dbUserOperator.setUserSelector(userInfo);
        Log.v("currentchild", "current childID:"+userInfo.child_id);
    }


    /**
     * Sends the ids of all non-null children shown in one request. The reply's "data" array holds
     * one {"childId","count"} object per child, and each becomes an AppointmentCountEvent. For
     * example, [{"childId":"a","count":2}] posts one event for "a" with count 2. A reply without
     * "data" posts nothing, and a missing field becomes "" or 0.
     */
    private void checkAppointmentCount() {
        List<String> child_id_list = new ArrayList<>();
        for (UserInfo user : userInfos) {
            if (user != null) {
                child_id_list.add(user.child_id);
            }
        }
        GetOrderCountRequest getOrderCountRequest = new GetOrderCountRequest(child_id_list);
        new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
            @Override
            public void updateUi(Object o) {
                try {
                    JSONObject jo = new JSONObject(o.toString());
                    JSONArray ja = jo.optJSONArray("data");
                    AppointmentCountEvent appointmentEvent;
                    if (ja != null) {
                        for (int i = 0; i<ja.length(); i++) {
                            jo = ja.optJSONObject(i);
                            appointmentEvent = new AppointmentCountEvent(jo.optString("childId"), jo.optInt("count"));
                            EventBus.getDefault().post(appointmentEvent);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("appointment exception",e.toString());
                }
            }

            @Override
            public void handleErrorData(String errMsg) {
                Log.v("appointment", "error" + errMsg);
            }
        }, "", false, false, "").execute(getOrderCountRequest);
    }

    /**
     * Runs on the main looper because it touches views and the dialog. The same instance is passed
     * to each vaccine page through ChildVaccinesFragmentAdapter.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHRID_INFOS:
                    Log.v("newvaccine", "update users");
                    updateUsers();
                    checkAppointmentCount();
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * 增加一个小孩用户后，只有数据库查询出来的用户信息大于5生效，否则直接从数据库出来
     */
    private void updateChildListForAdded() {
        ArrayList<UserInfo> users = dbUserOperator.query();
        // With five or fewer children, both pagers are refreshed from the database list. With
        // more, the last child marked selector 1 is sent in a BabyInfoReplacedEvent and the upper
        // pager returns to the first page. For example, with six children and the fourth selected,
        // the event carries the fourth child's id.
        if (users.size() <= VIEWPAGER_MAX_CACHE) {
            userInfos.clear();
            userInfos.addAll(users);
            childVaccinesFragmentAdapter.setUserList(userInfos);
            updateUsers();
        } else {
            UserInfo selectedUser = null;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).selector == 1) selectedUser = users.get(i);
            }
            EventBus.getDefault().post(new BabyInfoReplacedEvent(selectedUser.child_id));
            childViewPager.setCurrentItem(0);
        }
    }

    private void updateUsers() {
        // Both adapters are created on the first update after the view is built. Later updates
        // refresh only the child list adapter.
        if (childsAdapter == null || childViewPager.getAdapter() == null) {
            childsAdapter = new ChildListPagerAdapter(getFragmentManager());
            childViewPager.setAdapter(childsAdapter);
            indicator.setViewPager(childViewPager);
            childVaccinesFragmentAdapter = new ChildVaccinesFragmentAdapter(getFragmentManager(), handler);
            childVaccineViewPager.setAdapter(childVaccinesFragmentAdapter);
            childVaccinesFragmentAdapter.setUserList(userInfos);
        }
        childsAdapter.setData(userInfos);
        // No break, so the last child with selector 1 decides the page. If none is marked, the
        // pager stays where it is.
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).selector == 1) {
                childViewPager.setCurrentItem(i);
            }
        }
    }

    private void initChildList() {
        if (userInfos == null) {
            userInfos = new ArrayList<>();
        }
        ArrayList<UserInfo> users = dbUserOperator.query();
        ChildrenAgeNoticeUtil ageNoticeUtil = new ChildrenAgeNoticeUtil(getActivity());
        // Runs the age check on every stored child, including those not shown.
        for (UserInfo user : users) {
            ageNoticeUtil.checkChildrenAge(user);
        }
        // For example, with seven children and the one at index 3 selected, that child is removed
        // and placed first. It is followed by indexes 0, 1, 2 and 4, making five children in all.
        if (users.size() > VIEWPAGER_MAX_CACHE) {
            UserInfo selectedUser = null;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).selector == 1) {
                    selectedUser = users.remove(i);
                    break;
                }
            }
            userInfos.clear();
            userInfos.add(selectedUser);
            for (int i = 0; i < Math.min(VIEWPAGER_MAX_CACHE - 1, users.size()); i++) {
                userInfos.add(users.get(i));
            }
            // Both branches only fill userInfos; the pagers are built when the handler processes
            // this message.
            handler.sendEmptyMessage(UPDATE_CHRID_INFOS);
        } else {
            userInfos.clear();
            userInfos.addAll(users);
            handler.sendEmptyMessage(UPDATE_CHRID_INFOS);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        }
        // The flag defaults to true, so the helper screen opens on the first run. It is then
        // stored as false so the helper is shown only once.
        boolean isFirstRun = sharedPreferences.getBoolean("isMainFirstRun", true);
        if (isFirstRun) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), MainHelperActivity.class);
                    childVaccineViewPager.getTop();
                    startActivity(intent);
                    sharedPreferences.edit().putBoolean("isMainFirstRun", false).commit();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, each under
     * its child's id. getItem runs only the first time a child is shown, so later setData calls do
     * not rebuild an existing page's arguments.
     */
    public static class ChildListPagerAdapter extends FragmentPagerAdapter {
        private List<UserInfo> list;

        public ChildListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<UserInfo> list) {
            this.list = new ArrayList<>();
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The "tag_user" argument is what getItemPosition later matches against the list.
            Fragment fragment = new ChildrenFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tag_user", list.get(position).child_id);
            bundle.putInt("tag_pos", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        /** A page is kept under its child and moves with it when the list changes. */
        @Override
        public long getItemId(int position) {
            // Ties a page's identity to its child rather than its index, so a child keeps its page
            // when it moves.
            return list.get(position).child_id.hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the child's current index so its page follows it. A child no longer in the
            // list gets POSITION_NONE, and its page is removed.
            String childId = ((Fragment) object).getArguments().getString("tag_user");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).child_id.equals(childId)) return i;
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Before the first setData the list is null, so the pager shows no pages.
            return list == null ? 0 : list.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    public void onEventMainThread(ChangeMainBgEvent event){
        // If the file is missing, the current background is left unchanged.
        if (fileIsExists()){
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/mypics/mainbackground.jpg");
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            main_bg.setBackgroundDrawable(bd);
        }

    }

    /**
     * Returns true only when the file exists. Any exception while checking counts as not existing.
     */
    public boolean fileIsExists(){
        try{
            File f=new File(Environment.getExternalStorageDirectory() + "/mypics/mainbackground.jpg");
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }
        return true;
    }

}
