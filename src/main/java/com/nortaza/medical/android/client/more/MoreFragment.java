package com.nortaza.medical.android.client.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.FeedbackListActivity;
import com.nortaza.medical.android.activity.SettingActivity;
import com.nortaza.medical.android.bpush.PushMessageListItemSubject;
import com.nortaza.medical.android.bpush.PushMessageTabHostSubject;
import com.nortaza.medical.android.bpush.TextNotification;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.base.BaseFragment;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.more.infosettings.AskUserInfoEditActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyInfoSettings;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.fragments.MyMoneyActivity;
import com.nortaza.medical.android.locate.UpdateManager;
import com.nortaza.medical.android.qa.MyQAListActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * "Mine" tab: header with login state and avatar, menu entries and the unread push badge, which it
 * updates as a push-count observer.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener,
		PushMessageListItemSubject.PushMessageListItemObserver {

	private TextView tvcollection;
	private RelativeLayout islogin_rel;
	private RelativeLayout unlogin_rel;
	private ImageView user_ask_photo;

	private TextView user_ask_name;
	private DBAskUserOperator operator;
	private UserSharePrefence userSharePrefence;
	private AskUserInfo userInfo;
	private ImageLoader imageLoader;
	private boolean mPhotoLoadFailed;
	
	private View redBot;
	
	private TextView mNoticePushCountTextView;
	private View mNoticePushCountLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userSharePrefence = new UserSharePrefence(getActivity());
		operator = new DBAskUserOperator(getActivity());
		imageLoader = new ImageLoader(getActivity(), R.drawable.ic_qa_avatar, null);
		imageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {

			@Override
			public void onLoadingStarted() {
				// While the photo loads, or when it fails or comes back empty, the default avatar
				// for the user's sex is shown in its place.
				setLoginUserDefaultSex();
			}

			@Override
			public void onLoadingFailed(FailReason failReason) {
				mPhotoLoadFailed = true;
				setLoginUserDefaultSex();
			}

			@Override
			public void onLoadingComplete(ImageView imageView, Bitmap loadedImage) {
				if (loadedImage == null)
					setLoginUserDefaultSex();
				else
					imageView.setImageBitmap(ImageLoader.getRoundCorner(loadedImage, loadedImage.getWidth() / 2));
			}

			@Override
			public void onLoadingCancelled() {
			}
		});
		ShareSDK.initSDK(getActivity());
	}

	/**
	 * Shows the default avatar for the stored user's sex: ask_sex 1 picks one drawable and any
	 * other value the other. This applies only when both token and phone are stored and a database
	 * record exists for that phone; otherwise the image is left as it is.
	 */
	private void setLoginUserDefaultSex() {
		if (!TextUtils.isEmpty(userSharePrefence.getUserToken())
				&& !TextUtils.isEmpty(userSharePrefence.getUserPhone())) {
			userInfo = operator.findAskUser(userSharePrefence.getUserPhone());
			if (userInfo != null)
				user_ask_photo.setImageResource(userInfo.ask_sex == 1 ? R.drawable.user_ask_photo
						: R.drawable.default_parent_icon);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.more_fragment, container, false);
		CommonTitleView title = (CommonTitleView) v.findViewById(R.id.title);
		title.setTitle("我的");

		View top_title_right = v.findViewById(R.id.toptile_right_rel);
		top_title_right.setVisibility(View.VISIBLE);
		top_title_right.setOnClickListener(this);

		islogin_rel = (RelativeLayout) v.findViewById(R.id.islogin_rel);
		unlogin_rel = (RelativeLayout) v.findViewById(R.id.unlogin_rel);
		user_ask_photo = (ImageView) v.findViewById(R.id.user_ask_photo);

		user_ask_name = (TextView) v.findViewById(R.id.user_ask_name);
		tvcollection = (TextView) v.findViewById(R.id.my_collection);
		tvcollection.setOnClickListener(this);
		// Here logged in means both the token and the phone are non-empty. onStart and
		// setLoginUserDefaultSex use the same test.
		if (!TextUtils.isEmpty(userSharePrefence.getUserToken())
				&& !TextUtils.isEmpty(userSharePrefence.getUserPhone())) {
			islogin_rel.setVisibility(View.VISIBLE);
			unlogin_rel.setVisibility(View.GONE);
			userInfo = operator.findAskUser(userSharePrefence.getUserPhone());

			// A photo URL equal to this fixed string means no photo is stored, so the sex-based
			// default is shown instead of loading it.
			if (userInfo.ask_photo != null && !"http://test.vaccine-app.example/ZMNVaccine/null".equals(userInfo.ask_photo)) {// 无头像显示默认头像
				imageLoader.displayImage(userInfo.ask_photo, user_ask_photo);
			} else {
				setLoginUserDefaultSex();
			}

			if (userInfo != null && !TextUtils.isEmpty(userInfo.ask_userName)) {
				// The name is shown with the suffix added once; "Ming" becomes "Ming爸妈", and a
				// name that already ends with it is kept unchanged.
				if (userInfo.ask_userName.endsWith("爸妈")) {
					user_ask_name.setText(userInfo.ask_userName);
				} else {
					user_ask_name.setText(userInfo.ask_userName + "爸妈");
				}
			}

			Drawable drawable;
			if (userInfo.ask_sex == 1) {
				drawable = this.getResources().getDrawable(R.drawable.ask_man);
			} else {
				drawable = this.getResources().getDrawable(R.drawable.ask_women);

			}
			user_ask_name.setCompoundDrawables(null, null, drawable, null);
		} else {
			islogin_rel.setVisibility(View.GONE);
			unlogin_rel.setVisibility(View.VISIBLE);
		}

		ImageView ivMyPush = (ImageView) v.findViewById(R.id.toptitle_img_right);
		ivMyPush.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivMyPush.getLayoutParams();
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Fixes the bell icon at 26x19 dp in pixels for this screen; at density 2.0 that is 52x38
		// px, and the cast truncates any fraction.
		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metrics);
		lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, metrics);
		ivMyPush.setImageResource(R.drawable.my_notification);

		v.findViewById(R.id.my_baby).setOnClickListener(this);
		v.findViewById(R.id.my_reservation).setOnClickListener(this);
		v.findViewById(R.id.my_qa).setOnClickListener(this);
		v.findViewById(R.id.remind_setting).setOnClickListener(this);
		v.findViewById(R.id.my_gift).setOnClickListener(this);
		v.findViewById(R.id.rating).setOnClickListener(this);
		v.findViewById(R.id.feedback_information).setOnClickListener(this);
		v.findViewById(R.id.about_app).setOnClickListener(this);
		v.findViewById(R.id.recommend_app).setOnClickListener(this);
		v.findViewById(R.id.my_money).setOnClickListener(this);
		islogin_rel.setOnClickListener(this);
		unlogin_rel.setOnClickListener(this);

		// 推送消息数量
		mNoticePushCountLayout = v.findViewById(R.id.my_notice_push_count);
		mNoticePushCountTextView = (TextView) v.findViewById(R.id.my_notice_push_count_tv);
		// Register first, then notify at once, so the badge shows the current unread count as soon
		// as the view is built rather than on the next push.
		PushMessageListItemSubject.getInstance(getActivity()).addObserver(this);
		PushMessageListItemSubject.getInstance(getActivity()).notifyPushMessageListener();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(getActivity());
		PushMessageListItemSubject.getInstance(getActivity()).removeObserver(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.toptile_right_rel:
			// The same event id goes to both analytics services so their counts stay comparable.
			MobclickAgent.onEvent(getActivity(), "A0601");
			StatService.trackCustomEvent(getActivity(), "A0601");
			goToPushNoticeActivity();
			break;
		case R.id.islogin_rel:
			intent = new Intent(getActivity(), AskUserInfoEditActivity.class);
			startActivity(intent);
			break;
		case R.id.unlogin_rel:
			// 点击未登录状态下的图像
			MobclickAgent.onEvent(getActivity(), "A0611");
			StatService.trackCustomEvent(getActivity(), "A0611");
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.my_baby:
			// Clears the shared flag so the baby item's red dot stays hidden from now on; redBot
			// can be null, so it is checked first.
			BaseConfig.showBabyBot = false;
			if(redBot!=null){
				redBot.setVisibility(View.GONE);
			}
			intent = new Intent(getActivity(), BabyInfoSettings.class);
			startActivity(intent);
			break;
		case R.id.my_reservation:
			intent = new Intent(getActivity(), BabyReservationListActivity.class);
			startActivity(intent);
			break;

		case R.id.my_qa:
			if (userSharePrefence.isLogin()) {
				intent = new Intent(getActivity(), MyQAListActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_collection:
			intent = new Intent(getActivity(), CollectionActivity.class);
			startActivity(intent);
			break;

		case R.id.my_gift:
			if (userSharePrefence.isLogin()) {
				intent = new Intent(getActivity(), NewGiftActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.my_money:
			intent = new Intent(getActivity(), MyMoneyActivity.class);
			startActivity(intent);
			break;

		case R.id.remind_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.feedback_information:

			// Feedback is gated on a database record for the stored phone, not on isLogin().
			userInfo = operator.findAskUser(userSharePrefence.getUserPhone());
			if (userInfo != null) {
				Intent intent1 = new Intent(getActivity(), FeedbackListActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent1);
			}
			break;

		case R.id.rating:
			// 用户评价
			MobclickAgent.onEvent(getActivity(), "A0610");
			StatService.trackCustomEvent(getActivity(), "A0610");
			new UpdateManager(getActivity()).jumpToMarketToRate();
			break;

		case R.id.recommend_app:
			intent = new Intent(getActivity(), AppRecommendActivity.class);
			startActivity(intent);
			break;

		case R.id.about_app:
			Intent intent1 = new Intent(getActivity(), AboutListActivity.class);
			startActivity(intent1);
			break;
		}
	}

	private void test() {
		TextNotification.NotifyContent content = new TextNotification.NotifyContent();
		content.setContentText("212121");
		content.setContentTitle("123");
		content.setTicker("123");

		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(),
				LoginActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		content.setPendingIntent(pendingIntent);
		TextNotification factory = new TextNotification(content);
		Notification notification = factory.createNotification(getActivity());
		NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(Long.valueOf(SystemClock.elapsedRealtime()).intValue(), notification);
	}

	private void goToPushNoticeActivity() {
		if (userSharePrefence.isLogin()) {
			Intent intent = new Intent(getActivity(), NoticeMessageActivity.class);
			startActivity(intent);
			// TabHost和ListView的推送数量重置
			Log.i("PushMessageTabH", "-----");
			// Both unread counters are cleared once the notice list opens, so the tab and list
			// badges drop together.
			PushMessageListItemSubject.getInstance(getActivity()).resetPushMessageCount();
			PushMessageTabHostSubject.getInstance(getActivity()).resetPushMessageCount();
			
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to this screen, so a login, logout or profile edit done in another
		// activity shows in the header without rebuilding the view.
		if (!TextUtils.isEmpty(userSharePrefence.getUserToken())
				&& !TextUtils.isEmpty(userSharePrefence.getUserPhone())) {
			Drawable drawable;
			islogin_rel.setVisibility(View.VISIBLE);
			unlogin_rel.setVisibility(View.GONE);
			userInfo = operator.findAskUser(userSharePrefence.getUserPhone());
			if (userInfo.ask_photo != null && !"http://test.vaccine-app.example/ZMNVaccine/null".equals(userInfo.ask_photo)) {// 无头像显示默认头像
				imageLoader.displayImage(userInfo.ask_photo, user_ask_photo);
			} else {
				setLoginUserDefaultSex();
			}
			if (userInfo != null && !TextUtils.isEmpty(userInfo.ask_userName)) {
				if (userInfo.ask_userName.endsWith("爸妈")) {
					user_ask_name.setText(userInfo.ask_userName);
				} else {
					user_ask_name.setText(userInfo.ask_userName + "爸妈");
				}
			}

			if (userInfo.ask_sex == 1) {
				drawable = this.getResources().getDrawable(R.drawable.ask_man);
			} else {
				drawable = this.getResources().getDrawable(R.drawable.ask_women);
			}
			// setCompoundDrawables draws a drawable only within its own bounds, so they are set to
			// its minimum size first; with empty bounds the sex icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			user_ask_name.setCompoundDrawables(null, null, drawable, null);

		} else {
			unlogin_rel.setVisibility(View.VISIBLE);
			islogin_rel.setVisibility(View.GONE);
			// Logged-out state resets the avatar to the same drawable given to the ImageLoader,
			// dropping any photo left from a previous user.
			user_ask_photo.setImageResource(R.drawable.ic_qa_avatar);
		}
	}

	/**
	 * A count of zero or less hides the badge and resets its text to "0"; a positive count shows
	 * the exact number.
	 */
	private void updatePushMessageCount(int count) {
		if (count > 0) {
			mNoticePushCountLayout.setVisibility(View.VISIBLE);
			mNoticePushCountTextView.setText(String.valueOf(count));
		} else {
			mNoticePushCountTextView.setText(String.valueOf(0));
			mNoticePushCountLayout.setVisibility(View.GONE);
		}
	}

	// ---------- PushMessageListItem ------------
	@Override
	public void updateUI(int count) {
		Log.i("updatePushMessageCount", "" + count);
		updatePushMessageCount(count);
	}

}
