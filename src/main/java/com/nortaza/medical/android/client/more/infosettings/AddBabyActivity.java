/*
 * Collects a new baby's name, birth date, province, gender and an optional cropped photo,
 * registers the baby with the server, and stores the vaccine schedule it returns. On creation the
 * province comes from a cached location fix, or the location client is started and the first fix
 * fills it in. Picking a province by hand also stops locating. Confirming runs saveData: it sends
 * the province code and birth date, builds one baby dose row per returned dose, writes all rows in
 * one insertAll call, uploads the child info and finishes. The photo goes through a picker or
 * camera step and then a crop step, each result routed by its request code in onActivityResult.
 */
package com.nortaza.medical.android.client.more.infosettings;

import android.app.AlertDialog;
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
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.vaccine.Events.UserSelectedChangeEvent;
import com.nortaza.medical.android.constans.Province;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.Client;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdRequest;
import com.nortaza.medical.android.net.GetDoseClientByProvinceIdResponse;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.UpdateChildInfoRequest;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.util.CommonTools;
import com.nortaza.medical.android.util.DateUtils;
import com.nortaza.medical.android.util.StringTools;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.ProvinceDialog;
import com.nortaza.medical.android.view.SelectBirthday;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次添加Baby
 *
 */
public class AddBabyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so the three
     * values must stay distinct. Gallery pick and camera capture both lead on to the crop request.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private ImageView photo;
    /**
     * The order matters: showDialog's `which` index 0 opens the gallery and index 1 opens the
     * camera.
     */
    private String[] items = new String[] { "选择本地图片", "拍照" };
    private TextView confirm_btn;
    private RelativeLayout add_baby_birth, add_baby_location;
    private TextView add_baby_birth_text, add_baby_location_text;
    private EditText add_baby_name_text;
    private RadioGroup radioGroup;
    /**
     * Cropped photo from the crop result. It stays null until a crop returns data, and saveData
     * passes it as is to convertBitmapToByte.
     */
    private Bitmap bitmap;
    private UserInfo userInfo;
    private DatabaseContentProvider contentProvider;
    private int gender = 1;
    private DBUserOperator dbUserOperator;
    /**
     * Province name sent with the baby, paired with code below. Both start at their defaults and
     * are replaced together by the cached fix, the listener or the province dialog.
     */
    private String location = "北京";
    /**
     * Birth date string. saveData sends it to the server and computes every vaccine date from it.
     */
    private String birth_info;
    private int code = 1;
    private LocateManager locateManager;
    /**
     * Registered only when onCreate finds no cached fix. It acts once, because it calls
     * stopLocating before doing anything else.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                stopLocating();
                // Any exception from the lookup or from reading the fix is swallowed by the catch
                // below, which leaves the defaults in place.
                Province info = LocateManager.getProvinceId(
                        getApplicationContext(), location.getProvince());
                int id = info.getId();
                // Only an id other than 1 replaces the code and name, so code and location stay
                // paired: both start as 1 and the default name, and they change together.
                if (id != 1) {
                    code = id;
                    AddBabyActivity.this.location = info.getName();
                    if (add_baby_birth_text != null)
                        add_baby_location_text
                                .setText(AddBabyActivity.this.location);
                }
            } catch (Exception e) {

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_add_baby);
        locateManager = new LocateManager(this);
        dbUserOperator = new DBUserOperator(this);
        contentProvider = new DatabaseContentProvider(this);
        // A cached fix is resolved at once, before initView, so the text view shows it. Without
        // one, the client is started and the listener updates the view later.
        BDLocation currentLocation = locateManager.getLocation();
        if (currentLocation == null) {
            LocationClient mLocateClient = locateManager.getLocationClient();
            mLocateClient.registerLocationListener(locationListener);
            mLocateClient.start();
        } else {
            Province info = LocateManager.getProvinceId(getApplicationContext(),
                    currentLocation.getProvince());
            // Here code takes the id even when it is 1, and the name is then left at its default.
            // So an id of 1 keeps the starting pair intact.
            code = info.getId();
            if (code != 1)
                location = info.getName();
        }
        // initView must follow the location branch because it copies `location` into the text
        // view. initListener must follow initView because it uses the views initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so a late fix cannot touch a destroyed activity. This runs even
        // when the client was never started (cached fix) or was already stopped.
        stopLocating();
    }

    /** The first fix or a province picked by hand ends locating, so no later fix overwrites it. */
    private void stopLocating() {
        LocationClient mLocateClient = locateManager.getLocationClient();
        mLocateClient.unRegisterLocationListener(locationListener);
        mLocateClient.stop();
    }

    private void initView() {
        CommonTitleView title = (CommonTitleView) this.findViewById(R.id.title);
        title.setTitle("添加新宝宝");
        View leftBtnContainer = this.findViewById(R.id.toptile_left_rel);
        leftBtnContainer.setOnClickListener(this);
        leftBtnContainer.setVisibility(View.VISIBLE);

        photo = (ImageView) this.findViewById(R.id.photo);
        confirm_btn = (Button) this.findViewById(R.id.add_baby_confirm_btn);
        add_baby_birth = (RelativeLayout) this
                .findViewById(R.id.add_baby_birth);
        add_baby_location = (RelativeLayout) this
                .findViewById(R.id.add_baby_location);
        add_baby_name_text = (EditText) this
                .findViewById(R.id.add_baby_name_text);

        add_baby_birth_text = (TextView) this
                .findViewById(R.id.add_baby_birth_text);
        add_baby_location_text = (TextView) this
                .findViewById(R.id.add_baby_location_text);
        add_baby_location_text.setText(location);
        // The birth date defaults to today's date, so a baby can be saved without opening the
        // picker.
        birth_info = StringTools.getCurrentDay();
        add_baby_birth_text.setText(birth_info);
        // Places the cursor after any text already in the name field.
        add_baby_name_text.setSelection(add_baby_name_text.getText().length());
        radioGroup = (RadioGroup) this.findViewById(R.id.gender_radio);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                            int checkedId) {
                        // Tracks the gender as 1 for boy and 2 for girl. Any other id leaves the
                        // value unchanged.
                        switch (checkedId) {
                        case R.id.add_baby_gender_boy:
                            gender = 1;
                            break;
                        case R.id.add_baby_gender_girl:
                            gender = 2;
                            break;

                        default:
                            break;
                        }
                    }
                });

    }

    private void initListener() {
        photo.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        add_baby_birth.setOnClickListener(this);
        add_baby_location.setOnClickListener(this);
        add_baby_name_text.setOnClickListener(this);
    }

    /**
     * The UserInfo is built from the form before the network check, and an offline device returns
     * early, so nothing is sent or stored. The field keeps the instance for the callback below.
     */
    private void saveData() {
        userInfo = new UserInfo();
        userInfo.username = add_baby_name_text.getText().toString();
        userInfo.birthDay = birth_info;
        userInfo.photo = BitmapUtils.convertBitmapToByte(bitmap);
        userInfo.location = location;
        userInfo.cityCode = code;
        // Any checked id other than the boy button yields 2. That includes -1, when nothing is
        // checked.
        userInfo.gender = radioGroup.getCheckedRadioButtonId() == R.id.add_baby_gender_boy ? 1
                : 2;
        // selector is set to 1 before the record reaches dbUserOperator.updateUserSelector in the
        // success callback.
        userInfo.selector = 1;
        if (!CommonTools.isNetworkConnected(this)) {
            Toast.makeText(this, "亲，网络不给力", Toast.LENGTH_SHORT).show();
            return;
        }
        // Carries the province code and birth date. The response holds a client and a list of
        // doses.
        GetDoseClientByProvinceIdRequest request = new GetDoseClientByProvinceIdRequest(
                userInfo.cityCode, userInfo.birthDay);
        HttpHomeLoadDataTask task = new HttpHomeLoadDataTask(this,
                new IUpdateData() {

                    @Override
                    public void updateUi(Object obj) {

                        GetDoseClientByProvinceIdResponse doseResponse = new GetDoseClientByProvinceIdResponse();
                        Log.v("getdose", obj.toString());
                        doseResponse.paseRespones(obj.toString());
                        Client client = doseResponse.client;
                        // The baby id is the server's client uuid. The selection event is posted
                        // only when it is non-null, but the database update and dose rows run
                        // either way.
                        userInfo.child_id = client.uuid_client_id;
                        if (userInfo.child_id != null)
                            EventBus.getDefault().post(
                                    new UserSelectedChangeEvent(userInfo.child_id));
                        dbUserOperator.updateUserSelector(userInfo);
                        List<VaccineRelationship> vRelationshipList = new ArrayList<VaccineRelationship>();
                        List<UserVaccineDose> userVaccineDoses = new ArrayList<UserVaccineDose>();
                        // Each dose is tagged with the baby's province, its relationships are
                        // added to one flat list, and one UserVaccineDose is built for it.
                        int count = doseResponse.list.size();
                        for (int i = 0; i < count; i++) {
                            VaccineDose dose = doseResponse.list.get(i);
                            dose.setProvince_id(userInfo.cityCode);
                            if (dose.getVaccineRelationShip() != null) {
                                vRelationshipList.addAll(dose
                                        .getVaccineRelationShip());
                            }

                            UserVaccineDose userVaccineDose = new UserVaccineDose();
                            userVaccineDose.setDoseId(dose.getDose_id());
                            userVaccineDose.setBabyId(userInfo.child_id);
                            userVaccineDose.setProvinceId(userInfo.cityCode);
                            // The vaccine date is derived from the birth date and age_str parsed
                            // as an integer. A non-numeric age_str makes Integer.valueOf throw
                            // NumberFormatException.
                            String vaccineDate = DateUtils.getVaccineDate(
                                    userInfo.birthDay,
                                    Integer.valueOf(dose.getAge_str()));
                            userVaccineDose.setVaccineDate(vaccineDate);
                            userVaccineDose.setVaccineMemo(dose.getNotice());
                            Log.v("memo", "set memo:" + dose.getNotice());
                            userVaccineDose.setVaccineid(dose.getVaccineId());
                            userVaccineDose.setVaccineSite("");
                            // The status is "1" when getVaccineStatus of the vaccine date against
                            // today returns zero or more, and "0" otherwise.
                            userVaccineDose
                                    .setVaccineStatus(DateUtils.getVaccineStatus(
                                            vaccineDate,
                                            DateUtils.getCurrentDate()) >= 0 ? "1" : "0");
                            userVaccineDose.setAgeTag(DateUtils.getAgeTag(
                                    userVaccineDose.getVaccineDate(),
                                    userInfo.birthDay));
                            userVaccineDoses.add(userVaccineDose);
                        }

                        // All three lists are written in one call after the loop, so the doses,
                        // baby doses and relationships are stored together.
                        contentProvider.insertAll(doseResponse.list,
                                userVaccineDoses, vRelationshipList);
                        //重置疫苗提醒的信息
                        MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
                        // A second task with no callback uploads the child info. Its result is not
                        // awaited, and finish runs right after execute.
                        new HttpHomeLoadDataTask(getApplicationContext(), null,
                                "", false, false, "").execute(new NortazaMedicalRequest[] { new UpdateChildInfoRequest(
                                userInfo) });
                        finish();

                    }

                    @Override
                    public void handleErrorData(String obj) {
                        // The server's message is appended to the toast. The activity stays open,
                        // so the user can confirm again with the same inputs.
                        Toast.makeText(AddBabyActivity.this,
                                "亲，网速不给力 " + obj, Toast.LENGTH_LONG).show();
                    }
                }, "", false, true, "");
        // The task sends the request and then calls updateUi on success or handleErrorData on
        // failure.
        task.execute(new NortazaMedicalRequest[] { request });

    }

    public void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery,
                                    IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            // Camera capture needs external storage, because the photo is written
                            // to a file rather than returned inline.
                            if (CommonTools.hasSDCard()) {
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);

                                // The directory is created if it is missing, because the camera
                                // writes to a fixed file in it. onActivityResult reopens that same
                                // name, so the two must match.
                                if (!ImageSelectControler.PHOTO_DIR.exists()) {
                                    ImageSelectControler.PHOTO_DIR.mkdirs();
                                }

                                intentFromCapture
                                        .putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                        ImageSelectControler.PHOTO_DIR,
                                                        "faceImage.jpg")));
                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "未找到存储卡，无法存储照片!",
                                        Toast.LENGTH_LONG).show();
                            }

                            break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results skip every branch, but super is still called for all results.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // A gallery result carries its content Uri in the intent data, and that Uri goes
                // straight to cropping.
                startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // A camera result is read from the fixed file named in showDialog, not from the
                // returned intent.
                if (CommonTools.hasSDCard()) {
                    File tempFile = new File(ImageSelectControler.PHOTO_DIR,
                            "faceImage.jpg");
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片!",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case RESULT_REQUEST_CODE:
                // The crop result may arrive without an intent, and getImageToView is skipped in
                // that case.
                if (data != null) {
                    getImageToView(data);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for a square crop (aspect 1:1, output 320 by 320). "return-data" makes the bitmap come
     * back inline under the "data" extra, which getImageToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The unrounded bitmap is kept for upload, and only the view shows the rounded copy.
            bitmap = extras.getParcelable("data");
            photo.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
        }
    }

    /**
     * The title's left button leads to MainActivity only when the database already holds a
     * selected user. Otherwise a toast is shown and the screen stays open.
     */
    private void startNextActivity() {
        DBUserOperator userOperator = new DBUserOperator(this);
        UserInfo userInfo = userOperator.findSelector();
        if (userInfo == null) {
            Toast.makeText(this, "添加宝宝才能体验哦", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, without the selected-user check the title button makes.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.toptile_left_rel:
            startNextActivity();
            break;
        case R.id.photo:
            showDialog();
            break;

        case R.id.add_baby_location:
            // With x set to 0 and y set to the display height, the dialog window is pushed to the
            // bottom of the screen.
            ProvinceDialog dialog = new ProvinceDialog(this, R.style.dialogA);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.x = 0;
            attr.y = this.getWindowManager().getDefaultDisplay().getHeight();
            dialog.onWindowAttributesChanged(attr);
            dialog.setCallback(callback2);
            dialog.show();
            break;
        case R.id.add_baby_birth:
            // The keyboard is hidden first so it does not cover the birthday popup.
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    add_baby_name_text.getWindowToken(), 0);
            SelectBirthday birthday = new SelectBirthday(this, "", callback);
            birthday.showAtLocation(v, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            birthday.update(0, 0, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            break;
        case R.id.add_baby_confirm_btn:
            // Only an empty name blocks saving. The birth date and province always hold a default.
            if (TextUtils.isEmpty(add_baby_name_text.getText().toString())) {
                Toast.makeText(this, "请输入宝宝小名", Toast.LENGTH_LONG).show();
            } else {
                this.saveData();
            }

            break;
        }
    }

    private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {

        @Override
        public void callback(String date) {

            // An empty date is ignored, which keeps the previous birth date.
            if (!TextUtils.isEmpty(date)) {
                birth_info = date;
                add_baby_birth_text.setText(date);
            }
        }
    };

    private ProvinceDialog.ProvinceCallback callback2 = new ProvinceDialog.ProvinceCallback() {

        @Override
        public void callback(String pro, int code) {

            // A null province is ignored. A real choice stops locating first, so a pending fix
            // cannot overwrite it. The parameter shadows the field, hence the qualified
            // assignment.
            if (pro != null) {
            	stopLocating();
            	location = pro;
            	AddBabyActivity.this.code = code;
            	add_baby_location_text.setText(pro);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause. Both analytics calls use the same page
        // key in both places, and the start and end keys must match.
        MobclickAgent.onPageStart("A0614");
        StatService.trackBeginPage(this, "A0614");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0614");
        StatService.trackEndPage(this, "A0614");
    }
}
