/*
 * Sets up app-wide services once per app start, but only in the main process. It looks up the name
 * of the process it runs in by pid, and only when that name equals the package name does it
 * configure analytics, reminder alarms, push registration and the chat SDK. Static fields hold
 * state shared across screens, and getInstance exposes the application object stored in onCreate.
 */
package com.nortaza.medical.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChat;
import com.nortaza.medical.android.chat.controller.DemoHXSDKHelper;
import com.nortaza.medical.android.chat.model.User;
import com.nortaza.medical.android.client.base.BaseApplication;
import com.nortaza.medical.android.client.vaccine.bean.TopaskBean;
import com.nortaza.medical.android.util.RemindUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MedicalApplication  extends BaseApplication{
	/**
	 * These static fields hold process-wide state that any class can read and write; they start
	 * over whenever the process restarts.
	 */
	public static double latitude, longitude;// 经纬度
	public static int districtId; // 区域id
	/**
	 * Created when the class loads, before onCreate, so it already exists when onInit runs below;
	 * getUserName and getContactList both delegate to it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private static MedicalApplication mInstance;
	public static String lastVisitedVaccineDate;
	public static String lastVisitedVaccineName;
	public static int lastVisitedVaccineId;
	public static String errorDbDir;
	public static ArrayList<TopaskBean> list;
	
	public void onCreate() {
		super.onCreate();
		
		// 初始化一些基础资源
		mInstance = this;

		 // Other processes of the same app also run onCreate, so the name of the process for this
		 // pid decides whether the setup below runs.
		 int pid = android.os.Process.myPid();
         String processAppName = getAppName(pid);
         
        // The comparison ignores case; a null name, from no matching process or a failed lookup in
        // getAppName, goes to the else branch and skips all setup.
        if (processAppName != null && processAppName.equalsIgnoreCase("com.nortaza.medical.android")) {
        	// 仅在主进程中初始化
        	StatService.trackCustomEvent(this, "onCreate", "");
        	BaseConfig.initBaseConfig(getApplicationContext());
			// 闹钟
			RemindUtils.startReleaseRemindAlarm(getApplicationContext());
			// 推送：登记本机，推送id由MyPushMessageReceiver保存
			PushManager.startWork(getApplicationContext(), "YOUR_PUSH_API_KEY");

			MobclickAgent.openActivityDurationTrack(false);
         	StatConfig.setDebugEnable(true);
			// A session ends after 30000 ms (30 s) without activity, and events are sent as they
			// occur instead of being batched.
			StatConfig.setSessionTimoutMillis(30000);
			// 统计策略设置为实时发送
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
              
                // An exception from starting the stat service is only printed, so the chat SDK
                // setup below still runs.
                try{
                StatService.startStatService(this, "YOUR_MTA_APP_KEY","2.0.3");
                }catch(Exception e){
                e.printStackTrace();
                }
            
            // initialize the HX SDK
            EMChat.getInstance().init(this);
            
            // call this method after the call of {EMChat init}
            hxSDKHelper.onInit(this);
            
            // Set debug to false to turn off the Logcat log.
            EMChat.getInstance().setDebugMode(false);
         
         	}
         else{
             Log.e("processAppName", "enter the service process!");
        }
		
	}
	
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static MedicalApplication getInstance() {
		return mInstance;
	}
	
    /**
     * 获取环信用户id
     *
     * @return
     */
    public String getUserName(){
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList(){
        return hxSDKHelper.getContactList();
    }

	/**
	 * Walks the running processes and returns the name of the one whose pid matches, or null if
	 * none does. getApplicationInfo throws NameNotFoundException when the process name is not an
	 * installed package name, as with a process whose name has a ':' suffix. The empty catch then
	 * skips that entry, so such a process also gets null.
	 */
	@SuppressWarnings("deprecation")
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


}
