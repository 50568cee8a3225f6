/*
 * Shows a vaccine's instruction sheet for a product id passed in the launching Intent, and lets
 * the user favourite, unfavourite and share it. onCreate reads the extras, starts the share SDK
 * and binds views in initView, which also fires the favourite-status query; initData then requests
 * the product details, whose reply flows through callback into updateView to fill the text fields
 * and start the logo download. The favourite icon's tag holds the drawable id currently shown;
 * onClick reads it to choose between collection and cancelCollection, and every successful reply
 * rewrites image and tag together. vaccineInfo is stored by the detail callback and read later by
 * showShare, which does nothing until it is set.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nortaza.medical.android.AppManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.net.CollectionRequest;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.QueryProducByPidRequest;
import com.nortaza.medical.android.net.QueryProducByPidResponse;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.util.OtherToast;
import com.nortaza.medical.android.util.StringTools;
import com.nortaza.medical.android.view.BitmapDialog;
import com.nortaza.medical.android.view.CommonTitleView;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫苗库-疫苗说明书
 */
public class VaccineLibraryIntroductActivity extends Activity implements View.OnClickListener {

	private Button top_title_btn;
	/** 疫苗LOGO **/
	private ImageView logo;
	/** 疫苗名称 **/
	private TextView vaccine_name;
	/** 疫苗通用名 **/
	private TextView product_name;
	/** 疫苗价格 **/
	private TextView product_price;
	/** 生产厂家 **/
	private TextView product_company;
	/** 疫苗对象 **/
	private TextView vaccine_object;
	/** 疫苗功能 **/
	private TextView vaccine_functions;
	/** 疫苗特征 **/
	private TextView vaccine_character;
	/** 疫苗规格 **/
	private TextView vaccine_standard;
	/** 免疫程序 **/
	private TextView immune_procedure;
	/** 不良反应 **/
	private TextView untoward_effect;
	/** 禁忌 **/
	private TextView taboo;
	/** 注意事项 **/
	private TextView matter_attention;
	/** 批准文号 **/
	private TextView approval_number;
	/** 有效日期 **/
	private TextView effective_date;

	/**
	 * Shows vaccineInfo.cpVersion and is hidden with GONE when that value is empty.
	 */
	private TextView cpversion;

	/**
	 * Read from the "vaccineDesc" Intent extra in onCreate.
	 */
	private String vaccineDesc;

	/**
	 * Target view handed to ImageLoader.displayImage; the loaded bitmap reaches imageCallback,
	 * which puts it on the visible logo instead.
	 */
	private ImageView logGone;
	/**
	 * Created anew on each updateView call, with the placeholder drawable and imageCallback.
	 */
	private ImageLoader imageLoader;

