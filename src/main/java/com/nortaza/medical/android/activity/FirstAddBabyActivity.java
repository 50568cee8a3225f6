/*
 * Collects a new baby's name, birthday, gender, province and optional cropped photo, fetches that
 * province's dose schedule for the birthday from the server, stores it locally and then opens the
 * main screen. The province pair (name and code) starts as 北京 and 1. It can be replaced by a
 * cached location, by a later location fix, or by the user's pick in the province dialog, and the
 * user's pick stops any later location update. The photo goes from the chooser dialog to the
 * gallery or camera, then to the cropper, and comes back through onActivityResult. On confirm, the
 * server response is turned into per-dose records before this screen is replaced by MainActivity.
 */
package com.nortaza.medical.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.constans.Province;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.Client;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserInfoBean;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdRequest;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.ProvinceDialog;
import com.nortaza.medical.android.view.SelectBirthday;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 注册第一次添加宝宝信息
 */
public class FirstAddBabyActivity extends BaseActivity implements View.OnClickListener{
	
	/* 请求码 */ 
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * These request codes route results in onActivityResult: gallery and camera results go on to
     * the cropper, and the crop result goes to getImageToView.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int GETMYBABYLIST=3;
    private static final int END=4;
    

 
    
    private LocateManager locateManager;
    @SuppressWarnings("unused")
	UserSharePrefence userSharePrefence;
    private ImageView photo;//宝宝头像
    private RelativeLayout add_baby_birth,add_baby_gender,add_baby_location;
    private EditText add_baby_name_text;
    private TextView add_baby_birth_text,add_baby_location_text;
    private Button confirm_btn;
    private String birth_info;
    private RadioGroup radioGroup;
    private String[] items = new String[] {"选择本地图片", "拍照"};  
    private int gender=1;    //宝宝性别 ：1 男 2 女
    /**
     * Holds the cropped, unrounded photo; it stays null when no photo was picked and is still
     * passed to convertBitmapToByte on confirm.
     */
    private Bitmap bitmap;
    /**
     * Province name and code below must change together, since the name is shown and stored while
     * the code drives the server request.
     */
    private String location="北京"; //默认北京
    private boolean onDownload;
    
