/*
 * Renders one child's profile card: photo, name, age, city, vaccination site, appointment badge
 * and next-vaccination countdown. The child is read from the local database by the id passed in
 * the fragment arguments. EventBus events keep the card current: profile events reload it,
 * appointment counts toggle the badge, and next-vaccine dates are cached per child before the
 * countdown is redrawn. Tapping the background leads through picking or capturing an image and
 * then a system crop, after which a background-change event is posted. Tapping the vaccination
 * book runs a chain of HTTP requests whose answers decide which reservation screen opens.
 */
package com.nortaza.medical.android.client.vaccine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.HospitalDetailSettingsActivity;
import com.nortaza.medical.android.activity.HospitalListSettingsActivity;
import com.nortaza.medical.android.client.more.infosettings.BabyEditActivity;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentCountEvent;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoChangeEvent;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoReplacedEvent;
import com.nortaza.medical.android.client.vaccine.Events.ChangeMainBgEvent;
import com.nortaza.medical.android.client.vaccine.Events.NextVaccineDateEvent;
import com.nortaza.medical.android.client.vaccine.request.CanAppointmentRequest;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.reservation.ReservationRegistActivity;
import com.nortaza.medical.android.reservation.ReservationSelectInitActivity;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenFragment extends Fragment implements ImageSelectControler.Callback {

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The dialog's item indices double as request codes: index 0 is IMAGE_REQUEST_CODE and index 1
	 * is CAMERA_REQUEST_CODE, so reordering this array changes which action each entry starts.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	public static final String TAG_USER = "tag_user";
	public static final String TAG_POS = "tag_pos";

	/**
	 * Id of the child shown on this card. It is taken from the arguments and replaced only by a
	 * BabyInfoReplacedEvent when position is 0.
	 */
	private String child_id;
	/**
	 * Index of this card among the home page cards. Only the card at 0 reacts to
	 * BabyInfoReplacedEvent.
	 */
	private int position;
	private TextView babyNameTv;
	private TextView babyAgeTv;
	private TextView babyCity;
	private TextView vaccineSiteTv;
	private ImageView babyIconIv;
	private TextView tv_date_top;
	private TextView tv_date_num;
	private TextView tv_tian_num;
	private DBUserOperator dbUserOperator;
	private UserInfo childInfo;
	private RelativeLayout rl_child_fragment;

	private View appointment_message;
	private View jiezhongBook;

	private TextView tvSite;
	private ImageSelectControler controler;
	private ImageLoader imageLoader;

	/**
	 * File URI the crop activity writes into. It is set just before the crop intent starts.
	 */
	private Uri mCropImagedUri;
	private TextView mine_red_dot;
	
	/**
	 * Next vaccination dates keyed by child id. Every card receives every NextVaccineDateEvent, so
	 * each stores all of them and reads back only its own entry in setDate.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with both argument keys. getArguments() is dereferenced
		// directly, so a fragment built without arguments fails here.
		child_id = getArguments().getString(TAG_USER);
		position = getArguments().getInt(TAG_POS);

		controler = new ImageSelectControler(this, true);
		dbUserOperator = new DBUserOperator(getActivity().getApplicationContext());

		// The drawable is passed as the loader's placeholder for the avatar while a photo URL is
		// loading.
		imageLoader = new ImageLoader(getActivity(), R.drawable.message_focus_default, null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user, null);
		
		//倒计时 和 天
		final RelativeLayout rl_date = (RelativeLayout) v.findViewById(R.id.rl_date);
		final RelativeLayout rl_tian = (RelativeLayout) v.findViewById(R.id.rl_tian);
		tv_date_top = (TextView) v.findViewById(R.id.tv_date_top);
		tv_date_num = (TextView) v.findViewById(R.id.tv_date_num);
		tv_tian_num = (TextView) v.findViewById(R.id.tv_tian_num);
		
		// The countdown date block and the days block swap on tap: each one hides itself and shows
		// the other.
		rl_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_tian.setVisibility(View.VISIBLE);
				rl_date.setVisibility(View.GONE);
			}
		});
		
		rl_tian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_date.setVisibility(View.VISIBLE);
				rl_tian.setVisibility(View.GONE);
			}
		});
		
		// onCreateView can run again for the same fragment instance when its view is rebuilt. The
		// guard avoids registering twice, and the single unregister in onDestroy matches it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		rl_child_fragment = (RelativeLayout) v.findViewById(R.id.rl_child_fragment);
		rl_child_fragment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the pick-or-capture dialog; the chosen image later comes back through
				// onActivityResult.
				showDialog();

				Toast.makeText(getActivity(), "自定义背景", Toast.LENGTH_LONG).show();

			}
		});

		babyNameTv = (TextView) v.findViewById(R.id.baby_name_textview);
		babyAgeTv = (TextView) v.findViewById(R.id.baby_age_textview);
		babyCity = (TextView) v.findViewById(R.id.baby_city_textview);

		babyIconIv = (ImageView) v.findViewById(R.id.baby_icon_imageview);
		babyIconIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "A0102");
				StatService.trackCustomEvent(getActivity(), "A0102");
				// The child's current UserInfo goes to the edit screen; edits come back through a
				// BabyInfoChangeEvent that calls updateBabyInfo.
				Intent intent = new Intent(getActivity(), BabyEditActivity.class);
				intent.putExtra("userInfo", childInfo);
				startActivity(intent);
			}
		});

		jiezhongBook = v.findViewById(R.id.baby_jiezhongben);
		jiezhongBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "Rclick");
				StatService.trackCustomEvent(getActivity(), "Rclick");
				MobclickAgent.onEvent(getActivity(), "A0103");
				StatService.trackCustomEvent(getActivity(), "A0103");
				// Runs the server check that decides which reservation screen opens.
				checkCanAppointment();
			}
		});

		vaccineSiteTv = (TextView) v.findViewById(R.id.uservcSite_moren);
		vaccineSiteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 MobclickAgent.onEvent(getActivity(), "A0111");
				 StatService.trackCustomEvent(getActivity(), "A0111");
				// vaccineSiteId 0 opens the hospital list so a site can be chosen; any other id
				// opens that site's detail. Nothing happens while childInfo is null. onResume
				// re-reads the child, so a site changed there shows on return.
				if (childInfo != null && childInfo.vaccineSiteId == 0) {
					Intent intent = new Intent(getActivity(), HospitalListSettingsActivity.class);
					intent.putExtra("userInfo", childInfo);
					intent.putExtra("isHomePage", true);
					startActivity(intent);
				} else if (childInfo != null) {
					Intent intent = new Intent(getActivity(), HospitalDetailSettingsActivity.class);
					intent.putExtra("userInfo", childInfo);
					intent.putExtra("id", childInfo.vaccineSiteId);
					intent.putExtra("moren", childInfo.vaccineSite);
					intent.putExtra("isHomePage", true);
					startActivity(intent);
				}
			}
		});

		appointment_message = v.findViewById(R.id.appointment_message);
		mine_red_dot = (TextView) v.findViewById(R.id.mine_red_dot);

		// Fills every profile view from the database before the view is returned.
		updateBabyInfo();
		return v;
	}

	public void onEventMainThread(BabyInfoReplacedEvent event) {
		Log.v("addedUser", "ChildrenFragment user replace position:" + position);
		// Only the first card follows a replacement: it switches to the new child id and reloads.
		if (position == 0) {
			child_id = event.childId;
			updateBabyInfo();
		}

	}

	public void onEventMainThread(BabyInfoChangeEvent event) {
		Log.v("addedUser", "onEventMainThread user added");
		// The event's childId is dereferenced, so the event must carry one. Changes to other
		// children are ignored.
		if (event.childId.equals(child_id)) {
			updateBabyInfo();
		}
	}

	private void setDefaultIcon() {
		// Gender 2 gets the girl avatar; any other value, unset included, gets the boy avatar.
		if (childInfo.gender == 2) {
			babyIconIv.setImageResource(R.drawable.headimg_girl);
		} else {
			babyIconIv.setImageResource(R.drawable.headimg_boy);
		}
	}

	private void updateBabyInfo() {

		// child_id must match a stored child: the result is dereferenced right away with no null
		// check.
		childInfo = dbUserOperator.findChildById(child_id);
		Log.v("photourl", "photourl:" + childInfo.photoUrl);
		// Avatar priority: stored photo bytes, drawn round; then the photo URL, loaded round by
		// ImageLoader; otherwise the gender default. Bytes that do not decode also fall back to
		// the default.
		if (childInfo.photo != null) {
			Bitmap b = BitmapUtils.convertByteToBitmap(childInfo.photo);
			if (b != null) {
				babyIconIv.setImageBitmap(BitmapUtils.toRoundBitmap(b));
			} else {
				setDefaultIcon();
			}
		} else {
			if (!TextUtils.isEmpty(childInfo.photoUrl)) {
				imageLoader.displayImageRound(childInfo.photoUrl, babyIconIv, 90);
			} else {
				setDefaultIcon();
			}
		}
		babyNameTv.setText(childInfo.username);
		// The raw birthday string is shown first. It stays only when birthDay is null; otherwise
		// one of the age texts below replaces it.
		babyAgeTv.setText(childInfo.birthDay);
		babyCity.setText(childInfo.location);

		if (childInfo.birthDay != null) {
			String ageTag = DateUtils.getAgeTag(DateUtils.getCurrentDate(), childInfo.birthDay);// 宝宝年龄
			// A birthday still in the future counts as pre-production and shows the pregnancy week
			// count. After birth, under 30 days shows a fixed just-born label, and from 30 days
			// DateUtils' age tag is shown.
			if (DateUtils.isPreProduction(DateUtils.getCurrentDate(), childInfo.birthDay)) { // 是否是孕育

				long weeks = DateUtils.getAgeWeeks(DateUtils.getCurrentDate(), childInfo.birthDay);// 多少周了

				babyAgeTv.setText(getResources().getString(R.string.pre_product, String.valueOf(weeks)));

			} else { // 已经出生了
				if (DateUtils.getDays(DateUtils.getCurrentDate(), childInfo.birthDay) < 30) {

					babyAgeTv.setText("刚出生");

				} else {
					babyAgeTv.setText(ageTag);
				}

			}
		}

		updateVaccineSiteId();
	}

	public void showDialog() {

		new AlertDialog.Builder(getActivity()).setTitle("设置首页背景").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item index, compared against request codes that share the
				// values 0 and 1.
				switch (which) {
				case IMAGE_REQUEST_CODE: // 选择手机相册
					Intent picture = new Intent();
					picture.setType("image/*");
					picture.setAction(Intent.ACTION_GET_CONTENT);
					ChildrenFragment.this.startActivityForResult(picture, IMAGE_REQUEST_CODE);
					break;
				case CAMERA_REQUEST_CODE: // 照相机拍照

					if (CommonTools.hasSDCard()) {
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 确保照片目录存在
						if (ImageSelectControler.PHOTO_DIR.exists() == false) {
							ImageSelectControler.PHOTO_DIR.mkdirs();
						}
						// The camera writes to the fixed mainbg.jpg in PHOTO_DIR. onActivityResult
						// rebuilds the same path to crop it, so both places must agree on the
						// name.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageSelectControler.PHOTO_DIR, "mainbg.jpg")));
						ChildrenFragment.this.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					} else {
						Toast.makeText(getActivity(), "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
					}
					break;
				}

			}
		}).setNegativeButton("取消", null).show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void callBack(String imagePath, Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		rl_child_fragment.setBackgroundDrawable(bd);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Cancelled or failed results are ignored. Gallery and camera results both feed
		// performCropImage, and the crop result ends the flow.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				Uri uri = data.getData();
				performCropImage(uri);
				break;
			case CAMERA_REQUEST_CODE:
				if (CommonTools.hasSDCard()) {
					performCropImage(Uri.fromFile(new File(ImageSelectControler.PHOTO_DIR, "mainbg.jpg")));
				} else {
					Toast.makeText(getActivity(), "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// This fragment does not set the background itself here. Subscribers of
				// ChangeMainBgEvent are left to load the cropped image.
				EventBus.getDefault().post(new ChangeMainBgEvent());
				break;
			default:
				break;
			}
		}
	}

	public boolean fileIsExists() {
		try {
			File f = new File(Environment.getExternalStorageDirectory() + "/mypics/mainbackground.jpg");
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Starts the system crop action on the given image. It returns true once the intent is
	 * started, and false for a null URI or when no activity handles the crop action.
	 */
	private boolean performCropImage(Uri mFinalImageUri) {

		boolean result = false;
		try {

			result = mFinalImageUri != null ? true : false;
			if (result) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mFinalImageUri, "image/*");
				intent.putExtra("crop", "true");
				// Aspect 32:25 matches the 320 by 250 output size, since 320/250 = 32/25, so the
				// crop box scales to the output without distortion.
				intent.putExtra("aspectX", 32);
				intent.putExtra("aspectY", 25);
				intent.putExtra("scale", true);

				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 250);

				// With return-data false the cropped bitmap is not returned in the result intent;
				// it is written to the EXTRA_OUTPUT file instead.
				intent.putExtra("return-data", false);

				File file = createNewFile("CROP_");
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}
				mCropImagedUri = Uri.fromFile(file);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);

				// The result returns as RESULT_REQUEST_CODE, which onActivityResult turns into a
				// ChangeMainBgEvent.
				startActivityForResult(intent, RESULT_REQUEST_CODE);
			}

		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			result = false;
		}

		return result;
	}

	/**
	 * Returns the file the cropped background image is written to
	 */
	private File createNewFile(String prefix) {

		if (prefix != null && "".equalsIgnoreCase(prefix)) {
		}
		// mkdir creates only this one directory level under external storage.
		File newDirectory = new File(Environment.getExternalStorageDirectory() + "/mypics/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d("", newDirectory.getAbsolutePath() + " directory created");
			}
		}
		// The name is fixed whatever prefix is given, so every crop targets the same
		// mypics/mainbackground.jpg.
		File file = new File(newDirectory, "mainbackground.jpg");
		// An existing file is deleted and recreated empty, so the crop always writes into a fresh
		// file.
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	private void checkCanAppointment() {
		DBUserOperator userOperator = new DBUserOperator(getActivity());
		// The id is copied when the tap happens, so a later BabyInfoReplacedEvent does not change
		// which child the chained requests ask about.
		final String client_id = child_id;
		// First request: CanAppointmentRequest. Its JSON reply must hold a "data" object with
		// iscanappoint, plus an optional "msg".
		HttpHomeLoadDataTask httpTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
			@Override
			public void updateUi(Object result) {
				try {
					Log.v("checkappointment", "result:" + result.toString());
					JSONObject jsonObject = new JSONObject(result.toString());
					final JSONObject data = jsonObject.getJSONObject("data");
					String msg = jsonObject.optString("msg", "");
					final String iscanappoint = data.optString("iscanappoint", "");
					// A missing or empty iscanappoint is thrown as a JSONException so the catch
					// below shows the data-error toast.
					if(TextUtils.isEmpty(iscanappoint)){
						throw new JSONException("");
					}
					// "2" opens registration bare, and "3" opens it with the server message and
					// the child. "0", "1" and "4" first fetch the last reservation order. Any
					// other value does nothing.
					if ("2".equals(iscanappoint)) {
						Intent intent = new Intent(getActivity(), ReservationRegistActivity.class);
						startActivity(intent);
					} else if ("3".equals(iscanappoint)) {
						Intent intent = new Intent(getActivity(), ReservationRegistActivity.class);
						intent.putExtra("msg", msg);
						intent.putExtra("UserInfo", childInfo);
						startActivity(intent);
					} else if ("0".equals(iscanappoint)) {
						// data and iscanappoint are final so this nested callback can read the org
						// fields from the first reply.
						HttpHomeLoadDataTask httpTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object result) {
								try {
									JSONObject jsonObject = new JSONObject(result.toString());
									ReservationLastOrder order = JSON.parseObject(jsonObject.getString("data"), ReservationLastOrder.class);
									if (order != null) {
										// For "0" the selection screen opens only when both order
										// numbers are empty. If either exists, the reservation
										// list opens. A null order does nothing.
										if (TextUtils.isEmpty(order.getOrder_num()) && TextUtils.isEmpty(order.getPe_order_num())) {
											Intent intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
											intent.putExtra("org_id", data.optString("org_id", ""));
											intent.putExtra("org_name", data.optString("org_name", ""));
											intent.putExtra("org_notice", data.optString("org_notify", ""));
											intent.putExtra("iscanappoint", iscanappoint);
											startActivity(intent);
										} else {
											Intent intent = new Intent(getActivity(), BabyReservationListActivity.class);
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}

							@Override
							public void handleErrorData(String msg) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						}, "", false, false, "");
						httpTask.execute(new GetLastReservationOrderRequest(client_id));
					} else if ("1".equals(iscanappoint)) {
						// Same request as the "0" branch, but the routing condition differs.
						HttpHomeLoadDataTask httpTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object result) {
								try {
									JSONObject jsonObject = new JSONObject(result.toString());
									ReservationLastOrder order = JSON.parseObject(jsonObject.getString("data"), ReservationLastOrder.class);
									if (order != null) {
										// For "1" the selection screen opens when either order
										// number is empty. The list opens only when both are
										// present.
										if (TextUtils.isEmpty(order.getOrder_num()) || TextUtils.isEmpty(order.getPe_order_num())) {
											Intent intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
											intent.putExtra("org_id", data.optString("org_id", ""));
											intent.putExtra("org_name", data.optString("org_name", ""));
											intent.putExtra("org_notice", data.optString("org_notify", ""));
											intent.putExtra("iscanappoint", iscanappoint);
											startActivity(intent);
										} else {
											Intent intent = new Intent(getActivity(), BabyReservationListActivity.class);
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
								    Log.i("iscan", "json"+e.toString());
								    handleErrorData("数据存在异常");
								}
							}

							@Override
							public void handleErrorData(String msg) {
							    Log.i("iscan", "handle"+msg.toString());
							    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						}, "", false, false, "");
						// 得到最近一次订种单
						httpTask.execute(new GetLastReservationOrderRequest(client_id));
					} else if("4".equals(iscanappoint)){
						// For "4" there is no selection screen.
						HttpHomeLoadDataTask httpTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
							@Override
							public void updateUi(Object result) {
								try {
									JSONObject jsonObject = new JSONObject(result.toString());
									ReservationLastOrder order = JSON.parseObject(jsonObject.getString("data"), ReservationLastOrder.class);
									if (order != null) {
										// The list opens when either order number is present;
										// otherwise nothing opens.
										if (!TextUtils.isEmpty(order.getOrder_num()) || !TextUtils.isEmpty(order.getPe_order_num())) 
										{
											Intent intent = new Intent(getActivity(), BabyReservationListActivity.class);
											startActivity(intent);
										}
									}
								}
								catch (JSONException e) {
									handleErrorData("数据存在异常");
								}
							}
							@Override
							public void handleErrorData(String msg) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						}, "", false, false, "");
						httpTask.execute(new GetLastReservationOrderRequest(client_id));
					}
				} catch (JSONException e) {
					handleErrorData("数据存在异常");
				}
			}

			@Override
			public void handleErrorData(String msg) {
				Log.v("checkappointment", "result:" + msg);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}, "", false, false, "");
		// 判断是否可以预约
		httpTask.execute(new CanAppointmentRequest(client_id));
	}

	private void updateVaccineSiteId() {
		// Site names longer than 13 characters show their first 14 followed by "...". A
		// 20-character name shows 14 characters plus "...". An empty site shows a prompt to choose
		// a hospital.
		if (!TextUtils.isEmpty(childInfo.vaccineSite)) {
			if (childInfo.vaccineSite.length() > 13) {
				vaccineSiteTv.setText(childInfo.vaccineSite.substring(0, 14).toString() + "...");
			} else {
				vaccineSiteTv.setText(childInfo.vaccineSite);
			}
		} else {
			vaccineSiteTv.setText("马上选择身边的医院吧!");
		}
	}

	public void onEventMainThread(AppointmentCountEvent event) {
		Log.v("eventbus", "appointment action now childID:" + child_id);
		Log.v("eventbus", "appointment action event childId:" + event.childId);
		// Counts for other children are ignored. child_id is dereferenced here, so it must be set.
		if (child_id.equals(event.childId)) {
			updateAppointmentCount(event.count);
		}
	}
	
	public void onEventMainThread(NextVaccineDateEvent event){
		// The date is stored under the event's child, and setDate then redraws using only this
		// card's own entry.
		map.put(event.childId, event.date);
		Log.v("eventbus", "next vaccine date is:"+event.date);
		setDate();
	}
	
	public void setDate(){
		// A missing or empty entry means no upcoming date, and both views show completed texts.
		String date = map.get(child_id);
		if(!TextUtils.isEmpty(date)){
			tv_date_num.setText(date);
			//计算
			 long curtime = System.currentTimeMillis();
			 SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd");  
			 Date nowDate = new Date(curtime);
			 
			 SimpleDateFormat nextFormat = new SimpleDateFormat("yyyy/MM/dd");
			 Date nextDate;
			try {
				// "20" is prepended and the result parsed as yyyy/MM/dd, so an event date of
				// "16/03/05" becomes 2016/03/05.
				nextDate = nextFormat.parse("20"+date);
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
				String nextdate = s.format(nextDate);
				// Both dates are formatted as yyyy-MM-dd strings so DateUtils.getDays can count
				// the days between them.
				long dates = DateUtils.getDays(nextdate, nowFormat.format(nowDate));
				Log.v("eventbus", "juli Tian is:"+dates);
				if(dates == 0){
					tv_tian_num.setText("0");
				}else{
					tv_tian_num.setText(String.valueOf(dates));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			tv_date_num.setText("已完成接种");
			tv_tian_num.setText("已完成");
		}
	}
	
	private void updateAppointmentCount(int size) {
		// Any count above zero shows the badge with that number; zero or negative hides it.
		if (size > 0) {
			mine_red_dot.setText(String.valueOf(size));
			appointment_message.setVisibility(View.VISIBLE);
		} else {
			appointment_message.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onResume() {
		
		// Re-reads the child on each resume, so a site changed in the hospital screens appears on
		// return. A missing child leaves the site text unchanged.
		childInfo = dbUserOperator.findChildById(child_id);

		if (childInfo != null && !TextUtils.isEmpty(childInfo.vaccineSite)) {
			if (!TextUtils.isEmpty(childInfo.vaccineSite)) {
				if (childInfo.vaccineSite.length() > 13) {
					vaccineSiteTv.setText(childInfo.vaccineSite.substring(0, 14).toString() + "...");
				} else {
					vaccineSiteTv.setText(childInfo.vaccineSite);
				}
			} else {
				vaccineSiteTv.setText("马上选择身边的医院吧!");
			}
		}
		super.onResume();
	}
}
