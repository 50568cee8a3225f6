/*
 * Edits the signed-in user's profile (name, gender, province, photo, phone) and handles logout.
 * onCreate loads the profile from the local database, keyed by the phone number in preferences,
 * and fills the form. Province, photo and gender edits only update fields. The confirm dialog then
 * calls doChangeInfo, which sends them to the server and, on success, writes a merged copy back to
 * the database. The image controller and the phone-change screen report back through callBack and
 * onActivityResult.
 */
package com.nortaza.medical.android.client.more.infosettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.UpdateUserPhonenumberActivity;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.ask.register.http.HttpHomeLoadDataAskTask;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.more.infosettings.http.UpdateuserinfoRequest;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.ImageLoader;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.ProvinceDialog;

import org.json.JSONObject;

public class AskUserInfoEditActivity extends VaccineBaseActivity implements View.OnClickListener,ImageSelectControler.Callback{
    /**
     * Lets onActivityResult tell the phone-change screen's result apart from results owned by the
     * image controller.
     */
    public static final int REQUEST_CODE_UPDATE_USER_PHONENUMBER = 10001;
    private UserSharePrefence userSharePrefence;
    private RadioButton add_baby_gender_boy;
	private RadioButton add_baby_gender_girl;
	/**
	 * Null until callBack delivers a picked photo's upload path; doChangeInfo sends it and stores
	 * it prefixed with Constans.path.
	 */
	private String uploadImageUrl;
	private ImageSelectControler controler;
	private ImageView photo;
	private DBAskUserOperator operator;
	private ImageLoader imageLoader;
	private EditText ask_user_name_edit;
	private TextView ask_user_province_text;
	private RadioGroup radioGroup;
	//1是男孩，0是女孩
	private int gender=-1;
	private TextView tvPhone;
	private AskUserInfo userInfo;
	private String location;
	/**
	 * bitmap is the photo picked locally and netBitmap the one downloaded; while either is
	 * non-null, the default-photo helpers leave the image view alone.
	 */
	private Bitmap bitmap,netBitmap;
	/**
	 * Stays 0 until a province is chosen; on save, 0 means "keep the stored city code".
	 */
	private int code;
	
