/*
 * Shows one scheduled vaccine dose for the current child and lets the user change its status, its
 * visibility, a memo and the hospital. onCreate reads the intent extras, loads the child, the dose
 * and an optional previous dose from the local DAOs, and wires the views. It then calls
 * refreshStatus to set the modify button and hint from the dose's status code. Finally it starts
 * three ApiLoadTask requests whose callbacks fill in the interval text and safety button, show a
 * dose list, and store vaccine relationships. The click handlers and callbacks share the dose,
 * vaccine and doseDao fields, and vaccine stays null until doseCallback has run.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.HospitalMapSettingsActivity;
import com.nortaza.medical.android.activity.VaccineComplete;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.db.VaccineDoseDao;
import com.nortaza.medical.android.db.UserInfoDao;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.ApiLoadTask;
import com.nortaza.medical.android.net.VaccineDoseRequest;
import com.nortaza.medical.android.net.VaccineRelationRequest;
import com.nortaza.medical.android.net.VaccineRequest;
import com.nortaza.medical.android.net.base.ResultCallback;
import com.nortaza.medical.android.util.DateUtil;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.Vaccine;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.PieChartLayout;
import com.nortaza.medical.android.view.SharePopupWindow;
import com.nortaza.medical.android.view.ShareListener;
import com.nortaza.medical.android.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class VaccineDetailsActivity extends BaseActivity implements View.OnClickListener {
	String vaccineName;
	private String vaccineDesc;
	UserInfo userInfo;
	VaccineDoseDao doseDao;
	private UserInfoDao userInfoDao;
	/**
	 * The child's stored dose for doseId, loaded in onCreate; refreshStatus and the modify handler
	 * branch on its status code string.
	 */
	UserVaccineDose dose;
	/**
	 * Stays null when the preDoseId extra is 0; refreshStatus treats null as having no earlier
	 * dose to wait for.
	 */
	private UserVaccineDose preDose;
	private TextView actionText, hintText, intervalText;
	TextView dateText;
	private View modifyButton;
	String vaccineDate;
	/**
	 * onCreate sets baseDate equal to the planned date, and shiftVaccineDates only moves doses
	 * dated after it.
	 */
	private String vaccineSite, baseDate;
	int vaccineId, doseId;
	private int preDoseId;
	/**
	 * Null until doseCallback delivers a result, so the library and safety handlers check it
	 * before use.
	 */
	Vaccine vaccine;
	UserSharePrefence userSharePrefence;
	PieChartLayout coverageChart;
	ListView doseListView;
	LinearLayout sideEffectsLayout, contraindicationsLayout, doseListLayout;
	LinearLayout precautionsLayout;
	TextView sideEffectsText, contraindicationsText;
	private TextView detailsLink;
	TextView precautionsText;
	View precautionsButton;

	/**
	 * Builds the share message around the name that SharePopupWindow passes in, and hands it to
	 * ShareUtil.Share with a fixed title.
	 */
	private ShareListener shareListener = new ShareListener() {
		@Override
		public void share(String name) {
			String text = "您的好友通过宝宝时光记录免费接种提醒和咨询，我给他创建了" + name + "的接种计划，新手妈妈首选接种管家，戳这里全面监护TA的免疫！http://app.example/download.html。";
			ShareUtil.Share(VaccineDetailsActivity.this, "预防接种通知", text);
		}
	};

	/**
	 * Collects three groups of the child's doses dated after baseDate (compareDates returns 1):
	 * doses of vaccines linked to doseId by a type "2" relationship, other doses of the same
	 * vaccineId, and doses in the same batch for the user's city. It then adds shiftDays to each
	 * collected dose and saves it through doseDao.
	 */
	private void shiftVaccineDates(long shiftDays) {
		List<UserVaccineDose> shiftedDoses = new ArrayList<UserVaccineDose>();
		// 关联疫苗受到影响
		List<VaccineRelationship> objects = doseDao.getRelationships(doseId);
		for (int i = 0, l = objects.size(); i < l; i++) {
			VaccineRelationship relation = objects.get(i);

			if (relation.getType().equals("2")) {
				List<UserVaccineDose> relativeDoses = doseDao.getUserDosesByVaccine(userInfo.child_id,
						relation.getObjectVaccineId());
				for (int j = 0, k = relativeDoses.size(); j < k; j++) {
					UserVaccineDose relativeDose = relativeDoses.get(j);
					if (DateUtil.compareDates(relativeDose.getVaccineDate(),
							baseDate) == 1) {
						shiftedDoses.add(relativeDose);
					}
				}
			}
		}
		// 同类型疫苗受到影响
		List<UserVaccineDose> sameDoses = doseDao.getUserDosesByVaccine(userInfo.child_id,
				vaccineId);
		for (int i = 0, l = sameDoses.size(); i < l; i++) {
			UserVaccineDose sameDose = sameDoses.get(i);
			// The dose being viewed is left out of this group, so it is not moved along with its
			// later doses.
			if (DateUtil.compareDates(sameDose.getVaccineDate(), baseDate) == 1
					&& sameDose.getDoseId() != doseId) {
				shiftedDoses.add(sameDose);
			}

		}
		// 同一批次的疫苗受到影响
		List<VaccineDose> sameBatchs = doseDao.getVaccineDoses(doseId,
				userInfo.cityCode + "");
		for (int i = 0, l = sameBatchs.size(); i < l; i++) {
			UserVaccineDose totalSameDose = doseDao.getUserDose(userInfo.child_id,
					sameBatchs.get(i).getDose_id());// 同批次接种计划

			if (DateUtil.compareDates(totalSameDose.getVaccineDate(), baseDate) == 1) {
				shiftedDoses.add(totalSameDose);
			}
		}
		// 统一更改时间
		List<Integer> movedDoseIds = new ArrayList<Integer>();
		for (int i = 0; i < shiftedDoses.size(); i++) {
			UserVaccineDose shiftedDose = shiftedDoses.get(i);
			if (!movedDoseIds.contains(shiftedDose.getDoseId())) {// 去重
				movedDoseIds.add(shiftedDose.getDoseId());
				// The long day count is cast to int for DateUtil.addDays.
				shiftedDose.setVaccineDate(DateUtil.addDays(shiftedDose.getVaccineDate(), (int) shiftDays));
				doseDao.updateUserDose(shiftedDose);
			}
		}

	}

	/**
	 * True only for null or exactly "", so a string of spaces counts as non-empty.
	 */
	final boolean isNullOrEmpty(String value) {
		return value == null || value.equals("");
	}

	/**
	 * Reacts only to a successful List result with more than one dose; with 0 or 1 doses the list
	 * layout keeps whatever visibility the layout file gives it.
	 */
	private ResultCallback vaccineCallback = new ResultCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void execute(boolean success, Object result) {
			if (success && result != null) {
				if(result instanceof List){
					List<VaccineDose> doses = (List<VaccineDose>) result;
					if(doses.size() > 1){
						doseListLayout.setVisibility(View.VISIBLE);
						doseListView.setAdapter(new VaccineDoseAdapter(VaccineDetailsActivity.this, doses, vaccineName));
						// Called after setAdapter, because fitListViewHeight measures rows through
						// the list's current adapter.
						fitListViewHeight(doseListView);
					}
				}
			}
		}
	};

	/**
	 * Casts the result directly; a null result leaves vaccine null, and the handlers that need it
	 * then do nothing.
	 */
	private ResultCallback doseCallback = new ResultCallback() {
		public void execute(boolean success, Object result) {
			vaccine = (Vaccine) result;
			if (vaccine != null) {
				intervalText.setText(vaccine.getBcjg());
				// The safety button is shown when any one of the three texts is non-empty, and
				// this callback never hides it again.
				if (!isNullOrEmpty(vaccine.getPrecautions())
						|| !isNullOrEmpty(vaccine.getAdverseReactions())
						|| !isNullOrEmpty(vaccine.getContraindications())) {
					precautionsButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Maps the dose status to the action text, the modify button and the hint. For "1", modify is
	 * hidden only when an earlier dose exists and also has status "1". If the button stays visible
	 * and the planned date is before today, an overdue hint replaces any earlier hint. For "3" and
	 * "0", modify and a hint are shown; for any other code, modify is hidden and the hint is left
	 * as it was.
	 */
	final void refreshStatus() {
		if (dose.getVaccineStatus().equals("1")) {
			actionText.setText(R.string.vaccine_complete);
			if (preDose == null) {
				modifyButton.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.GONE);
			} else {
				if (preDose.getVaccineStatus().equals("1")) {
					modifyButton.setVisibility(View.INVISIBLE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.vaccine_last_uncomplete);
				} else {
					modifyButton.setVisibility(View.VISIBLE);
					hintText.setVisibility(View.GONE);
				}
			}
			// The overdue test runs after the preDose branch, so it applies only when that branch
			// left the button visible.
			if(modifyButton.getVisibility() == View.VISIBLE && DateUtil.compareDates(dose.getVaccineDate(), DateUtil.getToday()) < 0){
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("已逾期，请及时完成接种或者修改计划时间");
			}
		} else {
			actionText.setText("修改状态");
			if (dose.getVaccineStatus().equals("3")) {
				modifyButton.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(R.string.vaccine_uncomplete_whether);
			} else if (dose.getVaccineStatus().equals("0")) {
				modifyButton.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("宝宝注册时接种时间已过，默认为已经完成");
			} else {
				modifyButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A null result is treated as an empty list, and relationships are saved only when at least
	 * one came back.
	 */
	private ResultCallback relationCallback = new ResultCallback() {

		@Override
		public void execute(boolean success, Object result) {
			@SuppressWarnings("unchecked")
			List<VaccineRelationship> relations = (List<VaccineRelationship>) result;
			if (relations == null) {
				relations = new ArrayList<VaccineRelationship>();
			}

			if (relations.size() > 0) {
				doseDao.saveRelationships(relations);
			}
		}
	};

	/**
	 * Sets the list's height to the sum of all its rows, so every row shows at once. Each row is
	 * built with getView and measured with a zero spec, which means unspecified, so it takes its
	 * natural height. Dividers are added between rows: 3 rows of 50px with a 2px divider give 150
	 * + 2×2 = 154. Nothing changes when there is no adapter.
	 */
	public void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();   
	    if (adapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    for (int i = 0, len = adapter.getCount(); i < len; i++) {
	        View li = adapter.getView(i, null, listView);
	        li.measure(0, 0);
	        totalHeight += li.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	    listView.setLayoutParams(params);
	      
	}

	/**
	 * Request code 1 comes from the VaccineComplete launch in onClick; an OK result carrying
	 * status "0" hides the modify button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 1:
				if(resultCode == RESULT_OK){
					final String status = data.getStringExtra("vaccineStatus");
					if(status.equals("0")){
						modifyButton.setVisibility(View.INVISIBLE);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			this.finish();
			break;
		case R.id.share:
			SharePopupWindow popUp = new SharePopupWindow(this, vaccineDate,
					shareListener);
			popUp.showAtLocation(v, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popUp.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		// Status "1" opens VaccineComplete for a result. Status "0" asks for confirmation, then
		// marks the dose complete here. Status "3" asks for confirmation, then opens the edit list
		// with pageType "1". Any other status does nothing.
		case R.id.modify:
			if (dose.getVaccineStatus().equals("1")) {
				Intent intent = new Intent(this, VaccineComplete.class);
				intent.putExtra("doseId", doseId);
				startActivityForResult(intent, 1);
			} else if (dose.getVaccineStatus().equals("0")) {
				new AlertDialog.Builder(VaccineDetailsActivity.this)
				.setTitle("提醒")
				.setMessage("您修改此默认完成疫苗接种状态，可能不符合常规接种程序，您确定修改吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// 更改此次接种计划
								dose.setVaccineStatus("1");
								// The dose is saved before refreshStatus so that the stored record
								// and the screen agree.
								doseDao.updateUserDose(dose);
								refreshStatus();
							}
						}).create().show();
			} else if (dose.getVaccineStatus().equals("3")) {
				new AlertDialog.Builder(VaccineDetailsActivity.this)
				.setTitle("提醒")
				.setMessage("您修改此疫苗的接种状态，请咨询医生或遵医嘱，您确定修改吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent updateStatusIntent = new Intent(
										VaccineDetailsActivity.this,
										VaccineEditListActivity.class);
								updateStatusIntent.putExtra("doseId", doseId);
								updateStatusIntent.putExtra("vaccineDate",
										dose.getVaccineDate());
								updateStatusIntent.putExtra("vaccineSite", vaccineSite);
								updateStatusIntent.putExtra("pageType", "1");
								startActivity(updateStatusIntent);
							}
						}).create().show();
			}
			break;
		case R.id.memo:
			Intent intent = new Intent(getApplicationContext(),VaccineMemoActivity.class);
			intent.putExtra("doseId", doseId);
			startActivity(intent);
			break;
		// Taps here do nothing until doseCallback has filled vaccine; the id and description are
		// taken again from the launching intent.
		case R.id.vaccine_library:
			if (vaccine != null) {
				Intent detailIntent = new Intent(this,
						VaccineLibraryDetailsActivity.class);
				detailIntent.putExtra("vaccine_id",
						this.getIntent().getIntExtra("vaccineId", 0));
				detailIntent.putExtra("vaccineDesc",
						this.getIntent().getStringExtra("vaccineDesc"));
				detailIntent.putExtra("first", vaccine.getMycx());
				detailIntent.putExtra("second", vaccine.getMycjx());
				detailIntent.putExtra("third", vaccine.getPosition());
				detailIntent.putExtra("forth", vaccine.getPathway());
				startActivity(detailIntent);
			}
			break;
		case R.id.hospital_map:
			Intent hospitalIntent = new Intent(this,
					HospitalMapSettingsActivity.class);
			hospitalIntent.putExtra("doseId", doseId);
			startActivity(hospitalIntent);
			break;
		// Passes the three safety texts, any of which may be null or empty, to the next screen;
		// this needs vaccine to be loaded, like the library link.
		case R.id.adverse_reactions:
			if (vaccine != null) {
				Intent nextIntent = new Intent(this,
						VaccineDetailNextActivity.class);
				nextIntent.putExtra("precautions", vaccine.getPrecautions());
				nextIntent.putExtra("adverseReactions",
						vaccine.getAdverseReactions());
				nextIntent.putExtra("contraindications",
						vaccine.getContraindications());
				startActivity(nextIntent);
			}
			break;
		}
	}

	/**
	 * The steps depend on order: userInfo must be loaded before getUserDose uses child_id, and
	 * dose must be loaded before the switch and refreshStatus read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_details_activity);
		doseDao = new VaccineDoseDao(this);
		userSharePrefence = new UserSharePrefence(this);
		userInfoDao = new UserInfoDao(this);
		userInfo = userInfoDao.getUserInfo();
		vaccineId = getIntent().getIntExtra("vaccineId", 0);
		doseId = getIntent().getIntExtra("doseId", 0);
		vaccineDate = getIntent().getStringExtra("vaccineDate");
		// Keeps the date as first opened as the reference point for shiftVaccineDates.
		baseDate = vaccineDate;
		
		
		vaccineSite = getIntent().getStringExtra("vaccineSite");
		vaccineName = getIntent().getStringExtra("vaccineName");
		preDoseId = getIntent().getIntExtra("preDoseId", 0);
		vaccineDesc = getIntent().getStringExtra("vaccineDesc");
		dose = doseDao.getUserDose(userInfo.child_id, doseId);
		// A preDoseId of 0 (the extra's default) means there is no earlier dose, so preDose stays
		// null.
		if (preDoseId != 0) {
			preDose = doseDao.getUserDose(userInfo.child_id, preDoseId);
		}
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(vaccineDesc);
		View leftButton = findViewById(R.id.title_left_button);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		modifyButton = findViewById(R.id.modify);
		modifyButton.setOnClickListener(this);
		actionText = (TextView) titleView
				.findViewById(R.id.title_right_button_text);
		hintText = (TextView) findViewById(R.id.hint_text);

		// 疫苗名称
		findViewById(R.id.vaccine_library).setOnClickListener(this);
		TextView vaccineNameText = (TextView) findViewById(R.id.vaccine_name);
		vaccineNameText.setText(vaccineName);
		// 分享
		findViewById(R.id.share).setOnClickListener(this);
		// 计划时间
		dateText = (TextView) findViewById(R.id.plan_date);
		dateText.setText(vaccineDate);
		// 接种点
		findViewById(R.id.hospital_map).setOnClickListener(this);
		// 间隔
		intervalText = (TextView) findViewById(R.id.interval);
		// 安全事项
		precautionsButton = findViewById(R.id.adverse_reactions);
		precautionsButton.setOnClickListener(this);
		// 口袋笔记
		findViewById(R.id.memo).setOnClickListener(this);
		// 是否显示
		final SlipButton showSwitch = (SlipButton) findViewById(R.id.show_switcher);
		// The switch starts from the stored visibility flag of the dose.
		showSwitch.setCheck(dose.isVaccineShow());
		showSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			// The stored dose is read again, so edits saved by other screens stay, then changed
			// and saved through doseDao.
			public void OnChanged(boolean checkState) {
				dose = doseDao.getUserDose(userInfo.child_id, doseId);
				if (checkState) {
					dose.setVaccineShow(true);
				} else {
					dose.setVaccineShow(false);
				}
				doseDao.updateUserDose(dose);
			}
		});
		
		sideEffectsLayout = (LinearLayout) findViewById(R.id.side_effects_layout);
		sideEffectsText = (TextView) findViewById(R.id.side_effects_text);
		contraindicationsLayout = (LinearLayout) findViewById(R.id.contraindications_layout);
		contraindicationsText = (TextView) findViewById(R.id.contraindications_text);
		precautionsLayout = (LinearLayout) findViewById(R.id.precautions_layout);
		precautionsText = (TextView) findViewById(R.id.precautions_text);
		detailsLink = (TextView) findViewById(R.id.details_link);
		detailsLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		doseListLayout = (LinearLayout)findViewById(R.id.dose_list_layout);
		doseListView = (ListView)findViewById(R.id.dose_list_view);
		// A tapped row opens that row's vaccine id, but with this screen's vaccine name and date.
		doseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The cast holds because vaccineCallback is the only place that sets an adapter on
				// this list.
				VaccineDoseAdapter adapter = (VaccineDoseAdapter) parent.getAdapter();
				Intent intent = null;
				
				VaccineDose doseItem = adapter.getItem(pos);
				intent = new Intent(VaccineDetailsActivity.this,
						VaccineDoseDetailActivity.class);
				intent.putExtra("vaccineId", doseItem.getVaccineId());
				intent.putExtra("vaccineName", vaccineName);
				intent.putExtra("vaccineDate", vaccineDate);
				startActivity(intent);
			}
		});
		
		coverageChart = (PieChartLayout) findViewById(R.id.coverage_chart);
		// The chart is given the fixed proportions 30 and 70 with two theme colours; they are not
		// computed from the child's doses.
		coverageChart.setColorAndProportion(0, new int[] { 30, 70 }, new int[] {
				this.getResources().getColor(R.color.chart_level4),
				this.getResources().getColor(R.color.chart_level5) });
		coverageChart.setQuestionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(VaccineDetailsActivity.this)
						.setTitle("接种覆盖率")
						.setMessage(
								"接种覆盖率指的是宝宝实际接种疫苗针次数与宝宝规定接种程序内疫苗针次数的比例，家长可以通过每次更改疫苗接种状态来更新接种覆盖率。")
						.setPositiveButton("确定", null).create().show();

			}
		});
		
		// Runs after every view it touches (action text, modify button, hint) has been looked up.
		refreshStatus();

		// 获取疫苗接种状态和详细信息
		new ApiLoadTask(this, doseCallback, String.valueOf(vaccineId), true, true, "").execute(new VaccineRequest(String.valueOf(vaccineId)));
		new ApiLoadTask(this, vaccineCallback, String.valueOf(vaccineId), true, false, "").execute(new VaccineDoseRequest(String.valueOf(vaccineId)));
		new ApiLoadTask(this, relationCallback, String.valueOf(vaccineId), true, false, "").execute(new VaccineRelationRequest(String.valueOf(vaccineId)));
	}

}