    private List<UserInfoBean> babyList;
    private UserInfo userInfo;
    
    
    private int code=1; //默认北京
    /**
     * Set only by the province dialog callback; once true, the location listener returns early so
     * a late fix cannot overwrite the user's choice.
     */
    private boolean provinceChosen;
	private DatabaseContentProvider contentProvider;
    private DBUserOperator dbUserOperator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_add_baby);
		locateManager = new LocateManager(this);
		dbUserOperator=new DBUserOperator(this);
		contentProvider=new DatabaseContentProvider(this);
		// A cached location is used right away; otherwise the listener is registered and the
		// client started, and onDestroy unregisters and stops it.
		BDLocation location = locateManager.getLocation();
		if (location == null) {
			LocationClient locationClient = locateManager.getLocationClient();
			// 注册监听
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
		} else {
			Province province = LocateManager.getProvinceId(
					getApplicationContext(), location.getProvince());
			code = province.getId();
			// The code is always taken from the lookup, but the name only when the id is not 1, so
			// for id 1 the default label 北京 remains, matching code 1.
			if (code != 1) {
				this.location = province.getName();
			}
		}
		
		// initView runs after the location step so the label shows the resolved name, and
		// initListener needs the views initView assigns.
		initView();
		initListener();
		userSharePrefence = new UserSharePrefence(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位
		LocationClient locationClient = locateManager.getLocationClient();
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
	}
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try{
				// The user's dialog pick wins over any automatic fix that arrives later.
				if (provinceChosen) {
					return;
				}
				Province province = LocateManager.getProvinceId(
						getApplicationContext(), location.getProvince());
				if (province.getId() != 1) {
					code = province.getId();
					FirstAddBabyActivity.this.location = province.getName();
					// Leaves code and location as they were whenever the looked-up id is 1, so
					// they stay paired. Any exception below leaves both as they were.
					if (add_baby_birth_text != null)
						add_baby_location_text.setText(FirstAddBabyActivity.this.location);
				}
			}catch(Exception ee){
				
			}
		}
	};

	private void initView(){
    	((CommonTitleView)findViewById(R.id.title)).setTitle(getResources().getString(R.string.add_baby));
		photo=(ImageView)findViewById(R.id.photo);
		add_baby_birth=(RelativeLayout)findViewById(R.id.add_baby_birth);
		add_baby_gender=(RelativeLayout)findViewById(R.id.add_baby_gender);
		add_baby_location=(RelativeLayout)findViewById(R.id.add_baby_location);
		add_baby_name_text=(EditText)findViewById(R.id.add_baby_name_text);
		add_baby_name_text.clearFocus();
		add_baby_birth_text=(TextView)findViewById(R.id.add_baby_birth_text);
		add_baby_location_text=(TextView)findViewById(R.id.add_baby_location_text);
		confirm_btn = (Button)findViewById(R.id.add_baby_confirm_btn);
		// Defaults to today's date, so the request always carries a birthday even if the picker is
		// never opened.
		birth_info = DateUtils.getCurrentDate();
		add_baby_birth_text.setText(birth_info);
		add_baby_location_text.setText(location);
		radioGroup=(RadioGroup)findViewById(R.id.gender_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // Only the two gender buttons are handled; any other id leaves gender unchanged.
				 switch (checkedId) {
				 	case R.id.add_baby_gender_boy:
				 		gender = 1;
				 		break;
				 	case R.id.add_baby_gender_girl:
				 		gender = 2;
				 		break;
				 }
			}
		});
	}
	private void initListener(){
		photo.setOnClickListener(this);
		add_baby_birth.setOnClickListener(this);
		add_baby_location.setOnClickListener(this);
		add_baby_gender.setOnClickListener(this);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Offline taps show a toast and send nothing; an empty name is rejected before any
				// request.
				if(CommonTools.isNetworkConnected(getApplicationContext())){
					if(TextUtils.isEmpty(add_baby_name_text.getText().toString())){
						Toast.makeText(getApplicationContext(), "请输入宝宝姓名", Toast.LENGTH_LONG).show();
					}else{
						// A new UserInfo replaces the field on each valid tap, and the response
						// callback reads this field, so it sees the object from the latest tap.
						userInfo = new UserInfo();
						userInfo.username=add_baby_name_text.getText().toString();
						userInfo.birthDay=birth_info;
						userInfo.photo=BitmapUtils.convertBitmapToByte(bitmap);
						userInfo.location=location;
						userInfo.cityCode=code;
						userInfo.gender=gender;
						userInfo.selector=1;
						// The schedule request is keyed by the province code and the birthday
						// string.
						GetDoseClientByProvinceIdRequest doseClientByProvinceIdRequest=new GetDoseClientByProvinceIdRequest(userInfo.cityCode, userInfo.birthDay);
						HttpHomeLoadDataTask homeLoadDataTask=new HttpHomeLoadDataTask(FirstAddBabyActivity.this,new IUpdateData() {
							
							@Override
							public void updateUi(Object respones) {
								GetDoseClientByProvinceIdResponse response=new GetDoseClientByProvinceIdResponse();
								response.paseRespones(respones.toString());
								Log.v("getdose",respones.toString() );
								Client client=response.client;
								// child_id must be set from the returned client before
								// updateUserSelector and the loop, because every dose record uses
								// it as its baby id.
								userInfo.child_id=client.uuid_client_id;
								dbUserOperator.updateUserSelector(userInfo);

								List<VaccineRelationship>vRelationshipList=new ArrayList<VaccineRelationship>();
								List<VaccineDose>doseList=response.list;
								List<UserVaccineDose>userVaccineDoses=new ArrayList<UserVaccineDose>();
								// For each dose, the province id is stamped onto it, its
								// relationships are gathered into one list, and a matching
								// per-baby record is built.
								for(int index=0,dsize=doseList.size();index<dsize;index++){
									VaccineDose dose=doseList.get(index);	
									dose.setProvince_id(userInfo.cityCode);
									
									if(dose.getVaccineRelationShip()!=null){
										
										vRelationshipList.addAll(dose.getVaccineRelationShip());
									}
									UserVaccineDose vaccineDose=new UserVaccineDose();
									vaccineDose.setDoseId(dose.getDose_id());
									vaccineDose.setVaccineMemo(dose.getNotice());
									vaccineDose.setBabyId(userInfo.child_id);
									vaccineDose.setProvinceId(userInfo.cityCode);
									// The dose date comes from the birthday and age_str parsed as
									// an integer; a non-numeric age_str throws
									// NumberFormatException and stops the loop.
									String vaccineDate=DateUtils.getVaccineDate(userInfo.birthDay,Integer.valueOf(dose.getAge_str()));
									vaccineDose.setVaccineDate(vaccineDate);
									vaccineDose.setVaccineid(dose.getVaccineId());
									vaccineDose.setVaccineSite("");
									int vaccineStatus=DateUtils.getVaccineStatus(vaccineDate, DateUtils.getCurrentDate());
									// A getVaccineStatus result of 0 or more is stored as "1" and
									// a negative one as "0", for example 0 gives "1" and -1 gives
									// "0".
									vaccineDose.setVaccineStatus(vaccineStatus>=0?"1":"0");
									String ageTag=DateUtils.getAgeTag(vaccineDose.getVaccineDate(), userInfo.birthDay);
									vaccineDose.setAgeTag(ageTag);
									userVaccineDoses.add(vaccineDose);
									
								}
								// All three lists are written in one call, then MainActivity
								// starts and this activity finishes, so Back does not return to
								// the form.
								contentProvider.insertAll(response.list,userVaccineDoses,vRelationshipList);
								startActivity(new Intent(FirstAddBabyActivity.this,MainActivity.class));
								FirstAddBabyActivity.this.finish();
							}
							
							@Override
							public void handleErrorData(String errorString) {
								// On error only a toast is shown; the form stays filled so the
								// user can tap confirm again.
								Toast.makeText(FirstAddBabyActivity.this, ""+errorString, Toast.LENGTH_SHORT).show();
							}
						}, "", false, true, "");
						homeLoadDataTask.execute(doseClientByProvinceIdRequest);
					
					}
				}else{
					Toast.makeText(FirstAddBabyActivity.this, "亲，网速不是很给力噢", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/** 
     * 显示选择对话框 
     */  
    @SuppressWarnings("deprecation")
	public void showDialog() {   
    
        new AlertDialog.Builder(this)  
                .setTitle("设置头像")  
                .setItems(items, new DialogInterface.OnClickListener() {  
  
                    public void onClick(DialogInterface dialog, int which) {  
                    	
                        // which is the index into items: 0 opens the gallery and 1 the camera.
                        switch (which) {  
                            case 0:  
                                Intent intentFromGallery = new Intent();  
                                intentFromGallery.setType("image/*"); // 设置文件类型  
                                intentFromGallery  
                                        .setAction(Intent.ACTION_GET_CONTENT);  
                                startActivityForResult(intentFromGallery,  IMAGE_REQUEST_CODE);  
                                break;  
                            case 1:
                            	
                            	// The camera path needs the SD card because the shot is written to
                            	// the fixed faceImage.jpg, which each capture overwrites and
                            	// onActivityResult reads back.
                            	if (CommonTools.hasSDCard())
  							{
            		
                            	
            		
                            	   Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
           		
                            	
           		
                            	// 照片目录不存在时先创建
           		 if (!ImageSelectControler.PHOTO_DIR.exists()) {
 			ImageSelectControler.PHOTO_DIR.mkdirs();
 		}  
          		
                            	
           		
                            	// With EXTRA_OUTPUT set, the image is saved to this file rather
                            	// than returned in the result intent.
                            	intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(ImageSelectControler.PHOTO_DIR,"faceImage.jpg")));
           		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
           		
  							}else{
  								
  								Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
  	
  							}
        		
                            	
                                break;  
                        }  
                    }  
                })  
                .setNegativeButton("取消", null)  
                .show();
	
    }
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  

        //结果码为取消时不做处理
    	if (resultCode != RESULT_CANCELED){
        switch (requestCode){
            case IMAGE_REQUEST_CODE:   
                // The gallery result carries the picked image's Uri, which goes straight to the
                // cropper.
                startPhotoZoom(data.getData());  
                break;
        case CAMERA_REQUEST_CODE:   
        		if(CommonTools.hasSDCard())
         		{
        			// The camera result is read from the same fixed path passed as EXTRA_OUTPUT,
        			// not from data.
        			File tempFile = new File(ImageSelectControler.PHOTO_DIR,"faceImage.jpg");
    
         			startPhotoZoom(Uri.fromFile(tempFile));
    
         		}
         		else
         		{
         			Toast.makeText(this, "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
         		}

           
            break; 
            
          
        case RESULT_REQUEST_CODE:   
        	    // A crop result without an intent is ignored, so the previous photo and bitmap are
        	    // kept.
        	    if (data != null)
         		{	
        	    	getImageToView(data);
         		}
            break;  
            
        }   
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
	  
    /**
     * 截取图片
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {   
	
        // Asks for a square 1:1 crop of 320 by 320, and return-data true makes the cropper put the
        // bitmap in the "data" extra that getImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");   
        intent.setDataAndType(uri, "image/*");   
        // 设置裁剪  
        intent.putExtra("crop", "true");   
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);   
        intent.putExtra("aspectY", 1);   
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 320);   
        intent.putExtra("outputY", 320);   	
       
        intent.putExtra("return-data", true);   
        startActivityForResult(intent, RESULT_REQUEST_CODE);   
    }   
	

    /** 
     * 显示图片
     * @param data
     */  
    private void getImageToView(Intent data) {   
        Bundle extras = data.getExtras();   
        if (extras != null) {   
        	  // The raw crop is kept for upload, while only a rounded copy is shown in the
        	  // ImageView.
        	  bitmap = extras.getParcelable("data");   

        	 photo.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));  
        } 
    
    } 
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			showDialog();
			break;
		case R.id.add_baby_location:
			// The dialog window is placed at x 0 and y equal to the display height, putting it at
			// the bottom edge.
			ProvinceDialog dialog=new ProvinceDialog(FirstAddBabyActivity.this, R.style.dialogA);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lParams = window.getAttributes();  
			lParams.x = 0; 
			int height = getWindowManager().getDefaultDisplay().getHeight();
			lParams.y = height;  
			dialog.onWindowAttributesChanged(lParams);
			dialog.setCallback(callback2);
			dialog.show();
			break;
		
		case R.id.add_baby_birth:
			//强制隐藏键盘 
			InputMethodManager imm = (InputMethodManager)getSystemService( 
					Context.INPUT_METHOD_SERVICE); 
			// The keyboard is hidden first so it does not cover the birthday picker shown at the
			// bottom.
			imm.hideSoftInputFromWindow(add_baby_name_text.getWindowToken(), 0); 
			SelectBirthday birthday=new SelectBirthday(FirstAddBabyActivity.this, "", callback);
			birthday.showAtLocation(v, Gravity.BOTTOM, -1, -1);
			birthday.update(0, 0, -1,-2);
			break;
		}
	}
	
	private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {
		@Override
		public void callback(String standard) {
			// An empty result is ignored, keeping the previous birthday and label.
			if (!TextUtils.isEmpty(standard)) {
				birth_info = standard;
				add_baby_birth_text.setText(birth_info);
			}
		}
	};
	private ProvinceDialog.ProvinceCallback callback2=new ProvinceDialog.ProvinceCallback() {
		
		@Override
		public void callback(String loc,int code) {
			// A null name is ignored; otherwise the flag, code, name and label are all updated
			// together, which also blocks later location updates.
			if(loc!=null){
				provinceChosen=true;
				FirstAddBabyActivity.this.code=code;
				FirstAddBabyActivity.this.location=loc;
				add_baby_location_text.setText(loc);
			}
		}
	};

}
