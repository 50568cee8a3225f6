/*
 * Shows one child's page inside a pager: the child record is loaded from the local database by the
 * id passed in the arguments, and the page then fills in age-based growth ranges, the next
 * vaccination date with its doses, growth tips and a banner of ads. The vaccine schedule is worked
 * out on a worker thread and passed back through the handler field to setNextDate and
 * setNextVaccines on the main thread, while the tips and the ads come from asynchronous network
 * tasks with callbacks. The childInfo field is shared state that every update step reads, so
 * updateChildVaccineInfo reloads it before anything else runs. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, and reloads its data when the child at
 * position 0 is replaced or when this child's birthday changes.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.GrowingTipDetailActivity;
import com.nortaza.medical.android.activity.GrowingTipsActivity;
import com.nortaza.medical.android.activity.HospitalDetailSettingsActivity;
import com.nortaza.medical.android.activity.HospitalListSettingsActivity;
import com.nortaza.medical.android.bean.AdMainPageInfo;
import com.nortaza.medical.android.bean.PushInfo;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentCountEvent;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoChangeEvent;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoReplacedEvent;
import com.nortaza.medical.android.client.vaccine.Events.NextVaccineDateEvent;
import com.nortaza.medical.android.client.vaccine.adapter.PageAadAdapter;
import com.nortaza.medical.android.client.vaccine.bean.NextVaccinesMap;
import com.nortaza.medical.android.client.vaccine.bean.NoticeBean;
import com.nortaza.medical.android.client.vaccine.request.GetGrowthNoticeRequest;
import com.nortaza.medical.android.client.vaccine.request.GetGrowthNoticeResponse;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.growth.GrowthActivity;
import com.nortaza.medical.android.growth.PreGrowthDb;
import com.nortaza.medical.android.model.ShareBean;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.share.ShareWebActivity;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.util.NortazaUtility;
import com.nortaza.medical.android.util.VaccineDateComparator;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Also acts as the click listener for the head, height and weight rows, which are dispatched by
 * view id in onClick.
 */
