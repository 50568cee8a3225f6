/*
 * Shows one dose from a child's vaccination schedule and lets the user reschedule it or mark it as
 * given. onCreate reads a dose id from the intent and loads the child's record for that dose and
 * the matching dose definition through DatabaseContentProvider; initView fills the page from both.
 * Picking a new date runs dataPickerCallback, which asks for confirmation, saves the date, then
 * shifts related doses by the same number of days through updateUserVaccineDose. The confirm
 * button sets statuses on dependent doses, sends this dose's status to the server, stores it as
 * vaccinated ("2") and returns RESULT_OK to the caller.
 */
package com.nortaza.medical.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.SelectDate;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: VaccineComplete
 * @Description: 完成接种页面
 * 
 */
public class VaccineComplete extends BaseActivity implements View.OnClickListener {

	private VaccineDose vaccineDose;// 当前针次的疫苗信息
	/**
	 * The child's record for this dose; its date and status are changed in place and written back
	 * with provider.updateVaccineDose.
	 */
	private UserVaccineDose userVaccineDose;
	/**
	 * User returned by DBUserOperator.findSelector; its child_id keys every dose query, and its
	 * cityCode is used as the province id in requests and pre-id lookups.
	 */
	private UserInfo userInfo;
	private DatabaseContentProvider provider;

	private TextView vaccine_date;

	/**
	 * Dose id from the intent, 0 when the extra is missing; it also keys the relationship and
	 * pre-id queries.
	 */
	private int doseId;
	private SharedPreferences sharedPreferences;
	/**
	 * Date the dose had when the page was built. Unlike vaccineDate it is never reassigned, so
	 * updateUserVaccineDose compares other doses against this original date even after several
	 * reschedules.
	 */
	private String dateTag;

	/**
	 * Date currently shown for this dose; the picker opens on it and getDays measures the chosen
	 * shift from it.
	 */
	private String vaccineDate;
	private SelectDate selectDate;

