/*
 * Handles update prompts in two ways. A check asks the server for the latest version at most once
 * per calendar day and stores that day in the Data preferences after a successful response. It
 * then shows a dialog when the server version is higher than BaseConfig.versionName. A manual
 * request, or the dialog's positive button, opens the market listing, with a direct download
 * address tried next if no market app handles it.
 */
package com.nortaza.medical.android.locate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.locate.bean.UpdateInfo;
import com.nortaza.medical.android.net.GetCheckVersionRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager {

	/**
	 * Preference key holding the yyyy-MM-dd day of the last completed check.
	 */
	private static final String TAG_UPDATE_SHOW_DATE = "update_show_date";

	private Context context;
	private SharedPreferences sharedPreferences;

	public UpdateManager(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("Data",
				Context.MODE_PRIVATE);
	}

	/**
	 * Check和Manual进入的更新处理不同：Check进入的每天第一次启动时需要弹出更新框，http数据返回时需要判断是否需要更新。
	 * Manual进入的是手动点击更新的，这个时候直接跳到应用市场让用户自己去更新。
	 * 
	 * @param isCheck
	 *            true：Check进入，false：Manual进入
	 */
	public void update(boolean isCheck) {
		if (isCheck) {
			final String showDate = sharedPreferences.getString(
					TAG_UPDATE_SHOW_DATE, "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			final String today = sdf.format(new Date());
			// Strings in yyyy-MM-dd form sort in date order, so a plain string compare tells
			// whether today is later than the stored day. An empty value means no check has ever
			// completed.
			if (TextUtils.isEmpty(showDate) || showDate.compareTo(today) < 0) {
				// 当前日期大于已经展示的日期，每天第一次启动只请求一次，请求返回后保存日期
				new HttpHomeLoadDataTask(context, new IUpdateData() {
					@Override
					public void updateUi(Object obj) {
						// The day is saved only after the data field parses into UpdateInfo.
						// handleErrorData saves nothing, so a failed request is tried again on the
						// next check that day.
						JSONObject jobj = JSON.parseObject(obj.toString());
						UpdateInfo uInfo = JSON.parseObject(
								jobj.getString("data"), UpdateInfo.class);
						if (checkVersion(uInfo.getNumber()))
							showUpdateDialog(uInfo);
						// 保存当前时间到preference, 表示已经显示过一次了
						sharedPreferences.edit()
								.putString(TAG_UPDATE_SHOW_DATE, today)
								.commit();
					}
					@Override
					public void handleErrorData(String error) {
					}
				}, "", false, false, "")
						.execute(new GetCheckVersionRequest());
			}
		} else {
			// 跳转市场进行更新
			jumpToMarketToUpdate();
		}
	}

	/**
	 * 需要更新则返回true
	 * 
	 * @param pVersion
	 *            服务器返回的版本号
	 */
	private boolean checkVersion(String pVersion) {
		// Compares dotted versions of up to three numeric parts, most significant first. Missing
		// parts count as 0, so a server version of 1.2 against a current 1.1.9 compares 1.2.0 with
		// 1.1.9 and returns true. A version with four or more parts matches no case and leaves
		// every part at 0.
		if (TextUtils.isEmpty(pVersion))
			return false;

		String[] goodVersions = pVersion.split("\\.");
		int majorVer = 0, subVer = 0, modVer = 0;
		switch (goodVersions.length) {
		// The cases fall through, so a three-part version fills all three parts and a two-part
		// version fills the sub and major parts.
		case 3:
			modVer = Integer.parseInt(goodVersions[2]);
		case 2:
			subVer = Integer.parseInt(goodVersions[1]);
		case 1:
			majorVer = Integer.parseInt(goodVersions[0]);
		}

		if (TextUtils.isEmpty(BaseConfig.versionName))
			return false;

		String[] nowVersions = BaseConfig.versionName.split("\\.");
		int nowMajorVer = 0, nowSubVer = 0, nowModVer = 0;
		switch (nowVersions.length) {
		case 3:
			nowModVer = Integer.parseInt(nowVersions[2]);
		case 2:
			nowSubVer = Integer.parseInt(nowVersions[1]);
		case 1:
			nowMajorVer = Integer.parseInt(nowVersions[0]);
		}

		if (majorVer > nowMajorVer)
			return true;
		else if (majorVer == nowMajorVer) {
			if (subVer > nowSubVer)
				return true;
			else if (subVer == nowSubVer) {
				if (modVer > nowModVer)
					return true;
			}
		}

		return false;
	}

	/**
	 * The negative button has a null listener, so it only dismisses the dialog.
	 */
	private void showUpdateDialog(UpdateInfo uInfo) {
		new AlertDialog.Builder(context)
				.setTitle("升级" + uInfo.getNumber())
				.setMessage(uInfo.getDescription())
				.setPositiveButton("去市场更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转市场进行更新
								jumpToMarketToUpdate();
							}
						}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * Opens the market page for this package; if no activity takes the intent, a long toast is
	 * shown instead.
	 */
	public void jumpToMarketToRate() {
		String packetName = context.getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packetName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "暂时没找到应用市场", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tries the market URI first. If that throws, the same intent is retried with a direct
	 * download address, and a second failure is ignored.
	 */
	private void jumpToMarketToUpdate() {
		String packetName = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.setData(Uri.parse("market://details?id=" + packetName));
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intent.setData(Uri
						.parse("http://www.app-download.example/download/app.apk"));
				context.startActivity(intent);
			} catch (Exception ex) {
			}
		}
	}
}
