/*
 * Static helpers that read app-wide facts through the MedicalApplication singleton: the package
 * version, the stored user token, child ids from the user table, the manifest channel and its
 * logo, and a screen density letter. Each call looks the data up afresh and builds a new
 * preference or database helper, with nothing cached between calls. getChanelLogo builds on
 * getCurrentChanel.
 */
package com.nortaza.medical.android.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NortazaUtility {

	/**
	 * Maps a channel name to a drawable id; getChanelLogo falls back to R.drawable.logo when a
	 * channel has no entry here.
	 */
	private static HashMap<String, Integer> mLogosMap = new HashMap<String, Integer>();

	/**
	 * 获取应用程序的版本号
	 * 
	 * @return
	 */
	public static String getClientVersionName() {
		PackageManager manager = MedicalApplication.getInstance()
				.getPackageManager();
		// Returned unchanged when the package lookup fails.
		String version = "0";
		try {
			PackageInfo info = manager.getPackageInfo(MedicalApplication
					.getInstance().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取用户的token
	 * 
	 * @return
	 */
	public static String getUserToken() {

		UserSharePrefence userSp = new UserSharePrefence(
				MedicalApplication.getInstance());
		return userSp.getUserToken();
	}

	/**
	 * 获取child_id,如果user表中有选中的记录，那么从表中取，否则返回"0"
	 * 
	 * @return
	 */
	public static String getChildId() {
		String child_id = "0";
		DBUserOperator dbUser = new DBUserOperator(
				MedicalApplication.getInstance());
		UserInfo uf = dbUser.findSelector();

		if (uf != null) {
			child_id = uf.child_id;
		}
		return child_id;
	}
	
	
	/**
	 * Joins every user row's child_id with commas, e.g. rows with ids 3 and 7 give "3,7"; no rows,
	 * or a null list, give "".
	 */
	public static String getChildIds(){
		StringBuilder ids = new StringBuilder();
		DBUserOperator dbUser = new DBUserOperator(
				MedicalApplication.getInstance());
		ArrayList<UserInfo> list = dbUser.query();
		if(list!=null&&list.size()>0){
			for(UserInfo user:list){
				ids.append(user.child_id).append(",");
			}
			// Drops the trailing comma left by the loop; this runs only when at least one id was
			// appended.
			ids.deleteCharAt(ids.length()-1);
		}
		return ids.toString();
	}

	/**
	 * 获取当前渠道的图标，没有配置时返回默认图标
	 * 
	 * @return
	 */
	public static int getChanelLogo() {
		String chanel = getCurrentChanel();
		Integer resId = mLogosMap.get(chanel);
		// An empty or null channel also gives the default logo, whether or not the map has an
		// entry.
		if (TextUtils.isEmpty(chanel) || resId == null) {
			return R.drawable.logo;
		} else {
			return resId;
		}
	}

	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	public static String getCurrentChanel() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = MedicalApplication.getInstance().getPackageManager()
					.getApplicationInfo(
							MedicalApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fallback message, returned when the application info could not be read.
		String channel = "未在AndroidMenifest.xml中找到渠道号";
		if (appInfo != null) {
			// Reads the UMENG_CHANNEL meta-data entry declared for the application.
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			if (!TextUtils.isEmpty(channel)) {
				Log.i("chanel", channel);
			}
		}
		return channel;
	}

	public static String getDensity(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		// Buckets the density: up to 120 dpi gives "L", 121 to 160 gives "M", and anything higher,
		// e.g. 240, gives "H".
		if (densityDpi <= 120) {
			return "L";
		} else {
			if (densityDpi <= 160) {
				return "M";
			} else {
				return "H";
			}
		}
	}
}
