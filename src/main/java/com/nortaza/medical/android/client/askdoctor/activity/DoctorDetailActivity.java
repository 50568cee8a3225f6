/*
 * Shows a doctor's profile screen. On creation it reads the doctor's user id from the launching
 * intent and fetches the profile. When that succeeds it fills the header views, reveals the
 * content and consult bar, and chains a request for user reviews. The follow button sends a follow
 * request when the profile says the doctor is not yet followed, and on success re-fetches the
 * profile to refresh the fan count and reviews. The consult button needs a stored user token; it
 * creates a consultation and opens chat with the returned consult id, or offers a top-up dialog
 * when the server reports an insufficient balance.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChongZhiActivity;
import com.nortaza.medical.android.chat.activity.ChatActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.askdoctor.adapter.UserAssessmentAdapter;
import com.nortaza.medical.android.client.askdoctor.bean.DoctorDetailInfomation;
import com.nortaza.medical.android.client.askdoctor.bean.UserAssessment;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.util.NortazaUtility;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.MyListView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent key under which callers must put the doctor's user id. initView reads it into
	 * mUserId, and every request on this screen sends that value as "user_id".
	 */
	public static final String EXTRA_USER_ID = "com.nortaza.medical.android.client.askdoctor.activity.EXTRA_USER_ID";

	private Button toptitle_gird;
	private PullToRefreshScrollView mPullListView;
	private ImageView iv_doctor_portrait;
	private TextView mTvDoctorName;
	private TextView mTvDoctorDepartment;
	private TextView mTvDoctorTitle;
	private ImageView mIvIsDoctorCertificated;
	private TextView mTvConsultTimes;
	private TextView mTvHospital;
	private TextView mTvSpecialty;
	private Button mBtnFocus;
	private RatingBar mRbPoints;
	private TextView mTvPoints;
	private MyListView mListView;
	private CommonTitleView mCommonTitleView;

	private String mUserId;// 医生的用户Id
	/**
	 * Stays null until the first successful profile response. reloadFollowAndReviews replaces it
	 * with a fresh server copy, and the click branches that read it check for null first.
	 */
	private DoctorDetailInfomation mDoctorInfo;
	// 咨询按钮
	private Button mBtnConsultDoctor;
	// 图片加载器
	private ImageLoader mImageLoader;

	/**
	 * Shown with the nodata text when a profile request fails, while the scroll content and
	 * consult bar are hidden; a successful profile response reverses this.
	 */
	private View mEmptyView;
	private View mRlCounsel;
	private TextView mTvConsultDoctor;
	private TextView mTvConsultPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first: setViewListener uses the views it binds, and
		// requestDoctorDetails sends the mUserId it reads from the intent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordetail);
		initView();
		setViewListener();
		requestDoctorDetails();
	}

	private void initView() {
		toptitle_gird = (Button) findViewById(R.id.toptitle_gird);
		toptitle_gird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		mTvDoctorDepartment = (TextView) findViewById(R.id.tv_doctor_department);
		mTvDoctorTitle = (TextView) findViewById(R.id.tv_doctor_title);
		mIvIsDoctorCertificated = (ImageView) findViewById(R.id.iv_offical_certification);
		mTvConsultTimes = (TextView) findViewById(R.id.tv_consult_time);
		mTvHospital = (TextView) findViewById(R.id.tv_hospital);
		mTvSpecialty = (TextView) findViewById(R.id.tv_specialty);
		mBtnFocus = (Button) findViewById(R.id.btn_focus);
		mRbPoints = (RatingBar) findViewById(R.id.rb_points);
		mTvPoints = (TextView) findViewById(R.id.tv_points);
		mListView = (MyListView) findViewById(R.id.mlv_user_assessment);
		mPullListView = (PullToRefreshScrollView) findViewById(R.id.ptrs_list);
		mCommonTitleView = (CommonTitleView) findViewById(R.id.title);

		iv_doctor_portrait = (ImageView) findViewById(R.id.iv_doctor_portrait);
		// Portraits load with user_ask_photo as the default drawable. The completion listener
		// passes half the bitmap width as the corner radius, so a 180-pixel-wide image gets radius
		// 90.
		mImageLoader = new ImageLoader(DoctorDetailActivity.this,
				R.drawable.user_ask_photo, null);
		mImageLoader
				.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {

					@Override
					public void onLoadingStarted() {
					}

					@Override
					public void onLoadingFailed(FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(ImageView imageView,
							Bitmap loadedImage) {
						imageView.setImageBitmap(ImageLoader.getRoundCorner(
								loadedImage, loadedImage.getWidth() / 2));
					}

					@Override
					public void onLoadingCancelled() {
					}
				});

		mCommonTitleView.findViewById(R.id.toptile_left_rel).setVisibility(
				View.VISIBLE);
		mCommonTitleView.setTitleWhite();
		mCommonTitleView.setTitle("医生详情");
		mEmptyView = findViewById(R.id.view_empty);
		mEmptyView.findViewById(R.id.no_data_img1).setVisibility(View.GONE);
		mRlCounsel = findViewById(R.id.rl_consult);
		mTvConsultDoctor = (TextView) findViewById(R.id.tv_to_consult);
		mTvConsultPrice =  (TextView) findViewById(R.id.tv_price);
		mBtnConsultDoctor = (Button) findViewById(R.id.btn_consult);

		// 获得用户Id
		mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
	}

	private void setViewListener() {
		// Every tappable region except the top-left back button is routed to this activity's
		// onClick; that button closes the screen through its own listener.
		mCommonTitleView.findViewById(R.id.toptile_left_rel)
				.setOnClickListener(this);
		mBtnFocus.setOnClickListener(this);
		findViewById(R.id.rl_specialty).setOnClickListener(this);
		findViewById(R.id.rl_user_assessment).setOnClickListener(this);
		mBtnConsultDoctor.setOnClickListener(this);
	}

	/**
	 * The count, fan, certification and score fields arrive as strings and are parsed with
	 * Integer.valueOf or Float.valueOf, so each must hold a numeric string.
	 */
	private void updateViewForDoctorDetail(DoctorDetailInfomation doctorInfo) {
		mTvDoctorName.setText(doctorInfo.getName());
		// 标题（如：医生、主治医生、副主任医生、副主任护师等）
		mTvDoctorTitle.setText(doctorInfo.getTitleName());
		// 科室
		mTvDoctorDepartment.setText(doctorInfo.getServiceZlks());
		mImageLoader.displayImageRound(doctorInfo.getPhoto(),
				iv_doctor_portrait, 90);
		int counselTimes = Integer.valueOf(doctorInfo.getConsultcount());
		// Counts above 10000 are shown in units of ten thousand using integer division, so 25300
		// becomes "已咨询次数:2万+". Exactly 10000 is shown as the raw string.
		if (counselTimes > 10000) {
			mTvConsultTimes.setText("已咨询次数:" + counselTimes / 10000 + "万+");
		} else {
			mTvConsultTimes.setText("已咨询次数:" + doctorInfo.getConsultcount());
		}

		int focusTimes = Integer.valueOf(doctorInfo.getFansNum());
		// Fan counts are capped in the label: 1000 shows "关注999+", while 999 shows "关注999".
		if (focusTimes > 999) {
			mBtnFocus.setText("关注" + "999+");
		} else {
			mBtnFocus.setText("关注" + focusTimes);
		}

		// 官方认证
		int certifiedFlag = Integer.valueOf(doctorInfo.getIsCertified());
		// Only flag 1 shows the certification badge. INVISIBLE rather than GONE keeps the badge's
		// space in the layout.
		mIvIsDoctorCertificated.setVisibility(certifiedFlag == 1 ? View.VISIBLE
				: View.INVISIBLE);
		// The same score string drives both the rating bar and the text, so "4.5" gives 4.5 stars
		// and "综合4.5分".
		mRbPoints.setRating(Float.valueOf(doctorInfo.getScore()));
		mTvPoints.setText("综合" + Float.valueOf(doctorInfo.getScore()) + "分");
		mTvHospital.setText(doctorInfo.getOrgName());
		if (!TextUtils.isEmpty(doctorInfo.getKnowledge())){
			mTvSpecialty.setText(doctorInfo.getKnowledge());
		} else {
			mTvSpecialty.setText("该医生还没有填写简介内容");
		}
		
		// Only the exact string "0.0" shows as free; "10.0" shows as "￥10.0次". An empty price
		// leaves the price view's text unchanged.
		if (!TextUtils.isEmpty(doctorInfo.getServicePrice())) {
			if (doctorInfo.getServicePrice().equals("0.0")) {
				mTvConsultPrice.setText("免费");
			}else{
			    mTvConsultPrice.setText("￥" + doctorInfo.getServicePrice() + "次");
		    }
		}
		
		mTvConsultDoctor.setText("向"+doctorInfo.getName()+"医生咨询");
	}

	private void requestDoctorDetails() {
		// Builds the getdoctorinfo4user request for this doctor. Reviews are requested only from
		// the success branch, so they load only after the profile arrives.
		NortazaMedicalRequest paramsDoctorDetialsInfos = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getdoctorinfo4user);
		paramsDoctorDetialsInfos.safePutParams("user_id", mUserId);

		IUpdateData iUpdate = new IUpdateData() {

			@Override
			public void updateUi(Object info) {
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestDoctorDetails " + info.toString());
				JSONObject object = JSON.parseObject(info.toString());
				int flag = object.getInteger("flag");
				// A response whose flag is not 0 is dropped silently: the views keep their layout
				// state and the empty view is not shown.
				if (flag == 0) {
					mDoctorInfo = object.getObject("data",
							DoctorDetailInfomation.class);
					updateViewForDoctorDetail(mDoctorInfo);
					mEmptyView.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					mRlCounsel.setVisibility(View.VISIBLE);

					requestUserAssessments();
				}
			}

			@Override
			public void handleErrorData(String errorInfo) {
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestDoctorDetails " + errorInfo);
				mEmptyView.setVisibility(View.VISIBLE);
				TextView tv_content = (TextView) mEmptyView
						.findViewById(R.id.tv_content);
				tv_content.setText(R.string.nodata);
				mPullListView.setVisibility(View.GONE);
				mRlCounsel.setVisibility(View.GONE);

			}

		};

		new HttpHomeLoadDataTask(DoctorDetailActivity.this, iUpdate, null,
				false, true, null).execute(paramsDoctorDetialsInfos);
	}

	private void requestUserAssessments() {
		NortazaMedicalRequest paramsUserAssessments = new NortazaMedicalRequest(
				Constans.FunctionTagTable.envluationlistbydoctorid);
		// Requests the first page, index 0, with up to 100 reviews in a single call.
		paramsUserAssessments.safePutParams("curPage", "0");
		paramsUserAssessments.safePutParams("pageSize", "100");
		paramsUserAssessments.safePutParams("user_id", mUserId);

		IUpdateData iUpdate = new IUpdateData() {

			@Override
			public void updateUi(Object info) {
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestUserAssessments " + info.toString());
				JSONObject jsonObject = JSON.parseObject(info.toString());
				// The "data" value is read back as a string, parsed into UserAssessment objects
				// and copied into a new list. A fresh adapter replaces any previous one, so the
				// reload after a follow does not append duplicate rows.
				String jsonArray = jsonObject.getString("data");
				List<UserAssessment> userAssessments = new ArrayList<UserAssessment>(
						JSONArray.parseArray(jsonArray, UserAssessment.class));
				UserAssessmentAdapter adapter = new UserAssessmentAdapter();
				adapter.setData(userAssessments);
				mListView.setAdapter(adapter);
			}

			@Override
			public void handleErrorData(String errorInfo) {
				// Review failures are only logged; the list keeps whatever adapter it already had.
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestUserAssessments " + errorInfo);
			}
		};

		new HttpHomeLoadDataTask(DoctorDetailActivity.this, iUpdate, null,
				false, false, null).execute(paramsUserAssessments);

	}

	private void focusOnThisDoctor() {
		// Rechecks the follow state so this method does not send a follow request for a doctor the
		// user already follows.
		int isconnected = Integer.valueOf(mDoctorInfo.getIsconnected());
		if (isconnected == 1) {
			Toast.makeText(DoctorDetailActivity.this, "你已关注", Toast.LENGTH_LONG)
					.show();
		} else {
			NortazaMedicalRequest paramsFocusOnDoctor = new NortazaMedicalRequest(
					Constans.FunctionTagTable.connectdoctor);
			paramsFocusOnDoctor.safePutParams("user_id", mUserId);

			IUpdateData iUpdate = new IUpdateData() {

				@Override
				public void updateUi(Object info) {
					JSONObject object = JSON.parseObject(info.toString());
					int flag = object.getInteger("flag");
					if (flag == 0) {
						// The reload runs asynchronously. Marking the current object as connected
						// right after it blocks a second follow request until the reload replaces
						// mDoctorInfo with the server copy.
						reloadFollowAndReviews();
						Toast.makeText(DoctorDetailActivity.this, "关注成功",
								Toast.LENGTH_LONG).show();
						mDoctorInfo.setIsconnected("1");
					} else {
						// A non-zero flag is routed to the failure toast by calling
						// handleErrorData with an empty message.
						handleErrorData("");
					}

				}

				@Override
				public void handleErrorData(String errorInfo) {
					Toast.makeText(DoctorDetailActivity.this, "关注失败",
							Toast.LENGTH_LONG).show();
				}

			};

			new HttpHomeLoadDataTask(DoctorDetailActivity.this, iUpdate, null,
					false, false, null).execute(paramsFocusOnDoctor);
		}
	}

	/**
	 * Sends no request; it only repeats the already-followed toast.
	 */
	public void cancelFocusOnThisDoctor() {
		Toast.makeText(DoctorDetailActivity.this, "你已关注", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 关注该医生
		case R.id.btn_focus:
			// Taps arriving before the profile has loaded are ignored, because the follow state is
			// read from mDoctorInfo.
			if (null == mDoctorInfo) {
				break;
			}
			int isconnected = Integer.valueOf(mDoctorInfo.getIsconnected());
			if (isconnected == 1) {
				cancelFocusOnThisDoctor();
			} else {
				focusOnThisDoctor();
			}
			break;
		case R.id.toptile_left_rel:
			finish();
			break;
		// 医生证明
		case R.id.rl_specialty:
			// The loaded profile travels as a Serializable under "doctor" inside a bundle extra
			// named "bundle". If the profile has not loaded yet, an empty bundle is still sent.
			Intent intent = new Intent(DoctorDetailActivity.this,
					DoctorAuthenticationActivity.class);
			Bundle bundle2 = new Bundle();
			if (null != mDoctorInfo) {
				bundle2.putSerializable("doctor", mDoctorInfo);
			}
			intent.putExtra("bundle", bundle2);
			startActivity(intent);
			break;
		// 用户评价
		case R.id.rl_user_assessment:
			Intent intent2 = new Intent(DoctorDetailActivity.this,
					DocPingjiaActivity.class);
			// The review screen receives the doctor's id directly as "user_id", alongside the same
			// profile bundle.
			intent2.putExtra("user_id", mUserId);
			Bundle bundle = new Bundle();
			if (null != mDoctorInfo) {
				bundle.putSerializable("doctor", mDoctorInfo);
			}
			intent2.putExtra("bundle", bundle);
			startActivity(intent2);
			break;
		// 咨询医生
		case R.id.btn_consult:
			// Records the same event id with two analytics services before the login check.
			MobclickAgent.onEvent(this, "A0908");
			StatService.trackCustomEvent(this, "A0908");
			String userToken = NortazaUtility.getUserToken();
			// Without a token the user is sent to the login screen; this screen does not resume
			// the consult afterwards, so it must be tapped again.
			if (!TextUtils.isEmpty(userToken)) {
				// 创建咨询
				createConsult();
			} else {
				// 用户未登陆
				Intent loginIntent = new Intent(DoctorDetailActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}

	private void createConsult() {
		// Asks the server to create a consultation with this doctor. The response is parsed with
		// org.json, unlike the fastjson parsing used elsewhere in this class.
		NortazaMedicalRequest request = new NortazaMedicalRequest(
				Constans.FunctionTagTable.createconsult);
		request.safePutParams("user_id", mUserId);

		IUpdateData updater = new IUpdateData() {

			@Override
			public void updateUi(Object info) {
				try {
					Log.i("DoctorDetail", info.toString());

					org.json.JSONObject resultObject = new org.json.JSONObject(
							info.toString());
					// optInt returns 0 when "flag" is missing, which lands in the success branch.
					int flag = resultObject.optInt("flag");

					switch (flag) {
					// A new consultation opens chat with the returned consult id, the doctor's id,
					// and the doctor's name when the profile has loaded.
					case 0:
						// 创建咨询成功，开始Chat
						String consultId = resultObject.optString("data");

						Intent chatIntent = new Intent(
								DoctorDetailActivity.this, ChatActivity.class);

						if (null != mDoctorInfo) {
							chatIntent.putExtra("talkingUserName",
									mDoctorInfo.getName());
						}

						chatIntent.putExtra("talkingUserId", mUserId);
						chatIntent.putExtra("consultId", consultId);
						startActivity(chatIntent);

						break;
					// Flag 3 reopens the unfinished consultation using the id returned in "data"
					// and shows a toast. getString throws JSONException when "data" is absent, and
					// the catch below only prints it. Any other flag opens nothing.
					case 3:
						// 本次咨询已经存在且未结束
						String openConsultId = resultObject.getString("data");
						Intent openChatIntent = new Intent(
								DoctorDetailActivity.this, ChatActivity.class);
						if (null != mDoctorInfo) {
							openChatIntent.putExtra("talkingUserName",
									mDoctorInfo.getName());
						}
						openChatIntent.putExtra("talkingUserId", mUserId);
						openChatIntent.putExtra("consultId", openConsultId);
						startActivity(openChatIntent);
						Toast.makeText(DoctorDetailActivity.this,
								"已经存在没有结束的咨询", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void handleErrorData(String errorInfo) {
				Log.i("Doc_consultate_msg", errorInfo);

				// Only this exact server message triggers the dialog. Confirm opens the top-up
				// screen and cancel just dismisses it; any other error is only logged.
				if ("账户余额不足".equals(errorInfo)) {
					// 弹出对话框
					new AlertDialog.Builder(DoctorDetailActivity.this)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													DoctorDetailActivity.this,
													ChongZhiActivity.class);
											startActivity(intent);
										}
									})
							.setNegativeButton("取消", null)
							.setMessage(" 您好！您的余额不足 请充值")
							.setTitle("余额提示").create().show();
				}
			}
		};

		// 执行网络命令
		new HttpHomeLoadDataTask(DoctorDetailActivity.this, updater, null,
				false, true, null).execute(request);
	}

	private void reloadFollowAndReviews() {
		// Sends the same profile request as requestDoctorDetails, but on success refreshes only
		// the follow label and visibility before reloading the reviews.
		NortazaMedicalRequest paramsDoctorDetialsInfos = new NortazaMedicalRequest(
				Constans.FunctionTagTable.getdoctorinfo4user);
		paramsDoctorDetialsInfos.safePutParams("user_id", mUserId);

		IUpdateData iUpdate = new IUpdateData() {

			@Override
			public void updateUi(Object info) {
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestDoctorDetails " + info.toString());
				JSONObject object = JSON.parseObject(info.toString());
				int flag = object.getInteger("flag");
				if (flag == 0) {
					mDoctorInfo = object.getObject("data",
							DoctorDetailInfomation.class);
					// Shows the raw fan count after a space, without the 999+ cap, so 1500 becomes
					// "关注 1500".
					mBtnFocus.setText("关注 " + mDoctorInfo.getFansNum());
					mEmptyView.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					mRlCounsel.setVisibility(View.VISIBLE);

					requestUserAssessments();
				}

			}

			@Override
			public void handleErrorData(String errorInfo) {
				Log.d(DoctorDetailActivity.class.getSimpleName(),
						"requestDoctorDetails " + errorInfo);
				mEmptyView.setVisibility(View.VISIBLE);
				TextView tv_content = (TextView) mEmptyView
						.findViewById(R.id.tv_content);
				tv_content.setText(R.string.nodata);
				mPullListView.setVisibility(View.GONE);
				mRlCounsel.setVisibility(View.GONE);

			}

		};

		new HttpHomeLoadDataTask(DoctorDetailActivity.this, iUpdate, null,
				false, true, null).execute(paramsDoctorDetialsInfos);
	}
}
