/*
 * Lets a logged-in user pull baby records backed up on the server into the local database. The
 * cloud list is shown in a ListView, and the user is offered a sync of every entry; each row can
 * also be synced or deleted on its own. One baby's sync is a chain of callbacks: getBaseData makes
 * sure the province's vaccine dose table is stored locally, getChildData downloads and stores that
 * baby's dose records and saves the baby as a local user, and downloadBabyGrowthData stores growth
 * notes. The onDownload, isUpdateAll and pendingAll fields are shared by these chains to block row
 * syncs while a chain holds the flag, silence per-baby toasts during a bulk sync, and hide the
 * progress icon once every bulk chain has ended. Leaving the screen goes to the main screen when a
 * baby is stored or selected locally, and to the add-baby screen otherwise.
 */
package com.nortaza.medical.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.more.infosettings.AddBabyActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserInfoBean;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.UserVaccineDoseBean;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdRequest;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.BaseListAdapter;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadBabyActivity extends BaseActivity {
	
	/**
	 * Reads and writes local baby records and growth rows; its query result also tells whether any
	 * baby is stored yet.
	 */
	private DBUserOperator dbUserOperator;

	/**
	 * Set before AddBabyActivity is opened from this screen, so onStart can forward to the main
	 * screen once the user comes back with a baby stored.
	 */
	private boolean startUse;

	/**
	 * Holds the local vaccine dose tables: the per-province base doses and relationships, and each
	 * baby's own dose records.
	 */
	private DatabaseContentProvider contentProvider;

	private ListView listView;

	private List<UserInfoBean> babyList;

	private UserInfoListAdapter adapter;

	/**
	 * True from the start of a single baby's chain until its growth-data step reports or any step
	 * fails; while true, row sync taps are refused with a toast.
	 */
	private boolean onDownload;

	private ImageView ivProgress;

	/**
	 * True only between confirming the bulk sync and the last bulk chain ending; it suppresses
	 * per-baby toasts and enables the pendingAll countdown.
	 */
	private boolean isUpdateAll;

	private UserSharePrefence userSharePrefence;

	private int isLoadOver;

	/**
	 * Number of bulk chains still running, set to the list size when the bulk sync starts.
	 */
	private int pendingAll;

	private ProgressDialog mDialog;

	/**
	 * Values carried in Message.arg1, not Message.what; GETBABYLIST means the cloud list has been
	 * bound, and GETBABYDATE is posted after a baby's dose data is stored but the handler does
	 * nothing with it.
	 */
	public static final int GETBABYLIST = 0;

	public static final int GETBABYDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("back", "activity_downloadbaby");
		setContentView(R.layout.activity_downloadbaby);
		userSharePrefence = new UserSharePrefence(this.getApplicationContext());
		contentProvider = new DatabaseContentProvider(this.getApplicationContext());
		dbUserOperator = new DBUserOperator(this.getApplicationContext());
		initView();
		// The list request starts right away; the bulk sync dialog appears only after its response
		// has been handled.
		getMyBabyList();
	}

	private void initView() {
		CommonTitleView titleView = findViewById(R.id.title);
		titleView.setTitle("选择已备份的宝宝信息");
		listView = findViewById(R.id.listView);
		ivProgress = findViewById(R.id.ivProgress);
		// The extra back button in the title bar appears only when the activity was started
		// without a data URI; its click, like the system back key, leaves through
		// startNextActivity.
		if (getIntent().getData() == null) {
			View toptile_left_rel = findViewById(R.id.toptile_left_rel);
			toptile_left_rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNextActivity();
				}
			});
			toptile_left_rel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		startNextActivity();
	}

	/**
	 * Picks the next screen by whether findSelector returns a selected local baby: none opens
	 * AddBabyActivity, otherwise MainActivity. This screen is finished either way, so going back
	 * never returns here.
	 */
	private void startNextActivity() {
		DBUserOperator dbUserOperator = new DBUserOperator(this);
		UserInfo userInfo = dbUserOperator.findSelector();
		if (userInfo == null) {
			startActivity(new Intent(this.getApplicationContext(), AddBabyActivity.class));
		} else {
			startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (startUse && !dbUserOperator.query().isEmpty()) {
			startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
			finish();
		}
	}

	/**
	 * Handles the add_baby and start_use views by id. start_use goes straight to MainActivity when
	 * a baby is already stored; otherwise both cases open AddBabyActivity with startUse set, so
	 * onStart forwards later.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_baby:
			startUse = true;
			startActivity(new Intent(this.getApplicationContext(), AddBabyActivity.class));
			break;
		case R.id.start_use:
			if (!dbUserOperator.query().isEmpty()) {
				startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
				finish();
			} else {
				startUse = true;
				startActivity(new Intent(this.getApplicationContext(), AddBabyActivity.class));
			}
			break;
		}
	}

	/**
	 * Starts one chain per cloud entry without waiting between them, so all run at the same time.
	 * pendingAll is set first; with three babies it goes 3, 2, 1, 0 as chains end, and the
	 * progress icon hides on the last one.
	 */
	private void updateAllBaby() {
		pendingAll = babyList.size();
		for (int i = 0; i < babyList.size(); i++) {
			isLoadOver = i;
			UserInfoBean userInfoBean = babyList.get(i);
			getBaseData(userInfoBean);
		}
	}

	/**
	 * Called at the end of each baby's chain, from every error handler and from the growth-data
	 * success. Outside a bulk sync the && stops before the decrement, so single-row syncs never
	 * touch pendingAll.
	 */
	private void onBabyDownloadEnd() {
		if (isUpdateAll && --pendingAll <= 0) {
			ivProgress.setVisibility(View.GONE);
			isUpdateAll = false;
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, the UI thread, so the dialog
	 * below is shown from there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int arg = msg.arg1;
			switch (arg) {
			case GETBABYLIST:
				// A null or empty cloud list only shows a toast. Otherwise the user is asked
				// whether to sync every entry; confirming shows the progress icon and sets
				// isUpdateAll before updateAllBaby, so the chains count down and stay quiet.
				if (babyList == null || babyList.isEmpty()) {
					Toast.makeText(DownloadBabyActivity.this, "抱歉，在云端没有找到您的备份记录", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(DownloadBabyActivity.this).setTitle("提醒").setMessage("是否要同步所有云端宝宝信息?")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									isUpdateAll = false;
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									ivProgress.setVisibility(View.VISIBLE);
									isUpdateAll = true;
									updateAllBaby();
								}
							}).create();
					dialog.show();
				}
				break;
			case GETBABYDATE:
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Without a login it only shows a toast and the list stays empty. Otherwise it asks the server
	 * for the user's children, parses the response's "data" field into UserInfoBean objects, binds
	 * them to the list and posts GETBABYLIST so the handler offers the bulk sync. babyList is kept
	 * as the source list that removeItemAtPosition edits.
	 */
	private void getMyBabyList() {
		if (!userSharePrefence.isLogin()) {
			Toast.makeText(getApplicationContext(), "您还没有登录，必须先添加宝宝才能继续使用", Toast.LENGTH_SHORT).show();
		} else {
			NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getchildinfobyusertoken);
			new HttpHomeLoadDataTask(this, new IUpdateData() {

				@Override
				public void updateUi(Object result) {
					Log.v("babylist", result.toString());
					JSONObject jSonObject = JSON.parseObject(result.toString());
					babyList = JSON.parseArray(jSonObject.getString("data"), UserInfoBean.class);
					adapter = new UserInfoListAdapter(DownloadBabyActivity.this, babyList);
					listView.setAdapter(adapter);
					Message msg = Message.obtain();
					msg.arg1 = GETBABYLIST;
					handler.sendMessage(msg);
				}

				@Override
				public void handleErrorData(String failedAnswer) {

				}
			}, "", true, true, "").execute(request);
		}
	}

	/**
	 * First step of one baby's chain. Dose data for the baby's province is read from the local
	 * tables; when none is stored, it is downloaded for that province and birthday and saved
	 * first, so getChildData always receives a dose list for mapping dose ids to vaccine ids.
	 */
	public void getBaseData(final UserInfoBean userInfoBean) {

		List<VaccineDose> vaccineDoses = contentProvider
				.queryVaccineDoseByProvinceId(String.valueOf(userInfoBean.getProvinceId()));
		if (vaccineDoses == null || vaccineDoses.isEmpty()) {
			// This branch sets onDownload here. When the local dose table is present, the else
			// branch sets it and goes straight to getChildData.
			onDownload = true;

			GetDoseClientByProvinceIdRequest request = new GetDoseClientByProvinceIdRequest(
					userInfoBean.getProvinceId(), userInfoBean.getBirthday());
			new HttpHomeLoadDataTask(this, new IUpdateData() {
				@Override
				public void updateUi(Object result) {
					GetDoseClientByProvinceIdResponse response = new GetDoseClientByProvinceIdResponse();
					response.paseRespones(result.toString());
					List<VaccineRelationship> vRelationshipList = new ArrayList<VaccineRelationship>();
					// Each downloaded dose is stamped with the baby's province id before saving,
					// and the relationship entries of all doses are flattened into one list stored
					// together with them.
					for (VaccineDose vaccineDose : response.list) {
						vaccineDose.setProvince_id(userInfoBean.getProvinceId());
						if (vaccineDose.getVaccineRelationShip() != null) {
							vRelationshipList.addAll(vaccineDose.getVaccineRelationShip());
						}
					}
					contentProvider.insertBaseData(response.list, vRelationshipList);
					getChildData(userInfoBean, response.list);
				}

				@Override
				public void handleErrorData(String failedAnswer) {
					onDownload = false;
					if (!isUpdateAll)
						Toast.makeText(getApplicationContext(), "同步失败", Toast.LENGTH_SHORT).show();
					onBabyDownloadEnd();
				}
			}, "", false, true, "").execute(request);
		} else {
			onDownload = true;
			getChildData(userInfoBean, vaccineDoses);
		}
	}

	/**
	 * Builds a dose_id to vaccine id map from the province doses, then downloads the baby's own
	 * dose records by childrenId. On success it stores the records, saves the baby as a local user
	 * with selector 1, raises a baby-change notice, posts GETBABYDATE and continues with
	 * downloadBabyGrowthData; onDownload stays true until that last step reports.
	 */
	private void getChildData(final UserInfoBean userInfoBean, List<VaccineDose> list) {
		Map<Integer, Integer> doseMap = new HashMap<>();
		for (VaccineDose vaccineDose : list) {
			doseMap.put(vaccineDose.getDose_id(), vaccineDose.getVaccineId());
		}
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.downloadchilddoseinfo);
		request.safePutParams("childrenId", userInfoBean.getChildrenId());
		new HttpHomeLoadDataTask(DownloadBabyActivity.this, new IUpdateData() {

			@Override
			public void updateUi(Object result) {
				JSONObject jSonObject = JSON.parseObject(result.toString());
				Log.v("userdose", "userDOse:" + result.toString());
				List<UserVaccineDoseBean> userVaccineDoseBeans = JSON.parseArray(jSonObject.getString("data"),
						UserVaccineDoseBean.class);
				List<UserVaccineDose> userVaccineDoses = new ArrayList<UserVaccineDose>();
				for (UserVaccineDoseBean bean : userVaccineDoseBeans) {
					UserVaccineDose dose = new UserVaccineDose();
					dose.setDoseId(bean.getDose_id());
					dose.setBabyId(userInfoBean.getChildrenId());
					dose.setVaccineMemo(bean.getDose_desc());
					Log.v("userdose", "setVaccineMemo:" + bean.getDose_desc());
					// Only an explicit display value of "0" hides the dose; null, empty or any
					// other value leaves the default.
					if (!TextUtils.isEmpty(bean.getDisplay()) && bean.getDisplay().equals("0")) {
						dose.setVaccineShow(false);
					}
					// A dose counts as given only when isvaccinate is exactly "1". Then the actual
					// time is stored with status "0"; for "0", empty or null the planned time is
					// stored with status "1".
					boolean isvaccinate = !TextUtils.isEmpty(bean.getIsvaccinate())
							&& bean.getIsvaccinate().equals("1");
					if (isvaccinate) {
						dose.setVaccineDate(bean.getActual_vaccination_time());
					} else {
						dose.setVaccineDate(bean.getPlan_vaccination_time());
					}
					dose.setProvinceId(userInfoBean.getProvinceId());
					// Records whose dose_id is missing from the province map are dropped, so only
					// doses known to the local base data are inserted; their age tag comes from
					// the stored date against the birthday.
					if (doseMap.containsKey(bean.getDose_id())) {
						dose.setVaccineid(doseMap.get(bean.getDose_id()));
						dose.setVaccineStatus(isvaccinate ? "0" : "1");
						Log.d("setAgeTag", DateUtils.getAgeTag(dose.getVaccineDate(), userInfoBean.getBirthday()));
						dose.setAgeTag(DateUtils.getAgeTag(dose.getVaccineDate(), userInfoBean.getBirthday()));
						userVaccineDoses.add(dose);
					}
				}
				contentProvider.insertUserData(userVaccineDoses);
				UserInfo userInfo = new UserInfo();
				userInfo.username = userInfoBean.getNickname();
				userInfo.birthDay = userInfoBean.getBirthday();
				userInfo.location = LocateManager.getProvinceName(getApplicationContext(),
						userInfoBean.getProvinceId());
				userInfo.cityCode = userInfoBean.getProvinceId();
				userInfo.gender = userInfoBean.getGender();
				userInfo.child_id = userInfoBean.getChildrenId();
				userInfo.selector = 1;
				dbUserOperator.updateUserSelector(userInfo);
				MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
				Message msg = Message.obtain();
				msg.arg1 = GETBABYDATE;
				handler.sendMessage(msg);
				downloadBabyGrowthData(userInfoBean);
			}

			@Override
			public void handleErrorData(String failedAnswer) {
				onDownload = false;
				if (!isUpdateAll)
					Toast.makeText(getApplicationContext(), "同步失败" + failedAnswer, Toast.LENGTH_SHORT).show();
				onBabyDownloadEnd();

			}
		}, "", false, true, "").execute(request);
	}

	/**
	 * Last step of a chain, sent through HttpHomeLoadDataTaskDes. A "flag" of 0 means success:
	 * every "data" entry is passed to insertOrUpdateGrowthData as its child_id, createtime,
	 * weight, height and headcir strings. Any other flag goes to handleErrorData with an empty
	 * message, so it ends like a network failure.
	 */
	private void downloadBabyGrowthData(UserInfoBean baby) {
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.downloadgrowthnote);
		request.safePutParams("childrenId", baby.getChildrenId());
		new HttpHomeLoadDataTaskDes(this, new IUpdateData() {
			@Override
			public void updateUi(Object result) {
				// Cleared before the flag is read, so the row buttons unlock whichever way the
				// response turns out.
				onDownload = false;
				JSONObject jsonObject = JSONObject.parseObject(result.toString());
				int resultCode = jsonObject.getInteger("flag");
				if (resultCode == 0) {
					JSONArray dataArray = jsonObject.getJSONArray("data");
					int length = dataArray.size();
					for (int i = 0; i < length; i++) {
						JSONObject jsonData = dataArray.getJSONObject(i);
						String childId = jsonData.getString("child_id");
						String date = jsonData.getString("createtime");
						String weight = jsonData.getString("weight");
						String height = jsonData.getString("height");
						String headcir = jsonData.getString("headcir");
						dbUserOperator.insertOrUpdateGrowthData(childId, date, weight, height, headcir);
					}
					if (!isUpdateAll)
						Toast.makeText(getApplicationContext(), "同步成功", Toast.LENGTH_SHORT).show();
					onBabyDownloadEnd();
				} else {
					handleErrorData("");
				}
			}

			@Override
			public void handleErrorData(String failedAnswer) {
				onDownload = false;
				if (!isUpdateAll) {
					Toast.makeText(getApplicationContext(), "同步失败" + failedAnswer, Toast.LENGTH_SHORT).show();
				}
				onBabyDownloadEnd();
			}
		}, null, false, true, "").execute(request);

	}

	/**
	 * Binds each cloud baby to a baby_list_items row and gives the row its sync and delete
	 * actions, calling the activity's getBaseData and removeItemAtPosition directly.
	 */
	private class UserInfoListAdapter extends BaseListAdapter<UserInfoBean> {
		/**
		 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			ImageView baby_img;

			TextView baby_name;

			TextView baby_location;

			TextView baby_uploadtime;

			TextView baby_age;

			ImageView baby_gender;

			View baby_inforl;

			View baby_action_update;

			ImageView baby_action_update_icon;

			View baby_action_growup;

			View baby_action_self;

			View baby_action_delete;

			View baby_jiantou;
		}

		private Context context;

		public UserInfoListAdapter(Context context, List<UserInfoBean> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Only a new row is inflated and looked up; a recycled row reuses the holder stored in
			// its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.baby_list_items, null);
				holder = new ViewHolder();
				holder.baby_img = (ImageView) convertView.findViewById(R.id.baby_img);
				holder.baby_inforl = convertView.findViewById(R.id.baby_inforl);

				holder.baby_name = (TextView) convertView.findViewById(R.id.baby_name);
				holder.baby_age = (TextView) convertView.findViewById(R.id.baby_age);
				holder.baby_gender = (ImageView) convertView.findViewById(R.id.baby_gender);
				holder.baby_location = (TextView) convertView.findViewById(R.id.baby_location);
				holder.baby_action_update = convertView.findViewById(R.id.baby_action_update);
				holder.baby_action_update_icon = (ImageView) convertView.findViewById(R.id.baby_action_update_icon);
				holder.baby_action_self = convertView.findViewById(R.id.baby_action_self);
				holder.baby_action_delete = convertView.findViewById(R.id.baby_action_delete);
				holder.baby_jiantou = convertView.findViewById(R.id.jiantou);
				holder.baby_uploadtime = (TextView) convertView.findViewById(R.id.baby_uploadtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.baby_inforl.setBackgroundColor(context.getResources().getColor(R.color.white));

			// 宝宝简要信息
			final UserInfoBean userInfo = list.get(position);
			holder.baby_name.setText(userInfo.getNickname());

			// When isPreProduction holds, the weeks count from getAgeWeeks fills the pre_product
			// string; otherwise under 30 days shows "刚出生" and anything older shows the age string.
			// A null birthday leaves the field blank.
			if (userInfo.getBirthday() != null) {
				String ageTag = DateUtils.getAgeCountString(DateUtils.getCurrentDate(), userInfo.getBirthday());
				if (DateUtils.isPreProduction(DateUtils.getCurrentDate(), userInfo.getBirthday())) {
					long weeks = DateUtils.getAgeWeeks(DateUtils.getCurrentDate(), userInfo.getBirthday());
					holder.baby_age.setText(getText(R.string.pre_product, String.valueOf(weeks)));
				} else {
					if (DateUtils.getDays(DateUtils.getCurrentDate(), userInfo.getBirthday()) < 30) {
						holder.baby_age.setText("刚出生");
					} else {
						holder.baby_age.setText(ageTag);
					}
				}
			} else {
				holder.baby_age.setText("");
			}

			holder.baby_uploadtime.setVisibility(View.VISIBLE);
			holder.baby_uploadtime.setText(context.getResources().getString(R.string.baby_uploadtime) + " " + userInfo.getUploaddate());

			if (userInfo.getGender() == 0) {
				getText(R.string.prince);
			} else {
				getText(R.string.princess);
			}

			// Gender 1 gets the ask_man icon; 0 and every other value get ask_women.
			if (userInfo.getGender() == 1) {
				holder.baby_gender.setImageResource(R.drawable.ask_man);
			} else {
				holder.baby_gender.setImageResource(R.drawable.ask_women);
			}
			holder.baby_location.setText(LocateManager.getProvinceName(inflater.getContext(), userInfo.getProvinceId()));

			holder.baby_action_update_icon.setImageResource(R.drawable.ic_download);

			// Listeners are set again on every bind, so a recycled row acts on its current entry.
			// A tap while onDownload is set only shows a toast and starts no chain.
			holder.baby_action_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userInfo != null) {
						if (onDownload) {
							Toast.makeText(context, "正在下载数据请稍候", Toast.LENGTH_SHORT).show();
						} else {
							getBaseData(userInfo);
						}
					}
				}
			});

			holder.baby_action_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After confirmation the row is removed from the list before the server delete
					// is sent, and the server's answer is only logged, so the row stays gone
					// whatever the result.
					AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提醒").setMessage("是否要删除宝宝信息")
							.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									removeItemAtPosition(position);
									NortazaMedicalRequest request = new NortazaMedicalRequest(
											Constans.FunctionTagTable.deletechildinfo);
									request.safePutParams("childrenId", userInfo.getChildrenId());
									new HttpHomeLoadDataTask(context, new IUpdateData() {

										@Override
										public void updateUi(Object result) {
											Log.v("deleteresult", result.toString());
										}

										@Override
										public void handleErrorData(String failedAnswer) {
											Log.v("deleteresult", failedAnswer);
										}
									}, "", true, true, "").execute(request);
								}
							}).create();
					dialog.show();
				}
			});
			holder.baby_inforl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.baby_jiantou.setVisibility(View.GONE);
			return convertView;
		}
	}

	/**
	 * The position comes from the getView call that bound the row; notifyDataSetChanged rebinds
	 * the list right away, so every remaining row gets listeners holding its new position.
	 */
	private void removeItemAtPosition(int position) {
		babyList.remove(position);
		adapter.setData(babyList);
		adapter.notifyDataSetChanged();
	}
}