public final class ChildVaccineFragment extends Fragment implements
		OnClickListener {
	private DatabaseContentProvider provider;
	private LinearLayout linearLayout;
	private View ll_head;
	private View ll_height;
	private View ll_weight;
	private TextView tvHead;
	private TextView tvHeight;
	private TextView tvWeight;
	private String childId;
	private UserInfo childInfo;
	private DBUserOperator dbUserOperator;
	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it, and the vaccine and
	 * tip lists inflate their rows with whichever inflater was set last.
	 */
	private static LayoutInflater inflater;
	private TextView tvSite;
	private TextView user_next_vaccine_date;
	/**
	 * Written on the worker thread in updateNextVaccineDate and ends up holding the last dose
	 * accepted in that scan.
	 */
	private UserVaccineDose nextVaccineDose;
	private LinearLayout relateVaccineListView;
	private LinearLayout childChengZhangListView;
	private View appointment_message;
	private TextView mine_red_dot;
	private UserSharePrefence userSharePrefence;

	private ViewPager viewPager;
	/**
	 * Supplied by the host through setMainHandler; it receives an empty message with what 1 when
	 * the growth tip load finishes, on success or on error.
	 */
	private Handler mHandler;
	/**
	 * Index of this page in the pager; only the page at position 0 follows BabyInfoReplacedEvent.
	 */
	private int position;

	public void setMainHandler(Handler handler) {
		mHandler = handler;
	}
	/**
	 * Only the child id and the position go into the arguments, so the framework can rebuild the
	 * fragment from them; the full UserInfo is read again from the database in onCreateView.
	 */
	public static ChildVaccineFragment newInstance(UserInfo userInfo, int position) {
		ChildVaccineFragment f = new ChildVaccineFragment();

		Bundle bundle = new Bundle();
		bundle.putString("childId", userInfo.child_id);
		bundle.putInt("position", position);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance; a fragment created any other way has no
		// arguments here.
		childId = getArguments().getString("childId");
		position = getArguments().getInt("position");
		dbUserOperator = new DBUserOperator(getActivity()
				.getApplicationContext());
		provider = new DatabaseContentProvider(getActivity());
		userSharePrefence = new UserSharePrefence(getActivity());
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Greenrobot EventBus throws when a subscriber is registered twice, so the check keeps a
		// repeated onCreate from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_uservaccine, container,
				false);
		ll_weight = view.findViewById(R.id.ll_weight);
		ll_weight.setOnClickListener(this);
		ll_head = view.findViewById(R.id.ll_head);
		ll_head.setOnClickListener(this);
		ll_height = view.findViewById(R.id.ll_height);
		ll_height.setOnClickListener(this);
		tvHead = (TextView) view.findViewById(R.id.standard_head);
		tvHeight = (TextView) view.findViewById(R.id.standard_height);
		tvWeight = (TextView) view.findViewById(R.id.standard_weight);
		linearLayout = (LinearLayout) view.findViewById(R.id.uservcSite_moren);
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getActivity(), "A0111");
				StatService.trackCustomEvent(getActivity(),
						"A0111");
				// A vaccineSiteId of 0 opens the hospital list so a site can be picked; any other
				// id opens that hospital's detail screen with its id and name. If childInfo is
				// null, nothing happens.
				if (childInfo != null && childInfo.vaccineSiteId == 0) {
					Intent intent = new Intent(getActivity(),
							HospitalListSettingsActivity.class);
					intent.putExtra("userInfo", childInfo);
					intent.putExtra("isHomePage", true);
					startActivity(intent);
				} else if (childInfo != null) {
					Intent intent = new Intent(getActivity(),
							HospitalDetailSettingsActivity.class);
					intent.putExtra("userInfo", childInfo);
					intent.putExtra("id", childInfo.vaccineSiteId);
					intent.putExtra("moren", childInfo.vaccineSite);
					intent.putExtra("isHomePage", true);
					startActivity(intent);
				}
			}
		});
		tvSite = (TextView) view.findViewById(R.id.moren_site);

		appointment_message = view.findViewById(R.id.appointment_message);
		mine_red_dot = (TextView) view.findViewById(R.id.mine_red_dot);

		user_next_vaccine_date = (TextView) view
				.findViewById(R.id.dazhen_text);
		user_next_vaccine_date.setText(getString(R.string.vaccine));
		view.findViewById(R.id.vaccine_dazhen_title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(childInfo != null)
				{
					Intent intent = new Intent(getActivity(),VaccineBookActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("childInfo", childInfo);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		});

		view.findViewById(R.id.chengzhangquxian_icon).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								GrowingTipsActivity.class);
						intent.putExtra("childId", childId);
						startActivity(intent);
					}
				});

		relateVaccineListView = (LinearLayout) view
				.findViewById(R.id.vaccine_dazhen_content);
		childChengZhangListView = (LinearLayout) view
				.findViewById(R.id.child_chengzhang_list);
		// Must run before the next statement, because it is what assigns childInfo; that statement
		// also needs the child to exist in the database.
		updateChildVaccineInfo();
		if (!(TextUtils.isEmpty(childInfo.vaccineSite))) {

			tvSite.setText(childInfo.vaccineSite);
		} else {
			tvSite.setText("马上选择身边的医院吧!");
		}

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Called only after viewPager is assigned, because the ad callback shows and fills the
		// pager.
		showAd();
		return view;
	}

	/**
	 * Adds du to the caller's map as a string, so the map passed in is changed, then sends the map
	 * to both analytics services, copied into a Properties object for the second one.
	 */
	public static void onEvent(Context ctx, String event_id,
			HashMap<String, String> m, int du) {
		m.put("", String.valueOf(du));
		MobclickAgent.onEvent(ctx, "", m);
		Properties prop = new Properties();
		prop.putAll(m);
		StatService.trackCustomKVEvent(ctx, "", prop);
	}

	/**
	 * 从网络获取首页广告
	 */
	private void showAd() {
		// The callback reads the "data" field of the JSON reply as an array of AdMainPageInfo; the
		// pager is made visible only when that array parses to a non-null list, and errors are
		// only logged.
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getHomePageAd);
		HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(getActivity(),
				new IUpdateData() {
					@Override
					public void updateUi(Object obj) {
						List<AdMainPageInfo> adList = JSON.parseArray(
								JSON.parseObject(obj.toString()).getString(
										"data"), AdMainPageInfo.class);
						if (adList != null) {
							viewPager.setVisibility(View.VISIBLE);
							setView(adList);

						}

					}

					@Override
					public void handleErrorData(String error) {
						Log.i("setView3", error);
					}
				}, "", false, false, "");
		task.execute(request);

	}

	/**
	 * 设置viewPage
	 * 
	 * @param adList
	 *            广告集合
	 * */
	private void setView(final List<AdMainPageInfo> adList) {
		// Builds one page per ad. Each image view carries its AdMainPageInfo as a tag, which the
		// click handler and updateAdImage read back.
		List<View> noticeList = new ArrayList<View>();
		for (int i = 0; i < adList.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.page_add_adapter, null);
			final AdMainPageInfo info = adList.get(i);
			RelativeLayout ad_content = (RelativeLayout) view
					.findViewById(R.id.ad_content);
			final ImageView ad_image = (ImageView) view
					.findViewById(R.id.ad_image);
			ad_image.setTag(info);
			ImageView ad_close = (ImageView) view.findViewById(R.id.ad_close);
			ad_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The close button hides the whole pager, not just the current page.
					viewPager.setVisibility(View.GONE);
				}
			});
			ad_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(getActivity(), "ADclick");
					StatService.trackCustomEvent(getActivity(),
							"ADclick");
					// With a URL, the ad opens the web activity along with its share data. Without
					// one, the push routing fields from getShareBean are turned into an intent by
					// handleNoticeType, which is also told whether this app is in the foreground.
					AdMainPageInfo val = (AdMainPageInfo) ad_image.getTag();
					
					if (val != null && !TextUtils.isEmpty(val.getUrl())) {
						Intent intent = new Intent(
								getActivity(),
								ShareWebActivity.class);
						if (getShareBean(val) != null) {
							intent.putExtra("share",
									getShareBean(val));
						}
						startActivity(intent);
					} else {
						if (getShareBean(val) != null) {
							Intent intent = MyPushMessageReceiver
									.handleNoticeType(
											getShareBean(val).main_type,
											getShareBean(val).sub_type,
											getShareBean(val).qid,
											isRunningForeground(getActivity()),
											getActivity());
							startActivity(intent);
						}
					}

				}
			});
			updateAdImage(ad_image);
			noticeList.add(view);
		}

		// All pages are built first and handed to the adapter in one go.
		PageAadAdapter noticeAdapter = new PageAadAdapter(noticeList);
		viewPager.setAdapter(noticeAdapter);
	}

	/**
	 * 按屏幕密度选择广告图片并加载显示
	 * */
	private void updateAdImage(ImageView imageView) {
		// Reads the ad back from the tag; a null bean leaves the image unloaded.
		ShareBean bean = getShareBean((AdMainPageInfo) imageView.getTag());
		String anrPath = "";
		if (bean != null) {
			WindowManager wm = getActivity().getWindowManager();
			// The density code picks one of the three image paths: the "L" check takes the first
			// path, the "M" check the second, and any other value the third.
			String imgSize = NortazaUtility.getDensity(wm);
			if ("L".endsWith(imgSize)) {
				anrPath = bean.getAnr1Path();
			} else if ("M".endsWith(imgSize)) {
				anrPath = bean.getAnr2Path();
			} else {
				anrPath = bean.getAnr3Path();
			}
			// A new loader is created for each image.
			com.nortaza.medical.android.util.ImageLoader imgeLoader = new ImageLoader(
					getActivity(), 0, null);
			imgeLoader.displayImage(anrPath, imageView);
		}

	}

	/**
	 * Returns null only for a null ad. Otherwise the bean always carries the URL, the three image
	 * paths, the title and the content; the push routing fields are parsed from the custom content
	 * JSON only when the URL is empty and custom content is present.
	 */
	private ShareBean getShareBean(AdMainPageInfo adMainPageInfo) {
		ShareBean bean = null;
		if (adMainPageInfo != null) {

			bean = new ShareBean();
			bean.setUrl(adMainPageInfo.getUrl());

			if (TextUtils.isEmpty(adMainPageInfo.getUrl())
					&& !TextUtils.isEmpty(adMainPageInfo.getCustom_content())) {
				if (!TextUtils.isEmpty(adMainPageInfo.getCustom_content())) {
					PushInfo info = JSON.parseObject(
							adMainPageInfo.getCustom_content(), PushInfo.class);
					bean.main_type = info.getMain_type();
					bean.sub_type = info.getSub_type();
					// qid is copied only when the push payload has a data object; otherwise it
					// stays unset.
					if (info.getData() != null) {
						bean.qid = info.getData().getQid();
					}
				}
			}
			bean.setAnr1Path(adMainPageInfo.getArn1Path());
			bean.setAnr2Path(adMainPageInfo.getArn2Path());
			bean.setAnr3Path(adMainPageInfo.getArn3Path());
			bean.setShareContent(adMainPageInfo.getContent());
			bean.setShareTitle(adMainPageInfo.getTitle());
		}
		return bean;

	}

	/**
	 * Loads the standard table for the child's gender, where map key 1 is head, 2 is height and 3
	 * is weight, and shows the range of the row indexed by the child's age in months. An age past
	 * the end of a list uses its last row; for example, age 30 with 25 rows shows row 24.
	 */
	private void updateStandardData() {
		PreGrowthDb growthDb = new PreGrowthDb();
		HashMap<Integer, List<PreGrowthDb.PreGrowthStandardData>> map = growthDb
				.loadPreGrowthStandardData(getActivity().getApplication(),
						childInfo.gender == 0 ? 1 : childInfo.gender);
		final List<PreGrowthDb.PreGrowthStandardData> standardHead = map.get(1);
		final List<PreGrowthDb.PreGrowthStandardData> standardHeight = map.get(2);
		final List<PreGrowthDb.PreGrowthStandardData> standardWeight = map.get(3);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Today's date is formatted as yyyy-MM-dd because DateUtils.getAgeMonthCount takes the
		// date as a string, alongside the stored birthday.
		String str = formatter.format(curDate);
		if (childInfo != null) {
			int i = DateUtils.getAgeMonthCount(str, childInfo.birthDay);
			// A month count of zero or less becomes 1, so a child born this month shows row 1, not
			// row 0.
			i = (i <= 0) ? 1 : i;
			if (i < 0) {
				tvHead.setText(standardHead.get(0).minusthree + "-"
						+ standardHead.get(0).three + "cm");
				tvWeight.setText(standardWeight.get(0).minusthree + "-"
						+ standardWeight.get(0).three + "kg");
				tvHeight.setText(standardHeight.get(0).minusthree + "-"
						+ standardHeight.get(0).three + "cm");

			}

			if (standardHead != null && standardHead.size() > 0) {
				if (i >= standardHead.size()) {
					tvHead.setText(standardHead.get(standardHead.size() - 1).minusthree
							+ "-"
							+ standardHead.get(standardHead.size() - 1).three
							+ "cm");
				} else {
					Log.i("standardHead", standardHead.size() + "");
					String minuthree = standardHead.get(i).minusthree;
					String three = standardHead.get(i).three;
					tvHead.setText(minuthree + "-" + three + "cm");
				}

			}

			// The height row is chosen inside the weight size check and uses the same index as
			// weight.
			if (standardWeight != null && standardWeight.size() > 0) {

				if (i >= standardWeight.size()) {
					tvWeight.setText(standardWeight.get(standardWeight.size() - 1).minusthree
							+ "-"
							+ standardWeight.get(standardWeight.size() - 1).three
							+ "kg");
					tvHeight.setText(standardHeight.get(standardHeight.size() - 1).minusthree
							+ "-"
							+ standardHeight.get(standardHeight.size() - 1).three
							+ "cm");

				} else {
					String minuthree = standardWeight.get(i).minusthree;
					String three = standardWeight.get(i).three;
					tvWeight.setText(minuthree + "-" + three + "kg");

					String minuthreeH = standardHeight.get(i).minusthree;
					String threeH = standardHeight.get(i).three;
					tvHeight.setText(minuthreeH + "-" + threeH + "cm");
				}
			}
		}
	}

	/*
	 * 更新疫苗，体检数据
	 */
	private void updateChildVaccineInfo() {

		// childInfo is reloaded first because every later step reads it. updateNextVaccineDate
		// only starts a thread, so its results arrive later through the handler.
		childInfo = dbUserOperator.findChildById(childId);
		updateStandardData();
		updateNextVaccineDate();
		updateChengZhangList();
		updateVaccineSiteId();
	}

	private void updateVaccineSiteId() {
		// An empty site name shows a fixed prompt to choose a nearby hospital instead.
		if (!(TextUtils.isEmpty(childInfo.vaccineSite))) {

			tvSite.setText(childInfo.vaccineSite);
		} else {
			tvSite.setText("马上选择身边的医院吧!");
		}
	}

	/**
	 * 跳转到疫苗详情
	 * 
	 * @param vd
	 */
	private void gotoVaccineDetail(VaccineDose vd) {
		// Merges the catalog dose vd with the child's own record, looked up by child id and dose
		// id, which supplies the vaccine id, the date and the status. vaccine_count is built as
		// dose name slash dose count, for example "2/3".
		if (vd == null) {
			return;
		}
		MobclickAgent.onEvent(getActivity(), "A0101");
		StatService.trackCustomEvent(getActivity(), "A0101");

		UserVaccineDose uvd = provider.queryUserVaccineDose(childId,
				vd.getDose_id());
		Intent intent = new Intent(getActivity(), VaccineDetailActivity.class);
		intent.putExtra("childId", childId);
		intent.putExtra("vaccineId", uvd.getVaccineid());
		intent.putExtra("doseId", uvd.getDoseId());
		intent.putExtra("doseName", vd.getDose_name());
		intent.putExtra("vaccineName", vd.getTradeName());
		intent.putExtra("vaccineDate", uvd.getVaccineDate());
		intent.putExtra("vaccineStatus", uvd.getVaccineStatus());
		intent.putExtra("vaccineSite", childInfo.vaccineSite);
		intent.putExtra("vaccineDesc", vd.getVaccineDesc());
		intent.putExtra("preDoseId", vd.getPre_dose_id());
		intent.putExtra("vaccine_count",
				vd.getDose_name() + "/" + vd.getVaccine_dose_count());
		intent.putExtra("vaccine_Prophylaxis", vd.getProphylaxis());

		startActivity(intent);
	}

	/**
	 * Created while the fragment is constructed, so it is tied to the main thread and runs the
	 * worker's results there: what 0 carries the next date string and what 1 carries a
	 * NextVaccinesMap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setNextDate(msg);
				break;
			case 1:
				setNextVaccines(msg);
				break;
			default:
				break;
			}
		}
	};

	private void setNextVaccines(Message msg) {
		// A page that was taken out of the pager gets no list.
		if (getActivity() == null)
			return;
		NextVaccinesMap map = (NextVaccinesMap) msg.obj;
		// A null map or a null list is only logged and leaves the current rows in place.
		if (map == null) {
			Log.v("relatevaccine", "map null");
		} else {
			if (map.nextVaccines == null) {
				Log.v("relatevaccine", "map.nextVaccines null");

			} else {
				// The rows are cleared first so that a rerun after a child or birthday change does
				// not add duplicates.
				relateVaccineListView.removeAllViews();
				Log.v("relatevaccine", "nextVaccines.size:"
						+ map.nextVaccines.size());
				View convertView;
				boolean hasShouFei = false;
				// show free vaccine firstly
				for (int i = 0; i < map.nextVaccines.size(); i++) {
					final VaccineDose nextVaccine = map.nextVaccines.get(i);
					Log.v("relatevaccine", i + " name:"
							+ nextVaccine.getVaccineDesc());

					// Kind "1" gets the free icon in setVaccineDoseConvertView. The first pass
					// shows only those doses, each followed by the paid doses that can replace it,
					// and records whether any other kind was seen so a second pass can list them.
					if (!nextVaccine.getKind().equals("1")) {
						hasShouFei = true;
						continue;
					}
					convertView = inflater.inflate(
							R.layout.relate_vaccine_item, null, false);
					setVaccineDoseConvertView(convertView, nextVaccine);
					relateVaccineListView.addView(convertView);

					if (map.relationMap != null) {
						// relationMap is keyed by the free dose's vaccine id; its rows are set off
						// by a divider, separated by thin lines between them, and shown without a
						// price icon.
						List<VaccineDose> doses = map.relationMap
								.get(nextVaccine.getVaccineId());
						if (doses == null || doses.size() <= 0) {

						} else {
							convertView = inflater.inflate(
									R.layout.item_kexuan_divider_line, null,
									false);
							relateVaccineListView.addView(convertView);
							for (int j = 0; j < doses.size(); j++) {
								convertView = inflater.inflate(
										R.layout.relate_vaccine_item, null,
										false);
								setVaccineDoseConvertView(convertView,
										doses.get(j));

								((ImageView) convertView
										.findViewById(R.id.item_price))
										.setVisibility(View.INVISIBLE);
								relateVaccineListView.addView(convertView);
								if (j != doses.size() - 1) {
									convertView = inflater.inflate(
											R.layout.item_divider_line, null,
											false);
									relateVaccineListView.addView(convertView);
								}
							}
						}
						if (i != doses.size() - 1 && hasShouFei) {
							View lineView = inflater.inflate(
									R.layout.item_divider_line_full, null,
									false);
							relateVaccineListView.addView(lineView);
						}

					}

				}

				// The second pass lists the doses that are not kind "1", with a full-width line
				// after each one except the last entry of nextVaccines.
				if (hasShouFei) {
					for (int i = 0; i < map.nextVaccines.size(); i++) {
						final VaccineDose nextVaccine = map.nextVaccines
								.get(i);
						if (nextVaccine.getKind().equals("1")) {
							continue;
						}
						convertView = inflater.inflate(
								R.layout.relate_vaccine_item, null, false);
						setVaccineDoseConvertView(convertView, nextVaccine);
						relateVaccineListView.addView(convertView);
						if (i != map.nextVaccines.size() - 1) {
							convertView = inflater.inflate(
									R.layout.item_divider_line_full, null,
									false);
							relateVaccineListView.addView(convertView);
						}
					}
				}
			}
		}
	}

	private void setVaccineDoseConvertView(View convertView,
			final VaccineDose vd) {
		// Kind "1" shows the free icon and any other kind shows the cost icon. The label is the
		// vaccine description followed by the dose name run through the vaccine_dose_count format
		// string.
		if (vd.getKind().equals("1")) {
			((ImageView) convertView.findViewById(R.id.item_price))
					.setImageResource(R.drawable.free);
		} else {
			((ImageView) convertView.findViewById(R.id.item_price))
					.setImageResource(R.drawable.cost);
		}
		((TextView) convertView.findViewById(R.id.vaccie_dose_name))
				.setText(vd
						.getVaccineDesc()
						+ getResources().getString(
								R.string.vaccine_dose_count, vd.getDose_name()));
		((TextView) convertView.findViewById(R.id.vaccie_dose_recommend))
				.setText(vd.getNotice());

		// Tapping a row logs the analytics event and opens the detail screen for that dose.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "A0105");
				StatService.trackCustomEvent(getActivity(),
						"A0105");
				gotoVaccineDetail(vd);
			}
		});
	}

	/**
	 * 更新疫苗日程
	 * 
	 * @param msg
	 */
	private void setNextDate(Message msg) {
		// The worker thread can finish after the fragment has been detached, when getActivity
		// returns null, so the date is dropped in that case.
		if (user_next_vaccine_date == null || getActivity() == null)
			return;
		String text = (String) msg.obj;
		// A yyyy-MM-dd date is rewritten as yy/MM/dd. If parsing fails, the text is posted as
		// received, and empty text is posted unchanged.
		if (!TextUtils.isEmpty(text)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(text);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yy/MM/dd");
				text = sdf2.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The date is not set on the view here; it is posted with the child id so that subscribers
		// can tell which child's page it belongs to.
		EventBus.getDefault().post(new NextVaccineDateEvent(text, childId));
	}

	private void updateNextVaccineDate() {
		// Runs on a worker thread: it sorts the child's dose records with VaccineDateComparator
		// and finds the earliest date that has pending doses. It then splits that date's doses by
		// kind, links the paid doses to the free ones they can replace, and posts the results with
		// what 0 and what 1.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				// get all vaccine user get.
				List<UserVaccineDose> list = provider
						.queryUservaccineDoseList(childId);
				if (list != null) {
					Collections.sort(list, new VaccineDateComparator(
							getActivity()));
				}
				String nextDate = "";
				List<VaccineDose> nextVaccinesFee = new ArrayList<VaccineDose>();
				List<VaccineDose> nextVaccinesVal = new ArrayList<VaccineDose>();
				// find next vaccine
				for (int i = 0; i < list.size(); i++) {
					UserVaccineDose uvd = list.get(i);
					// check if in vaccine time
					if (uvd.getVaccineStatus().equals("1")) {

						if (DateUtils
								.getVaccineStatus(uvd.getVaccineDate(),
										DateUtils.getCurrentDate()) == -1) {
							continue;
						}
						nextVaccineDose = uvd;
						VaccineDose vd = provider.queryVaccineDose(
								nextVaccineDose.getDoseId(),
								String.valueOf(nextVaccineDose.getProvinceId()));
						// Both lists being empty means this is the first accepted dose, so its
						// date becomes the next date and is posted with what 0. If no dose is
						// accepted, no date message is sent, though the list message with empty
						// lists still is.
						if (nextVaccinesFee.size() == 0
								&& nextVaccinesVal.size() == 0) {
							// 设置下次接种的时间
							Message.obtain(handler, 0, uvd.getVaccineDate())
									.sendToTarget();
							nextDate = uvd.getVaccineDate();
							if ("1".equals(vd.getKind())) {
								nextVaccinesFee.add(vd);
							} else {
								nextVaccinesVal.add(vd);
							}
						} else {
							// After the first match, doses on the same date are collected and the
							// first different date ends the scan; for sorted doses A and B on one
							// date and C on a later date, A and B are kept and the scan stops at
							// C.
							if (nextDate.equals(uvd.getVaccineDate())) {
								if ("1".equals(vd.getKind())) {
									nextVaccinesFee.add(vd);
								} else {
									nextVaccinesVal.add(vd);
								}
							} else {
								break;
							}
						}
					}
				}

				Log.v("relation", nextDate + " has free:"
						+ nextVaccinesFee.size() + " charge:"
						+ nextVaccinesVal.size());

				List<VaccineDose> nextVaccines = new ArrayList<VaccineDose>();
				// check replace relationship
				HashMap<Integer, List<VaccineDose>> relationMap = new HashMap<Integer, List<VaccineDose>>();
				for (VaccineDose vd : nextVaccinesFee) {
					nextVaccines.add(vd);
					List<VaccineDose> temp = new ArrayList<VaccineDose>();
					for (VaccineDose cvd : nextVaccinesVal) {
						// check vaccineId
						int objId = vd.getVaccineId();
						int sorId = cvd.getVaccineId();
						// Each paid dose is checked against each free dose; a paid dose that can
						// replace several free ones is listed under each of them.
						if (provider.canReplace(sorId, objId)) {
							Log.v("relation", "charge:" + cvd.getVaccineDesc()
									+ " can replace " + vd.getVaccineDesc());
							// The flag is set on the shared VaccineDose object, which keeps that
							// paid dose out of the standalone list built below.
							cvd.setReplaceElseFlag(true);
							temp.add(cvd);
						}
					}
					Log.v("relation", "put replaceVaccines list" + temp.size()
							+ " id:" + vd.getVaccineId());
					relationMap.put(vd.getVaccineId(), temp);
				}

				for (VaccineDose vd : nextVaccinesVal) {
					if (!vd.isReplaceElseFlag()) {
						nextVaccines.add(vd);
					}
				}

				// The free doses come first in nextVaccines, then the paid doses that replace none
				// of them.
				Message.obtain(handler, 1,
						new NextVaccinesMap(nextVaccines, relationMap))
						.sendToTarget();

			}
		};
		thread.start();
	}

	/**
	 * 加载成长提醒列表
	 */
	private void updateChengZhangList() {

		// Requests growth tips for the child's birthday. Each notice becomes a row showing its
		// title and type label, with an icon chosen from the label; the last row hides its
		// separator line, and tapping a row opens the tip detail with its title, URL and id.
		final HttpHomeLoadDataTaskDes task = new HttpHomeLoadDataTaskDes(
				getActivity(), new IUpdateData() {
					@Override
					public void updateUi(Object obj) {
						final GetGrowthNoticeResponse response = new GetGrowthNoticeResponse();
						response.paseRespones(obj.toString());
						Log.v("notice", obj.toString());
						// Cleared on every reply so a reload replaces the rows rather than
						// appending.
						childChengZhangListView.removeAllViews();
						if (response.list != null && response.list.size() > 0) {
							for (int i = 0; i < response.list.size(); i++) {
								final NoticeBean noticeBean = response.list
										.get(i);
								View convertView = inflater.inflate(
										R.layout.chengzhang_listitem, null,
										false);
								((TextView) convertView
										.findViewById(R.id.content))
										.setText(noticeBean.title);
								TextView tv_type = (TextView) convertView
										.findViewById(R.id.tv_type);
								View line = convertView.findViewById(R.id.line);
								tv_type.setText(noticeBean.type);
								int typeRes = R.drawable.chengzhang_fayu_icon;
								Log.v("notice", "type name:" + noticeBean.type);
								// Four fixed type labels each select their own icon; any other
								// label keeps the first icon, which is set as the default above.
								if ("发育".equals(noticeBean.type)) {
									typeRes = R.drawable.chengzhang_fayu_icon;
									Log.v("notice", "type name fayu");
								} else if ("喂养".equals(noticeBean.type)) {
									typeRes = R.drawable.chengzhang_weiyang_icon;
									Log.v("notice", "type name weiyang");
								} else if ("疾病".equals(noticeBean.type)) {
									typeRes = R.drawable.chengzhang_jibing_icon;
									Log.v("notice", "type name jibing");
								} else if ("保健".equals(noticeBean.type)) {
									typeRes = R.drawable.chengzhang_baojian_icon;
									Log.v("notice", "type name baojian");
								}
								if (i == response.list.size() - 1) {
									line.setVisibility(View.GONE);
								}

								((TextView) convertView
										.findViewById(R.id.type_img))
										.setBackgroundResource(typeRes);
								convertView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												MobclickAgent
														.onEvent(
																getActivity(),
																"A0107");
												StatService
														.trackCustomEvent(
																getActivity(),
																"A0107");

												Intent intent = new Intent(
														getActivity(),
														GrowingTipDetailActivity.class);
												intent.putExtra("title",
														noticeBean.title);
												intent.putExtra("url",
														noticeBean.url);
												intent.putExtra("id",
														noticeBean.id);
												startActivity(intent);
											}
										});
								childChengZhangListView.addView(convertView);
							}

						}
						// The host is notified after a successful load, and the error path sends
						// the same message, so it hears that loading finished either way.
						if(mHandler!=null){
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void handleErrorData(String obj) {
						if(mHandler!=null){
							mHandler.sendEmptyMessage(1);
						}
					}
				}, "", true, false, "");

		// Needs childInfo to be loaded already, since the request is built from the birthday.
		GetGrowthNoticeRequest request = new GetGrowthNoticeRequest(
				childInfo.birthDay);
		task.execute(request);
	}

	public void onEventMainThread(AppointmentCountEvent event) {
		Log.v("eventbus", "appointment action now childID:" + childId);
		Log.v("eventbus", "appointment action event childId:" + event.childId);
		if (childId.equals(event.childId)) {

		}
	}

	public void onEventMainThread(BabyInfoReplacedEvent event) {
		Log.v("addedUser", "ChildrenFragment user replace position:" + position);
		// Only the page at position 0 switches to the new child id and reloads all of its data.
		if (position == 0) {
			childId = event.childId;
			updateChildVaccineInfo();
		}
	}

	/* 宝宝修改信息回调 */
	public void onEventMainThread(BabyInfoChangeEvent event) {

		Log.v("addedUser", "childvaccinefragment baby info changed");
		UserInfo mUserInfo = dbUserOperator.findChildById(childId);
		// A reload happens only when the event is for this child and the stored birthday differs
		// from the cached one, because the growth rows, the vaccine dates and the tip request all
		// depend on it.
		if (event.childId.equals(childId)
				&& !mUserInfo.birthDay.equals(childInfo.birthDay)) {
			Log.v("addedUser", "childvaccinefragment baby birthday changed");
			updateChildVaccineInfo();
		} else {
			Log.v("addedUser", "childvaccinefragment do nothing");
		}

	}

	@Override
	public void onDestroy() {
		// Balances the registration made in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public void onResume() {
		// Refreshes the site name on return, for example after a hospital was picked in the screen
		// opened by the site row; an empty name leaves the text that is already shown.
		childInfo = dbUserOperator.findChildById(childId);
		if (childInfo != null && !TextUtils.isEmpty(childInfo.vaccineSite)) {

			tvSite.setText(childInfo.vaccineSite);
		}
		super.onResume();

	}

	/**
	 * Returns true when the top activity of the most recent task belongs to this app's package,
	 * and false when there is no task or the package differs.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
		if (appProcesses != null && !appProcesses.isEmpty()) {
			String packageName = appProcesses.get(0).topActivity
					.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				if (packageName.equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_head: {
			MobclickAgent.onEvent(getActivity(), "A0106");
			StatService.trackCustomEvent(getActivity(), "A0106");
			intent = new Intent(getActivity(), GrowthActivity.class);
			intent.putExtra("userInfo", childInfo);
			intent.putExtra("type", "head");
			startActivity(intent);
			break;
		}
		case R.id.ll_weight: {
			MobclickAgent.onEvent(getActivity(), "A0106");
			StatService.trackCustomEvent(getActivity(), "A0106");
			intent = new Intent(getActivity(), GrowthActivity.class);
			intent.putExtra("userInfo", childInfo);
			intent.putExtra("type", "weight");
			startActivity(intent);
			break;

		}
		case R.id.ll_height: {
			MobclickAgent.onEvent(getActivity(), "A0106");
			StatService.trackCustomEvent(getActivity(), "A0106");
			intent = new Intent(getActivity(), GrowthActivity.class);
			intent.putExtra("userInfo", childInfo);
			intent.putExtra("type", "height");
			startActivity(intent);
			break;

		}
		}
	}

}
