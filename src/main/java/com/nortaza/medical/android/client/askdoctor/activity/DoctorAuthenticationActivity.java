/*
 * Shows a doctor's certification profile using the DoctorDetailInfomation passed in the intent's
 * "bundle" extra. initView binds the views and wires both the top-left area and the title's button
 * to close the screen. When a doctor is present it loads a rounded photo and fills the name,
 * title, hospital, department, badge, summary and specialty, using fixed fallback text for an
 * empty summary or specialty.
 */
package com.nortaza.medical.android.client.askdoctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.askdoctor.bean.DoctorDetailInfomation;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;

public class DoctorAuthenticationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageLoader mImageLoader;
	private DoctorDetailInfomation infomation;
	private ImageView iv_big_photo;
	private TextView tv_name;
	private TextView tv_title;
	private ImageView iv_certifited;
	private TextView tv_hoapital;
	private TextView tv_keshi;
	private TextView tv_specail;
	private TextView tv_jianjie;

	private CommonTitleView mtitle;
	private RelativeLayout mTopLeft;
	private Button toptitle_gird;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doctor_authentication_activity);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		infomation = (DoctorDetailInfomation) bundle.getSerializable("doctor");

		initView();
	}

	private void initView() {

		iv_big_photo = (ImageView) findViewById(R.id.iv_big_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_certifited = (ImageView) findViewById(R.id.iv_certifited);
		tv_hoapital = (TextView) findViewById(R.id.tv_hospital);
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		tv_specail = (TextView) findViewById(R.id.tv_special);
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);

		// 初始化title
		mtitle = (CommonTitleView) findViewById(R.id.title);
		mtitle.setTitle("认证信息");
		mtitle.setTitleWhite();
		mTopLeft = (RelativeLayout) findViewById(R.id.toptile_left_rel);
		// A second back control on the title bar; like the top-left area, it only calls finish().
		toptitle_gird = (Button) findViewById(R.id.toptitle_gird);
		toptitle_gird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTopLeft.setVisibility(View.VISIBLE);
		mTopLeft.setOnClickListener(this);

		// Every field, including creating the image loader, is filled only inside this check.
		// Without a doctor the views keep their layout defaults.
		if (null != infomation) {

			mImageLoader = new ImageLoader(DoctorAuthenticationActivity.this,
					R.drawable.user_ask_photo, null);
			mImageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
				@Override
				public void onLoadingStarted() {
				}

				@Override
				public void onLoadingFailed(FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(ImageView imageView,
						Bitmap loadedImage) {
					// Using half the bitmap width as the corner radius turns a square photo into a
					// circle, e.g. radius 60 for a 120px image.
					imageView.setImageBitmap(ImageLoader.getRoundCorner(
							loadedImage, loadedImage.getWidth() / 2));
				}

				@Override
				public void onLoadingCancelled() {
				}
			});
			mImageLoader.displayImageRound(infomation.getPhoto(),
					iv_big_photo, 90);

			tv_name.setText(infomation.getName());
			tv_title.setText(infomation.getTitleName());

			String certify = infomation.getIsCertified();
			// Only the exact string "0" hides the badge. Any other value, including null, shows
			// it.
			if ("0".equals(certify)) {
				iv_certifited.setVisibility(View.GONE);
			} else {
				iv_certifited.setVisibility(View.VISIBLE);
			}
			tv_hoapital.setText(infomation.getOrgName());
			tv_keshi.setText(infomation.getServiceZlks());
			// TextUtils.isEmpty treats both null and "" as empty, so either one shows the fallback
			// sentence.
			if (!TextUtils.isEmpty(infomation.getSummary())) {
				tv_jianjie.setText(infomation.getSummary());
			} else {
				tv_jianjie.setText("该医生还没有填写简介内容");
			}
			// The specialty text follows the same rule as the summary and has its own fallback
			// sentence.
			if (!TextUtils.isEmpty(infomation.getKnowledge())) {
				tv_specail.setText(infomation.getKnowledge());
			} else {
				tv_specail.setText("该医生还没有填写擅长的内容");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The top-left area is the only view using this listener, so a click here always closes
		// the screen.
		finish();
	}

}