	private ProvinceDialog.ProvinceCallback provinceCallback = new ProvinceDialog.ProvinceCallback() {
		
		@Override
		public void callback(String province,int cityCode) {
			// A null province leaves location, code and the label unchanged.
			if(province!=null){
				location = province;
				code = cityCode;
				ask_user_province_text.setText(province);
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_userinfo_edit);
		operator = new DBAskUserOperator(getApplicationContext());
		userSharePrefence = new UserSharePrefence(getApplicationContext());
		controler=new ImageSelectControler(this).setNeedCrop();
		// The rest of onCreate and doChangeInfo dereference userInfo, so a row must exist for the
		// stored phone.
		userInfo = operator.findAskUser(userSharePrefence.getUserPhone());
		((CommonTitleView)findViewById(R.id.title)).setTitle("编辑账号");
		((CommonTitleView)findViewById(R.id.title)).setTitleWhite();

		View toptile_left_rel = findViewById(R.id.toptile_left_rel);
		View toptile_right_rel = findViewById(R.id.toptile_right_rel);
		toptile_left_rel.setOnClickListener(this);
		toptile_right_rel.setOnClickListener(this);
		toptile_left_rel.setVisibility(View.VISIBLE);
		toptile_right_rel.setVisibility(View.VISIBLE);
		
		TextView tvRight = (TextView)findViewById(R.id.toptitle_btn_right);
		tvRight.setText("退出登陆");
		tvRight.setOnClickListener(this);
		
		add_baby_gender_boy = (RadioButton) findViewById(R.id.add_baby_gender_boy);
		add_baby_gender_girl = (RadioButton) findViewById(R.id.add_baby_gender_girl);

		imageLoader = new ImageLoader(this, R.drawable.default_parent_icon, null);
		imageLoader.setOnLoadListtener(new ImageLoader.OnImageLoadingListener() {
			
			@Override
			public void onLoadingStarted() {
				setUserDefaultPhoto();
			}
			
			@Override
			public void onLoadingFailed(FailReason failReason) {
				setUserDefaultPhoto();
			}
			
			@Override
			public void onLoadingComplete(ImageView imageView,
					Bitmap loadedImage) {
				imageView.setImageBitmap(ImageLoader.getRoundCorner(loadedImage,
						loadedImage.getWidth()));
				netBitmap = loadedImage;
				setUserDefaultPhoto();
			
			}
			
			@Override
			public void onLoadingCancelled() {
				setUserDefaultPhoto();
			}
		});
		
		photo = (ImageView)findViewById(R.id.photo);
		photo.setOnClickListener(this);
		ask_user_name_edit = (EditText)findViewById(R.id.ask_user_name_edit);
		ask_user_province_text = (TextView)findViewById(R.id.ask_user_province_text);
		
		radioGroup = (RadioGroup) findViewById(R.id.gender_radio);
		// A stored sex of 1 selects boy and sets gender 1; any other value selects girl and sets
		// gender 2.
		if(userInfo.ask_sex==1){
			gender = 1;
			add_baby_gender_boy.setChecked(true);
		}else{
			gender = 2;
			add_baby_gender_girl.setChecked(true);
		}
        // This runs before the RadioGroup listener is attached, so the setChecked calls above
        // don't fire it and don't overwrite gender.
        setCheckDefaultPhoto();
		
	    this.findViewById(R.id.ask_user_exit).setOnClickListener(this);
	    this.findViewById(R.id.ask_user_province).setOnClickListener(this);
		Log.v("askphoto", "photo:"+userInfo.ask_photo);
		// The network load runs only when the stored path is non-null and differs from the fixed
		// string compared here; otherwise the default icon is chosen from the stored sex.
		if(userInfo.ask_photo!=null&&!"http://test.app.example/api/null".equals(userInfo.ask_photo)){
			imageLoader.displayImage(userInfo.ask_photo, photo);
		}else{
			setUserDefaultPhoto();
		}
		ask_user_name_edit.setText(userInfo.ask_userName);
		ask_user_province_text.setText(userInfo.ask_province);
		
		// From here on, each tap on a gender button updates gender and, if no real photo is shown
		// yet, swaps the default icon.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.add_baby_gender_boy:
					gender = Integer.valueOf("1");
					break;
				case R.id.add_baby_gender_girl:
					gender = Integer.valueOf("0");
					break;
				}
				setCheckDefaultPhoto();
			}
		});
		findViewById(R.id.rl_edit_phonenumber).setOnClickListener(this);
		tvPhone = (TextView)findViewById(R.id.tv_phonenumber);
		if(!TextUtils.isEmpty(userInfo.ask_phone)){
			// Only the masked form is shown, e.g. 13812345678 appears as 138****5678.
			String PhoneNumberStr = getMaskedUserPhone(userInfo.ask_phone);
			tvPhone.setText(PhoneNumberStr);
		}
	}
	
	/**
	 * An 11-character number keeps its first 3 and last 4 characters, e.g. "13812345678" gives
	 * "138****5678". Other lengths above 3 mask everything from index 3, so "12345" gives "123**".
	 * Lengths of 3 or less are masked entirely, and an empty string comes back empty.
	 */
	private String getMaskedUserPhone(String phoneNumber) {
		int k = phoneNumber.length();
		StringBuilder sb = new StringBuilder();
		sb.append(phoneNumber);
		if(k==11){
			sb.setCharAt(3, '*');
			sb.setCharAt(4, '*');
			sb.setCharAt(5, '*');
			sb.setCharAt(6, '*');
		}else if(k>3){
			for (int i=3;i<k;i++) {
				sb.setCharAt(i, '*');
			}
		}else{				
			for (int i = 0; i < k; i++) {
				sb.setCharAt(i, '*');
			}
		}
		return sb.toString();
	}
	
	private void setUserDefaultPhoto() {
		// Picks the placeholder from the sex saved in the database; it is called from every
		// image-loader state except a finished load.
		if(bitmap ==null && netBitmap ==null) {
			photo.setImageResource( userInfo.ask_sex==1?R.drawable.user_ask_photo:R.drawable.default_parent_icon);
		}
	}
    
	private void setCheckDefaultPhoto() {
		if(bitmap ==null && netBitmap ==null) {
			// Same check as setUserDefaultPhoto, but follows the gender currently selected in the
			// form.
			photo.setImageResource(gender==1?R.drawable.user_ask_photo:R.drawable.default_parent_icon);
		}
	}
	
	/**
	 * 提交更新用户信息
	 */
	private void doChangeInfo() {
		// The request sends the raw form values, including a null uploadImageUrl and a 0 code when
		// those were never changed.
		new HttpHomeLoadDataAskTask(AskUserInfoEditActivity.this, new IUpdateData() {
			
			@Override
			public void updateUi(Object result) {
				// An empty response does nothing at all: no toast, no database write, and the
				// screen stays open.
				boolean isCorrectData = TextUtils.isEmpty(result.toString());
				try {
					if(!isCorrectData){
						JSONObject obj = new JSONObject(result.toString());
						int flag = obj.getInt("flag");
						if(flag==0){
							DBAskUserOperator dbOperator = new DBAskUserOperator(AskUserInfoEditActivity.this);
							AskUserInfo info = new AskUserInfo();
							info.ask_userName = ask_user_name_edit.getText().toString();
							// Each field falls back to the stored profile when it is unchanged.
							// For example, code 0 keeps ask_cityCode, and an empty uploadImageUrl
							// keeps ask_photo.
							info.ask_cityCode = code==0?userInfo.ask_cityCode:code;
							info.ask_photo = TextUtils.isEmpty(uploadImageUrl)?userInfo.ask_photo:(Constans.path+uploadImageUrl);
							info.ask_date = userInfo.ask_date;
							info.ask_province = TextUtils.isEmpty(location)?userInfo.ask_province:location;
							info.ask_sex = gender==-1?userInfo.ask_sex:gender;
							info.ask_phone = userInfo.ask_phone;
							dbOperator.updateAskUserInfo(info);
							
							finish();
							Toast.makeText(AskUserInfoEditActivity.this, "修改成功", Toast.LENGTH_LONG).show();;
						}else{
							Toast.makeText(AskUserInfoEditActivity.this, "修改失败", Toast.LENGTH_LONG).show();;
						}
					}
				} catch (Exception e2) {
					// Also covers a response without a flag field, or one that is not valid JSON.
					Log.e("AskUserInfoEdit", "update user info failed", e2);
					Toast.makeText(AskUserInfoEditActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}
			
			}
			
			@Override
			public void handleErrorData(String errorMsg) {
			    Toast.makeText(AskUserInfoEditActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}
		}, "", false, true, "")
		.execute(new NortazaMedicalRequest[]{new UpdateuserinfoRequest(ask_user_name_edit.getText().toString(), uploadImageUrl, code, gender, userSharePrefence.getUserToken())});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptile_left_rel://返回键
			finish();
			break;
		case R.id.toptitle_btn_right://退出登陆
			// The database row is deleted first because it is looked up by the phone in
			// preferences, and the next line clears that phone.
			if(!TextUtils.isEmpty(userSharePrefence.getUserPhone())){
				operator.delete(userSharePrefence.getUserPhone());
			}
			userSharePrefence.setUser_id("");
			userSharePrefence.setUserToken("");
			userSharePrefence.setUserPhone("");
			finish();
			break;
			case R.id.photo:
				controler.showDialog();
				break;	
			case R.id.ask_user_province:
				ProvinceDialog provinceDialog = new ProvinceDialog(AskUserInfoEditActivity.this,R.style.dialogA);
				Window window = provinceDialog.getWindow();
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
		        // Shifts the province dialog down by the full display height before it is shown.
		        wl.y = getWindowManager().getDefaultDisplay().getHeight();
		        provinceDialog.onWindowAttributesChanged(wl); 
		        provinceDialog.setCallback(provinceCallback);
		        provinceDialog.show(); 
				break;
			case R.id.rl_edit_phonenumber://修改手机号码
				Intent intent = new Intent(AskUserInfoEditActivity.this,UpdateUserPhonenumberActivity.class);
				// The result comes back in onActivityResult under
				// REQUEST_CODE_UPDATE_USER_PHONENUMBER.
				startActivityForResult(intent, REQUEST_CODE_UPDATE_USER_PHONENUMBER);
				break;
			case R.id.ask_user_exit:
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定修改用户信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is submitted until the user confirms; "取消" just closes the
						// dialog.
						doChangeInfo();
					}
				}).setNegativeButton("取消",null).show();
				break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_UPDATE_USER_PHONENUMBER) {//修改用户手机号登录成功
			if (resultCode == RESULT_OK) {
				// The new number is read back from preferences and copied into userInfo, so a
				// later save writes it to the database.
				String PhoneNumberStr = getMaskedUserPhone(userSharePrefence.getUserPhone());
				userInfo.ask_phone = userSharePrefence.getUserPhone();
				tvPhone.setText(PhoneNumberStr);
			}
		} else {
			// Every other request code belongs to the image picker and crop flow, which ends in
			// callBack.
			controler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the locally picked bitmap is recycled here.
		controler.destory();
		if(bitmap!=null){
			bitmap.recycle();
		}
	}

	@Override
	public void callBack(String uploadUrl, Bitmap cameraPhotoBitmap) {
		uploadImageUrl = uploadUrl;
		
		// The previous picked bitmap is recycled before being replaced, so repeated picks don't
		// hold several full bitmaps at once.
		if(bitmap !=null){
			bitmap.recycle();
		}
		bitmap = cameraPhotoBitmap;
		if(photo !=null){
			photo.setImageBitmap(BitmapUtils.toRoundBitmap(cameraPhotoBitmap));
		}
	}
}