	SelectDate.UpdateCallback dataPickerCallback = new SelectDate.UpdateCallback() {

		@Override
		public void callback(final String date) {
			// Choosing no date or the same date does nothing. days is computed once here and
			// captured by whichever dialog is shown, so the offset applied is measured from the
			// date displayed when the picker returned.
			if (date != null && !date.equals(vaccineDate)) {
				final int days = (int) DateUtils.getDays(date, vaccineDate);
				// A negative offset is treated as moving the dose earlier. This check comes before
				// the weekend check, so an earlier date that falls on a weekend shows only this
				// warning.
				if (days < 0) {// 提前了
					AlertDialog dialog = new AlertDialog.Builder(
							VaccineComplete.this).setTitle("提醒")
							.setMessage("亲，疫苗接种可以推后但不能提前，您确认这样修改吗？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Order matters: the field, the label and the stored record
									// are updated first, then the same offset is applied to
									// related doses. Cancel has no listener and leaves everything
									// unchanged.
									vaccineDate = date;
									vaccine_date.setText(vaccineDate);
									
									userVaccineDose.setVaccineDate(vaccineDate);
									provider.updateVaccineDose(userVaccineDose);

									updateUserVaccineDose(days);

								}
							}).create();
					dialog.show();
				} else {
					// Parses the chosen date to get its weekday; Saturday and Sunday get an extra
					// warning, and any other day gets a plain confirmation.
					Calendar cal = Calendar.getInstance();
					cal.setTime(DateUtils.strToDate(date));
					int week_dat = cal.get(Calendar.DAY_OF_WEEK);
					if (week_dat == Calendar.SUNDAY
							|| week_dat == Calendar.SATURDAY) {
						AlertDialog dialog = new AlertDialog.Builder(
								VaccineComplete.this)
								.setTitle("提醒")
								.setMessage(
										"亲，您选择的日期是周末，保健科可能不上班哦，您确认这样修改吗？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Same save-then-shift sequence as the earlier-date
										// branch.
										vaccineDate = date;
										vaccine_date.setText(vaccineDate);
										
										userVaccineDose.setVaccineDate(vaccineDate);
										provider.updateVaccineDose(userVaccineDose);

										updateUserVaccineDose(days);
									}
								}).create();
						dialog.show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(
								VaccineComplete.this).setTitle("提醒")
								.setMessage("是否确定修改时间？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										vaccineDate = date;
										vaccine_date.setText(vaccineDate);

										userVaccineDose.setVaccineDate(vaccineDate);
										provider.updateVaccineDose(userVaccineDose);
										updateUserVaccineDose(days);
									}
								}).create();
						dialog.show();
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page code A0210 goes to both analytics services; each start here is paired with the end
		// in onPause.
		MobclickAgent.onPageStart("A0210");
		StatService.trackBeginPage(this, "A0210");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("A0210");
		StatService.trackEndPage(this, "A0210");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_complete);
		this.provider = new DatabaseContentProvider(this);
		DBUserOperator dbOperator = new DBUserOperator(this);
		Intent intent = getIntent();
		userInfo = dbOperator.findSelector();
		sharedPreferences = getSharedPreferences("Data", MODE_PRIVATE);

		doseId = intent.getIntExtra("doseId", 0);

		userVaccineDose = provider.queryUserVaccineDose(userInfo.child_id,
				doseId);
		// The definition is looked up by the record's own dose id and province id, so the trade
		// name and dose count shown match the province stored on the record.
		vaccineDose = provider.queryVaccineDose(
				userVaccineDose.getDoseId(),
				String.valueOf(userVaccineDose.getProvinceId()));
		initView();
	}


	private void initView() {
		CommonTitleView titlebar = (CommonTitleView) findViewById(R.id.title);
		titlebar.setTitle("完成接种");
		View toptitle_rel = findViewById(R.id.toptile_left_rel);
		toptitle_rel.setVisibility(View.VISIBLE);
		toptitle_rel.setOnClickListener(this);
		// vaccineDate and dateTag start out equal; only vaccineDate follows later reschedules.
		vaccineDate = userVaccineDose.getVaccineDate();
		dateTag = vaccineDate;

		TextView tv_specification = (TextView) findViewById(R.id.specification);
		tv_specification.setText(vaccineDose.getTradeName());

		vaccine_date = (TextView) findViewById(R.id.specific_vaccine_time);
		vaccine_date.setText(vaccineDate);
		vaccine_date.setOnClickListener(this);

		TextView tv_specific_vaccine_class = (TextView) findViewById(R.id.specific_vaccine_class);
		// Shows the dose name and the total dose count separated by a slash.
		tv_specific_vaccine_class.setText(vaccineDose.getDose_name() + "/"
				+ vaccineDose.getVaccine_dose_count());

		TextView vaccine_place = (TextView) findViewById(R.id.specific_vaccine_place);
		vaccine_place.setText(userVaccineDose.getVaccineSite());
		vaccine_place.setOnClickListener(this);

		findViewById(R.id.add_baby_confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel:
			this.finish();
			break;
		case R.id.add_baby_confirm_btn:

			// Relationships of type "1" set every record of the related vaccine for this child to
			// status "3" before this dose is marked. Type "2" relationships are used only by
			// updateUserVaccineDose when the date changes.
			List<VaccineRelationship> list = provider.queryVaccineRelationshipListByDoseId(doseId);
			if (list.size() > 0) {
				List<UserVaccineDose> tempList = new ArrayList<UserVaccineDose>();
				for (int i = 0; i < list.size(); i++) {
					VaccineRelationship vaccineRelationship = list.get(i);
					// 产生依赖关系
					if(vaccineRelationship.getType().equals("1")){
						List<UserVaccineDose> vaccineDoseList = provider.queryUservaccineDoseListVaccineId(userInfo.child_id, vaccineRelationship.getObjectVaccineId());
						tempList.addAll(vaccineDoseList);
					}
				}

				if (tempList.size() > 0) {
					for (int i = 0; i < tempList.size(); i++) {
						// This local name shadows the field, so the page's own record is not
						// changed in this loop.
						UserVaccineDose userVaccineDose = tempList.get(i);
						userVaccineDose.setVaccineStatus("3");
						provider.updateVaccineDose(userVaccineDose);
					}
				}
			}

			// upload reads the vaccine id and site id from the record before its status is set
			// locally. The request has no callback, so nothing here reads its result and the page
			// finishes either way.
			upload();// 上传接种状态

			userVaccineDose.setVaccineStatus("2");// 已接种
			provider.updateVaccineDose(userVaccineDose);

			Intent intent = new Intent();
			// The caller receives RESULT_OK with vaccineStatus "0".
			intent.putExtra("vaccineStatus", "0");
			setResult(RESULT_OK, intent);

			finish();

			break;
		case R.id.specific_vaccine_time:
			// 底部弹窗
			selectDate = new SelectDate(VaccineComplete.this, vaccineDate,
					dataPickerCallback);
			// Opens SelectDate at the bottom, anchored to the tapped date label and starting at
			// vaccineDate; the chosen date arrives in dataPickerCallback.
			selectDate.showAtLocation(v, Gravity.BOTTOM, -1, -2);
			selectDate.update(0, 0, -1, -2);
			break;

		case R.id.specific_vaccine_place:

			Intent vaccineSitechoiceIntent = new Intent(
					VaccineComplete.this,
					HospitalListSettingsActivity.class);
			// Passes doseId on. The site label here is set only in initView, which runs from
			// onCreate.
			vaccineSitechoiceIntent.putExtra("doseId", doseId);
			startActivity(vaccineSitechoiceIntent);

			break;

		}
	}

	/**
	 * @method
	 * @description 提交接种状态
	 * @return void
	 */
	private void upload() {
		// Builds a createVaccinateTime request for this child and dose: the push tag from the
		// "Data" preferences (empty string if unset), vaccine id, site id, cityCode as provinceId,
		// and vaccinateStats "1".
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.createVaccinateTime);

		request.safePutParams("client_id",
				sharedPreferences.getString("tag_push", ""));
		request.safePutParams("clientName", "android");
		request.safePutParams("jcpvId",
				String.valueOf(userVaccineDose.getVaccineid()));
		request.safePutParams("nickname", userInfo.username);
		request.safePutParams("orgId",
				String.valueOf(userVaccineDose.getVaccineSiteId()));
		request.safePutParams("provinceId",
				String.valueOf(userInfo.cityCode));
		request.safePutParams("vaccinateStats", "1");
		request.safePutParams("childrenId", userInfo.child_id);

		new HttpHomeLoadDataTask(VaccineComplete.this, null, "", false, false, "")
				.execute(request);
	}

	/**
	 * @method
	 * @description 更新用户接种的预约时间
	 * @param days
	 * @return void
	 */
	private void updateUserVaccineDose(long days) {
		// Collects doses to shift from three sources, then shifts each distinct dose once by days.
		List<UserVaccineDose> tempList = new ArrayList<UserVaccineDose>();

		List<VaccineRelationship> list = provider
				.queryVaccineRelationshipListByDoseId(doseId);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			VaccineRelationship vaccineRelationship = list.get(i);
			// 产生依赖关系
			if (vaccineRelationship.getType().equals("2")) {
				// Type "2" relationships contribute doses of the related vaccine for which
				// getVaccineStatus against dateTag returns 1.
				List<UserVaccineDose> vaccineDoseList = provider
						.queryUservaccineDoseListVaccineId(userInfo.child_id,
								vaccineRelationship.getObjectVaccineId());
				int vaccineDoseListSize = vaccineDoseList.size();
				for (int j = 0; j < vaccineDoseListSize; j++) {
					UserVaccineDose userVaccineDose2 = vaccineDoseList.get(j);
					if (DateUtils.getVaccineStatus(
							userVaccineDose2.getVaccineDate(), dateTag) == 1) {
						tempList.add(userVaccineDose2);
					}
				}
			}
		}

		// Other doses of the same vaccine that pass the same test; this dose is excluded because
		// the caller has already saved its new date.
		List<UserVaccineDose> vaccineDoseList2 = provider.queryUservaccineDoseListVaccineId(
				userInfo.child_id, userVaccineDose.getVaccineid());
		int vaccineDoseList2Size = vaccineDoseList2.size();
		for (int i = 0; i < vaccineDoseList2Size; i++) {
			UserVaccineDose userVaccineDose = vaccineDoseList2.get(i);
			if (DateUtils.getVaccineStatus(userVaccineDose.getVaccineDate(),
					dateTag) == 1
					&& userVaccineDose.getDoseId() != doseId) {
				tempList.add(userVaccineDose);
			}
		}

		// Doses whose pre-id is this dose for the user's city code; each is mapped to the child's
		// record before the same status test.
		List<VaccineDose> vaccineDoseListTemp = provider.queryVaccineDoseByPreId(
				doseId, String.valueOf(userInfo.cityCode));

		Iterator<VaccineDose> iterator = vaccineDoseListTemp.iterator();

		while (iterator.hasNext()) {
			VaccineDose vaccineDose = iterator.next();
			UserVaccineDose uservaccineDoseTmp = provider.queryUserVaccineDose(
					userInfo.child_id, vaccineDose.getDose_id());

			if (DateUtils.getVaccineStatus(
					uservaccineDoseTmp.getVaccineDate(), dateTag) == 1) {
				tempList.add(uservaccineDoseTmp);
			}

		}

		// temp holds the dose ids already shifted. If tempList reaches ids 5, 7, 5, doses 5 and 7
		// are shifted once each and the second 5 is skipped.
		List<Integer> temp = new ArrayList<Integer>();

		// 每个针次只顺延一次
		for (int i = 0; i < tempList.size(); i++) {
			UserVaccineDose userVaccineDose = tempList.get(i);
			if (!temp.contains(userVaccineDose.getDoseId())) {
				temp.add(userVaccineDose.getDoseId());
				String vaccineDate = userVaccineDose.getVaccineDate();
				// The new date comes from DateUtils.getVaccineDate with the same offset given to
				// this dose, narrowed from long to int.
				userVaccineDose.setVaccineDate(DateUtils.getVaccineDate(
						vaccineDate, (int) days));
				provider.updateVaccineDose(userVaccineDose);
			}
		}
	}

}