	private UserSharePrefence userSharePrefence;
	/**
	 * Product id from the "ymcp_id" extra, 0 when the extra is absent; sent as product_id in the
	 * detail request and as modelid in every favourite request.
	 */
	private int ymcp_id;
	private TextView left_btn;
	/**
	 * Favourite toggle; its tag is an Integer drawable id that onClick compares to decide the
	 * action.
	 */
	private ImageView toptitle_img_right1;
	private CommonTitleView titleView;
	/**
	 * Null until the detail response arrives; showShare checks it before building anything.
	 */
	private VaccineInfo vaccineInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_library_introduct);
		userSharePrefence = new UserSharePrefence(getApplicationContext());
		Intent intent = getIntent();
		// A missing extra yields 0, and that 0 is still used as the product id in the requests
		// below.
		ymcp_id = intent.getIntExtra("ymcp_id", 0);
		vaccineDesc = intent.getStringExtra("vaccineDesc");
		// Started here and stopped in onDestroy, so sharing is available for the activity's whole
		// lifetime.
		ShareSDK.initSDK(this);
		// initView must run before initData, because the detail reply writes into the views that
		// initView binds.
		initView();
		initData();
	}

	/** 初始化组件 **/
	private void initView() {
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle("疫苗说明书");
		left_btn = (TextView) findViewById(R.id.toptitle_btn_left);// 返回按钮
		left_btn.setVisibility(View.VISIBLE);
		// The back tap is taken by this surrounding layout; onClick finishes the activity for its
		// id.
		toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		toptile_left_rel.setVisibility(View.VISIBLE);
		toptile_left_rel.setOnClickListener(this);

		logo = (ImageView) findViewById(R.id.library_logo);

		top_title_btn = (Button) findViewById(R.id.toptitle_gird);
		toptitle_img_right1 = (ImageView) findViewById(R.id.toptitle_img_right1);
		toptitle_img_right1.setVisibility(View.VISIBLE);
		toptitle_img_right1.setImageResource(R.drawable.collection);
		// The tag starts as the not-favourited drawable, so a tap before isFavourite replies is
		// treated as "add to favourites".
		toptitle_img_right1.setTag(R.drawable.collection);
		toptitle_img_right1.setOnClickListener(this);
		// Safe to call here because onCreate set ymcp_id before initView; the reply may replace
		// the default icon and tag.
		isFavourite(String.valueOf(CollectionRequest.vaccineLibraryIntroduce), String.valueOf(ymcp_id));
		ImageView toptitle_img_right2 = (ImageView) findViewById(R.id.toptitle_img_right);
		toptitle_img_right2.setVisibility(View.VISIBLE);
		toptitle_img_right2.setImageResource(R.drawable.share);
		toptitle_img_right2.setOnClickListener(this);

		// Both this container and the share icon inside it route to showShare through onClick.
		View toptile_right_rel = findViewById(R.id.toptile_right_rel);
		toptile_right_rel.setVisibility(View.VISIBLE);
		toptile_right_rel.setOnClickListener(this);

		vaccine_name = (TextView) findViewById(R.id.vaccine_name);
		product_name = (TextView) findViewById(R.id.product_name);
		product_price = (TextView) findViewById(R.id.product_price);
		product_company = (TextView) findViewById(R.id.product_company);
		vaccine_object = (TextView) findViewById(R.id.vaccine_object);
		vaccine_functions = (TextView) findViewById(R.id.vaccine_functions);
		vaccine_character = (TextView) findViewById(R.id.vaccine_character);
		vaccine_standard = (TextView) findViewById(R.id.vaccine_standard);
		immune_procedure = (TextView) findViewById(R.id.immune_procedure);
		untoward_effect = (TextView) findViewById(R.id.untoward_effect);
		taboo = (TextView) findViewById(R.id.taboo);
		matter_attention = (TextView) findViewById(R.id.matter_attention);
		approval_number = (TextView) findViewById(R.id.approval_number);
		effective_date = (TextView) findViewById(R.id.effective_date);
		logGone = (ImageView) findViewById(R.id.library_logo_gone);
		// Placeholder stays until imageCallback receives a real bitmap.
		logo.setImageResource(R.drawable.librabry_defalut_imgx2);
		cpversion = (TextView) findViewById(R.id.cpversion_date);
	}

	/** 初始化数据 **/
	private void initData() {
		QueryProducByPidRequest request = new QueryProducByPidRequest();
		request.product_id = ymcp_id;
		// The raw reply is delivered to callback.updateUi, which parses it and fills the views.
		new HttpHomeLoadDataTask(this, callback, String.valueOf(ymcp_id), true, false, "").execute(request);
	}

	private void updateView(VaccineInfo vaccineInfo) {
		imageLoader = new ImageLoader(this, R.drawable.librabry_defalut_imgx2, imageCallback);
		imageLoader.displayImage(vaccineInfo.logo, logGone);
		vaccine_name.setText(vaccineInfo.trade_name);
		product_name.setText(vaccineInfo.generic_name);
		// Example: null or "" shows the free label, exactly "0" also shows it, and "120" shows
		// "￥120"; a value such as "0.00" is not matched and shows "￥0.00".
		if (vaccineInfo.referencePrice != null && !vaccineInfo.referencePrice.equals("")) {
			if (vaccineInfo.referencePrice.equals("0")) {
				product_price.setText("免费");
			} else {
				product_price.setText("￥" + vaccineInfo.referencePrice);
			}
		} else {
			product_price.setText("免费");
		}
		product_company.setText(vaccineInfo.manufacturers);
		// Each optional section below follows the same rule: set and shown when non-empty,
		// otherwise GONE so the layout closes the gap.
		if (!StringTools.isNullOrEmpty(vaccineInfo.object)) {
			vaccine_object.setVisibility(View.VISIBLE);
			vaccine_object.setText(vaccineInfo.object);
		} else {
			vaccine_object.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.actionsUse)) {
			vaccine_functions.setVisibility(View.VISIBLE);
			vaccine_functions.setText(vaccineInfo.actionsUse);
		} else {
			vaccine_functions.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.description)) {
			vaccine_character.setVisibility(View.VISIBLE);
			vaccine_character.setText(vaccineInfo.description);
		} else {
			vaccine_character.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.specification)) {
			vaccine_standard.setVisibility(View.VISIBLE);
			vaccine_standard.setText(vaccineInfo.specification);
		} else {
			vaccine_standard.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.scheduleDose)) {
			immune_procedure.setVisibility(View.VISIBLE);
			immune_procedure.setText(vaccineInfo.scheduleDose);
		} else {
			immune_procedure.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.adverseReactions)) {
			untoward_effect.setVisibility(View.VISIBLE);
			untoward_effect.setText(vaccineInfo.adverseReactions);
		} else {
			untoward_effect.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.contraindications)) {
			taboo.setVisibility(View.VISIBLE);
			taboo.setText(vaccineInfo.contraindications);
		} else {
			taboo.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.precautions)) {
			matter_attention.setVisibility(View.VISIBLE);
			matter_attention.setText(vaccineInfo.precautions);
		} else {
			matter_attention.setVisibility(View.GONE);
		}
		// Unlike the other sections, the approval number also toggles its separate label view so
		// the label never appears without a value.
		if (!StringTools.isNullOrEmpty(vaccineInfo.pzwh)) {
			approval_number.setVisibility(View.VISIBLE);
			approval_number.setText(vaccineInfo.pzwh);
			this.findViewById(R.id.approval_number_text).setVisibility(View.VISIBLE);
		} else {
			approval_number.setVisibility(View.GONE);
			this.findViewById(R.id.approval_number_text).setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.effectiveDate)) {
			effective_date.setVisibility(View.VISIBLE);
			effective_date.setText(vaccineInfo.effectiveDate);
		} else {
			effective_date.setVisibility(View.GONE);
		}
		if (!StringTools.isNullOrEmpty(vaccineInfo.cpVersion)) {
			cpversion.setVisibility(View.VISIBLE);
			cpversion.setText(vaccineInfo.cpVersion);
		} else {
			cpversion.setVisibility(View.GONE);
		}
	}

	/**
	 * Declared here but bound in initView alongside the other title-bar views.
	 */
	private RelativeLayout toptile_left_rel;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Back: closes this screen.
			case R.id.toptile_left_rel:
				finish();
				break;
			// The icon and its container share one action, so either tap opens the share panel.
			case R.id.toptitle_img_right:
			case R.id.toptile_right_rel:
				showShare();
				break;
			case R.id.toptitle_img_right1:
				// A null tag does nothing; otherwise the cast unboxes the stored drawable id, and
				// the not-favourited icon means add, any other means remove.
				if (toptitle_img_right1.getTag() != null) {
					if ((Integer) toptitle_img_right1.getTag() == R.drawable.collection) {
						collection();
					} else {
						cancelCollection();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Parses the detail reply, keeps the VaccineInfo for showShare, then fills the views; a failed
	 * load leaves the views as initView set them.
	 */
	IUpdateData callback = new IUpdateData() {

		@Override
		public void updateUi(Object data) {
			QueryProducByPidResponse response = new QueryProducByPidResponse();
			response.paseRespones(data.toString());
			vaccineInfo = response.vaccineInfo;
			updateView(vaccineInfo);
		}

		@Override
		public void handleErrorData(String error) {

		}

	};

	/**
	 * Only a non-null bitmap replaces the placeholder and makes the logo clickable; with null the
	 * placeholder stays and no enlarge dialog can open.
	 */
	ImageLoader.ImageCallBack imageCallback = new ImageLoader.ImageCallBack() {

		@Override
		public void post(final Bitmap bitmap) {
			if (bitmap != null) {
				logo.setImageBitmap(bitmap);
				logo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BitmapDialog dialog = new BitmapDialog(VaccineLibraryIntroductActivity.this, R.style.dialogImage);
						// 获取窗口对象
						Window window = dialog.getWindow();
						// 设置窗口参数
						WindowManager.LayoutParams wl = window.getAttributes();
						// Zero offsets for the dialog window, applied through
						// onWindowAttributesChanged before the bitmap is set and shown.
						wl.x = 0;
						wl.y = 0;
						dialog.onWindowAttributesChanged(wl);
						// Uses the bitmap captured from post, so the dialog shows exactly what was
						// loaded.
						dialog.setBitmap(bitmap);
						dialog.show();

					}
				});
			}
		}
	};

	/** 判断该条疫苗是否已经收藏 **/
	private void isFavourite(String modelcode, String modelid) {
		// Asks the server for the favourite record of this vaccine: modelcode marks the
		// vaccine-library category, modelid is the product id.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.isFavourite);
		request.safePutParams("modelid", modelid);
		request.safePutParams("modelcode", modelcode);

		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void handleErrorData(String error) {
				Toast.makeText(VaccineLibraryIntroductActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void updateUi(Object data) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data.toString());
					// optInt gives 0 when "data" is missing or not numeric; 0 means not
					// favourited, any other value is a favourite id, e.g. 57 switches to the
					// selected icon.
					int favouriteid = jsonObject.optInt("data");
					if (favouriteid == 0) {
						toptitle_img_right1.setImageResource(R.drawable.collection);
						toptitle_img_right1.setTag(R.drawable.collection);
					} else {
						toptitle_img_right1.setImageResource(R.drawable.collect_selected);
						toptitle_img_right1.setTag(R.drawable.collect_selected);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, "", false, true, "").execute(request);
	}

	private void collection() {
		// Adds this vaccine to favourites under the same category code and product id used by
		// isFavourite.
		CollectionRequest collectionRequest = new CollectionRequest(String.valueOf(CollectionRequest.vaccineLibraryIntroduce), String.valueOf(ymcp_id));
		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void updateUi(Object data) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data.toString());
					Log.i("CollectionRequest", data.toString());
					// Boolean.valueOf is true only for "true" in any case; a missing key gives "",
					// which counts as failure.
					String result = jsonObject.optString("data");
					if (Boolean.valueOf(result)) {

						OtherToast.showToast(VaccineLibraryIntroductActivity.this, "收藏成功", R.drawable.pupo_collection);
						// Icon and tag change only on success, so the next tap on the icon calls
						// cancelCollection.
						toptitle_img_right1.setImageResource(R.drawable.collect_selected);
						toptitle_img_right1.setTag(R.drawable.collect_selected);
					} else {
						OtherToast.showToast(VaccineLibraryIntroductActivity.this, "收藏失败", R.drawable.pupo_collection);
					}
				} catch (JSONException e) {
					Toast.makeText(VaccineLibraryIntroductActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void handleErrorData(String error) {
				Toast.makeText(VaccineLibraryIntroductActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, "", false, true, "").execute(collectionRequest);
	}

	/** 取消收藏 **/
	private void cancelCollection() {

		// Removal needs the favourite id, so this first repeats the isFavourite query to obtain
		// it.
		NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.isFavourite);
		request.safePutParams("modelid", String.valueOf(ymcp_id));
		request.safePutParams("modelcode", String.valueOf(CollectionRequest.vaccineLibraryIntroduce));

		new HttpHomeLoadDataTask(this, new IUpdateData() {

			@Override
			public void handleErrorData(String error) {
				Toast.makeText(VaccineLibraryIntroductActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void updateUi(Object data) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data.toString());
					// When "data" is missing, optInt yields 0 and that 0 is what the delete
					// request carries.
					int favouriteid = jsonObject.optInt("data");
					Log.i("deleteresult_id", "" + favouriteid);
					final int FavId = favouriteid;

					// The delete request is built inside the first reply, so it only runs once the
					// favourite id is known.
					NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.deleteFavourite);
					request.safePutParams("favouriteId", "" + FavId);

					new HttpHomeLoadDataTask(VaccineLibraryIntroductActivity.this, new IUpdateData() {

						@Override
						public void handleErrorData(String error) {
							Log.v("deleteresult", error);
							Toast.makeText(VaccineLibraryIntroductActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void updateUi(Object data) {

							Log.v("deleteresult1", data.toString());

							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(data.toString());
								Log.i("CollectionRequest", data.toString());
								String result = jsonObject.optString("data");
								// Same true/false rule as collection; success restores the
								// not-favourited tag so the next tap adds again.
								if (Boolean.valueOf(result)) {
									OtherToast.showToast(VaccineLibraryIntroductActivity.this, "取消收藏", R.drawable.pupo_collection);
									toptitle_img_right1.setImageResource(R.drawable.collection);
									toptitle_img_right1.setTag(R.drawable.collection);
								} else {
									Toast.makeText(VaccineLibraryIntroductActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(VaccineLibraryIntroductActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

						}
					}, "", true, true, "").execute(request);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, "", false, true, "").execute(request);
	}

	private void showShare() {
		String title = "";
		String url = "";
		// Before the detail reply arrives, tapping share does nothing.
		if (vaccineInfo != null) {
			// An empty vaccine url falls back to AppManager.downLoadUrl for every link in the
			// share.
			if (TextUtils.isEmpty(vaccineInfo.url)) {
				url = AppManager.downLoadUrl;
			} else {
				url = vaccineInfo.url;
			}
			OnekeyShare oks = new OnekeyShare();
			if (vaccineInfo != null) {
				title = vaccineInfo.trade_name;
			}
			// Example: trade_name "X" gives the title "疫苗说明书:X"; an empty trade_name gives the
			// base title alone.
			oks.setTitle(TextUtils.isEmpty(title) ? "疫苗说明书" : "疫苗说明书:" + title);
			oks.setTitleUrl(url);
			oks.setText(vaccineInfo.trade_name);

			// A logo string longer than Constans.path is shared as a network image; otherwise the
			// locally cached icon path from ImageSelectControler is used.
			if (vaccineInfo.logo.length() > Constans.path.length()) {
				oks.setImageUrl(vaccineInfo.logo);
			} else {
				oks.setImagePath(ImageSelectControler.getCacheIconPath(getApplicationContext()));
			}

			oks.setUrl(url);
			// Site name comes from the app_name string resource, with the same url as the site
			// link.
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);
			oks.setSilent(false);
			oks.show(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking opened here is closed in onPause; both calls must use the same page name.
		MobclickAgent.onResume(this);
		StatService.trackBeginPage(this, "VaccineLibraryIntroductActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the share SDK started in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session and page opened in onResume.
		MobclickAgent.onPause(this);
		StatService.trackEndPage(this, "VaccineLibraryIntroductActivity");
	}
}
