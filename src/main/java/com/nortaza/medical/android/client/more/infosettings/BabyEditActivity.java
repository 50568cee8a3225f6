/*
 * Edits a baby's stored profile, taken from the "userInfo" extra, and writes the changes back when
 * the confirm button is pressed. The listeners all change the same cUserInfo object in place. The
 * photo moves from a chooser dialog to the gallery or camera, then to a crop activity, and then to
 * getImageToView, which starts an upload; the upload result arrives in callBack. The birthday and
 * location pickers are only offered online and after a warning, and each one sets dosesReset. On
 * confirm, dosesReset deletes the dose rows, and saveData either finishes at once or, when no
 * doses remain, calls getData to rebuild the schedule and finish from the network callback.
 */
package com.nortaza.medical.android.client.more.infosettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.HospitalDetailSettingsActivity;
import com.nortaza.medical.android.activity.HospitalListSettingsActivity;
import com.nortaza.medical.android.bpush.MyPushMessageReceiver;
import com.nortaza.medical.android.client.vaccine.Events.BabyInfoChangeEvent;
import com.nortaza.medical.android.client.vaccine.Events.UserSelectedChangeEvent;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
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
import com.nortaza.medical.android.util.ImageLoader;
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
 * This screen edits an existing baby passed in as "userInfo". Changing the birth date or location
 * deletes that baby's dose rows on confirm, and that save rebuilds them from the network.
 */
public class BabyEditActivity extends BaseActivity implements View.OnClickListener, ImageSelectControler.Callback {

    /**
     * Avatar view; tapping it opens the photo chooser, and it always shows a rounded version of
     * the bitmap it is given.
     */
    private ImageView photo;
    private RelativeLayout add_baby_birth, add_baby_location, add_baby_site;
    private EditText add_baby_name_edit;
    private RadioButton add_baby_gender_boy, add_baby_gender_girl;
    private TextView add_baby_birth_text, add_baby_location_text, add_baby_site_text;

    private RadioGroup radioGroup;

    /**
     * When true, a successful save starts MainActivity before this activity finishes, on both the
     * local and the network path.
     */
    private boolean isHomePage;

    /**
     * The baby being edited, read from the intent in onCreate. Every listener writes straight into
     * it, and the same object is passed to the database and to the hospital screens.
     */
    private UserInfo cUserInfo;

    /**
     * Handles the baby's dose rows: the emptiness query in saveData, the delete on confirm and the
     * bulk insert in getData.
     */
    private DatabaseContentProvider contentProvider;

    private Button edit_confirm;

    private DBUserOperator dbUserOperator;

    private ImageLoader imageLoader;

    /**
     * Uploads the cropped avatar in the background and reports back through callBack; it is
     * released in onDestroy.
     */
    private ImageSelectControler controler;

    private SharedPreferences sharedPreferences;

    /**
     * Set by either picker callback and cleared on confirm, so the dose rows are deleted at most
     * once for each change.
     */
    private boolean dosesReset;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("A0615");
        StatService.trackBeginPage(this, "A0615");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0615");
        StatService.trackEndPage(this, "A0615");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_edit);
        Intent intent = getIntent();
        imageLoader = new ImageLoader(this, R.drawable.message_focus_default, null);
        controler = new ImageSelectControler(this);

        isHomePage = intent.getBooleanExtra("isHomePage", false);
        cUserInfo = (UserInfo) intent.getSerializableExtra("userInfo");

        contentProvider = new DatabaseContentProvider(this);
        dbUserOperator = new DBUserOperator(this);
        sharedPreferences = getSharedPreferences("Data", MODE_PRIVATE);//获取数据保存器

        initView();
        initListener();
    }

    /**
     * Gender code 2 gets the girl image; 1, 0 or any other value falls back to the boy image.
     */
    private void setDefaultPhoto() {
        if (cUserInfo.gender == 2) {
            photo.setImageResource(R.drawable.headimg_girl);
        } else {
            photo.setImageResource(R.drawable.headimg_boy);
        }
    }

    /**
     * Finds the form views and fills them from cUserInfo. The avatar uses stored bytes first, then
     * the remote URL, and then the gender default.
     */
    private void initView() {
        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        title.setTitle("编辑");
        View view = findViewById(R.id.toptile_left_rel);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
        photo = (ImageView) findViewById(R.id.photo);
        add_baby_birth = (RelativeLayout) findViewById(R.id.add_baby_birth);
        add_baby_location = (RelativeLayout) findViewById(R.id.add_baby_location);
        add_baby_site = (RelativeLayout) findViewById(R.id.add_baby_site);
        add_baby_name_edit = (EditText) findViewById(R.id.add_baby_name_edit);
        add_baby_gender_boy = (RadioButton) findViewById(R.id.add_baby_gender_boy);
        add_baby_gender_girl = (RadioButton) findViewById(R.id.add_baby_gender_girl);
        add_baby_birth_text = (TextView) findViewById(R.id.add_baby_birth_text);
        add_baby_location_text = (TextView) findViewById(R.id.add_baby_location_text);
        add_baby_site_text = (TextView) findViewById(R.id.add_baby_site_text);
        radioGroup = (RadioGroup) findViewById(R.id.gender_radio);
        edit_confirm = (Button) findViewById(R.id.add_baby_confirm_btn);
        edit_confirm.setText("确定");
        if (cUserInfo.photo != null) {
            Bitmap b = BitmapUtils.convertByteToBitmap(cUserInfo.photo);
            // Stored bytes that fail to decode fall back to the default image rather than leaving
            // the view empty.
            if (b != null) {
                photo.setImageBitmap(BitmapUtils.toRoundBitmap(b));
            } else {
                setDefaultPhoto();
            }
        } else if (!TextUtils.isEmpty(cUserInfo.photoUrl)) {
            // The URL is only tried when no bytes are stored, so a local photo always takes
            // precedence over the uploaded copy.
            imageLoader.displayImageRound(cUserInfo.photoUrl, photo, 90);
        } else {
            setDefaultPhoto();
        }
        // Whatever happens below, any gender code other than 2 leaves the boy button checked.
        add_baby_gender_boy.setChecked(true);
        if (cUserInfo.gender == 1) {
            add_baby_gender_boy.setChecked(true);
        } else if (cUserInfo.gender == 2) {
            add_baby_gender_girl.setChecked(true);
        } else {
            add_baby_gender_boy.setChecked(true);
        }
        add_baby_location_text.setText(cUserInfo.location);
        add_baby_birth_text.setText(cUserInfo.birthDay);
        // The site text is left as it is in the layout when the stored site is null.
        if (cUserInfo != null && cUserInfo.vaccineSite != null) {
            Log.i("cUserInfovaccineSite", cUserInfo.vaccineSite);
            add_baby_site_text.setText(cUserInfo.vaccineSite);
        }
        add_baby_name_edit.setText(cUserInfo.username);

        // The initial check is made before the listener at 189 is registered, so filling the form
        // does not rewrite cUserInfo.gender.
        if (cUserInfo.gender == 2) {
            radioGroup.check(R.id.add_baby_gender_girl);
        } else {
            radioGroup.check(R.id.add_baby_gender_boy);
        }

        // Maps the checked button to gender code 1 or 2 in cUserInfo straight away; the value is
        // only persisted when confirm calls saveData.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.add_baby_gender_boy: {
                        cUserInfo.gender = 1;
                        break;
                    }
                    case R.id.add_baby_gender_girl: {
                        cUserInfo.gender = 2;
                        break;
                    }
                    default:
                        cUserInfo.gender = 1;
                }
            }
        });

    }

    /**
     * Every listed view routes to the onClick switch below, which dispatches by view id.
     */
    private void initListener() {
        photo.setOnClickListener(this);
        edit_confirm.setOnClickListener(this);
        add_baby_birth.setOnClickListener(this);
        add_baby_location.setOnClickListener(this);
        add_baby_site.setOnClickListener(this);

    }

    /**
     * These codes chain the three steps of the photo flow: the gallery or camera result goes to
     * cropping, and the crop result goes to getImageToView.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    //拍照上传
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * Shows the avatar source choices; a cancelled dialog does nothing.
     */
    public void showDialog() {

        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                Intent intent1 = new Intent();
                                intent1.setType("image/*");
                                intent1.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent1, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                // The camera writes to the fixed file faceImage.jpg in PHOTO_DIR,
                                // creating the directory first if needed, and onActivityResult
                                // reads that same path back. Without storage the camera is not
                                // launched and a toast is shown instead.
                                if (CommonTools.hasSDCard()) {
                                    //用于保存调用相机拍照后所生成的文件
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (!ImageSelectControler.PHOTO_DIR.exists()) {
                                        ImageSelectControler.PHOTO_DIR.mkdirs();
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageSelectControler.PHOTO_DIR, "faceImage.jpg")));
                                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                    break;
                                } else {
                                    Toast.makeText(BabyEditActivity.this, "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from any of the three steps are ignored, so the photo stays
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns a content URI in the intent, and it is sent on to
                    // cropping.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera result carries no image data because EXTRA_OUTPUT was set, so the
                    // photo is reopened from the file written earlier.
                    if (CommonTools.hasSDCard()) {
                        File tempFile = new File(ImageSelectControler.PHOTO_DIR, "faceImage.jpg");
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(BabyEditActivity.this, "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop step delivers the bitmap in the intent extras, so a null intent is
                    // skipped.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a square 1:1 crop scaled to 320 by 320. With return-data true, the bitmap comes
     * back in the extras under the "data" key that getImageToView reads.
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

    /**
     * Shows the rounded preview and keeps the unrounded bytes in cUserInfo.photo. It then starts
     * the silent upload that later triggers callBack with the URL.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            if (bitmap != null) {
                photo.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                cUserInfo.photo = BitmapUtils.convertBitmapToByte(bitmap);
                controler.toUploadFileSilent(bitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The upload controller is released before the activity's own teardown.
        controler.destory();
        super.onDestroy();
    }

    /**
     * 保存修改过的宝宝信息
     */
    private void saveData() {
        // updateUserSelector writes cUserInfo before either branch runs, so the edited fields are
        // stored even when the dose fetch follows.
        Log.i("add_baby_confirm_btn", "saveData vaccineSite:" + cUserInfo.vaccineSite);
        dbUserOperator.updateUserSelector(cUserInfo);
        // An empty dose list for this baby means a birthday or location change has deleted it, or
        // nothing was ever loaded. In that case the schedule is fetched again, and the network
        // callback, not this branch, posts the change once the doses are stored, starts
        // MainActivity and finishes the activity.
        if (contentProvider.queryUservaccineDoseList(cUserInfo.child_id).isEmpty()) {
            getData();
        } else {
            // The local path does, synchronously, the same notice, navigation, event and finish
            // steps as the network callback in getData.
            MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
            if (isHomePage) {
                startActivity(new Intent(BabyEditActivity.this, MainActivity.class));
            }
            EventBus.getDefault().post(new BabyInfoChangeEvent(cUserInfo.child_id));
            finish();
        }
    }

    /**
     * 本地无该宝宝疫苗信息则网络请求
     */
    private void getData() {
        // The request is keyed on cityCode and birthDay, which are exactly the two fields the
        // pickers change.
        GetDoseClientByProvinceIdRequest request = new GetDoseClientByProvinceIdRequest(
                cUserInfo.cityCode, cUserInfo.birthDay);
        new HttpHomeLoadDataTask(this, new IUpdateData() {

            @Override
            public void updateUi(Object msg) {
                // Parses the raw network result into response.list, one VaccineDose per scheduled
                // dose.
                GetDoseClientByProvinceIdResponse response = new GetDoseClientByProvinceIdResponse();
                response.paseRespones(msg.toString());

                List<VaccineRelationship> vRelationshipList = new ArrayList<VaccineRelationship>();
                List<UserVaccineDose> userVaccineDoses = new ArrayList<UserVaccineDose>();

                VaccineDose vaccineDose = null;
                UserVaccineDose userVaccineDose = null;
                String vaccineDate = null;
                int saveStatus = 0;

                int size = response.list.size();
                // Each dose gets the baby's province id, adds its relationship rows to a shared
                // list, and gets a matching per-baby UserVaccineDose.
                for (int i = 0; i < size; i++) {
                    vaccineDose = response.list.get(i);
                    vaccineDose.setProvince_id(cUserInfo.cityCode);

                    if (vaccineDose.getVaccineRelationShip() != null)
                        vRelationshipList.addAll(vaccineDose.getVaccineRelationShip());

                    userVaccineDose = new UserVaccineDose();
                    userVaccineDose.setDoseId(vaccineDose.getDose_id());

                    userVaccineDose.setVaccineMemo(vaccineDose.getNotice());
                    userVaccineDose.setBabyId(cUserInfo.child_id);
                    userVaccineDose.setProvinceId(cUserInfo.cityCode);
                    // age_str must parse as a whole number, which is added to the birthday to get
                    // the dose date; otherwise Integer.valueOf throws NumberFormatException before
                    // anything is inserted.
                    vaccineDate = DateUtils.getVaccineDate(cUserInfo.birthDay, Integer.valueOf(vaccineDose.getAge_str()));
                    userVaccineDose.setVaccineDate(vaccineDate);

                    userVaccineDose.setVaccineid(vaccineDose.getVaccineId());

                    // A rebuilt schedule starts with an empty site on every dose.
                    userVaccineDose.setVaccineSite("");

                    // The status is 1 when getVaccineStatus of the dose date against today is zero
                    // or more, and 0 otherwise. It is stored as the string "1" or "0".
                    saveStatus = DateUtils.getVaccineStatus(vaccineDate, DateUtils.getCurrentDate()) >= 0 ? 1 : 0;

                    userVaccineDose.setVaccineStatus(saveStatus + "");
                    // The age tag is derived from the computed dose date and the birthday, so it
                    // changes whenever either picker changes birthDay.
                    userVaccineDose.setAgeTag(DateUtils.getAgeTag(userVaccineDose.getVaccineDate(), cUserInfo.birthDay));
                    userVaccineDoses.add(userVaccineDose);

                }

                // The three lists are inserted together only after the loop completes, so a parse
                // failure part way through stores nothing.
                contentProvider.insertAll(response.list, userVaccineDoses, vRelationshipList);
                // These steps repeat the local branch of saveData, but they run here so that the
                // activity finishes only after the new doses are stored.
                MyPushMessageReceiver.createBabyChangeNotice(getApplicationContext());
                EventBus.getDefault().post(new BabyInfoChangeEvent(cUserInfo.child_id));

                if (isHomePage) {
                    startActivity(new Intent(BabyEditActivity.this, MainActivity.class));
                }
                BabyEditActivity.this.finish();
            }

            @Override
            public void handleErrorData(String msg) {
            }
        }, "", false, true, "").execute(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptile_left_rel:
                finish();
                break;
            case R.id.photo:
                showDialog();
                break;
            case R.id.add_baby_location:
                // A confirmation dialog comes first, and the province picker opens only from its
                // positive button.
                AlertDialog dialog = new AlertDialog.Builder(BabyEditActivity.this)
                        .setTitle("提醒")
                        .setMessage("修改地点后数据会重置，确定修改?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The network is checked before the picker opens because a chosen
                                // location deletes the local doses on confirm, and only the network
                                // request can rebuild them.
                                if (!CommonTools.isNetworkConnected(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "您的网络有问题，无法重置数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    ProvinceDialog provinceDialog = new ProvinceDialog(BabyEditActivity.this, R.style.dialogA);
                                    Window window = provinceDialog.getWindow();
                                    WindowManager.LayoutParams wl = window.getAttributes();
                                    // Setting x to 0 and y to the display height places the
                                    // province dialog at the bottom edge of the screen.
                                    wl.x = 0;
                                    wl.y = getWindowManager().getDefaultDisplay().getHeight();
                                    // 设置显示位置
                                    provinceDialog.onWindowAttributesChanged(wl);
                                    provinceDialog.setCallback(callback2);
                                    provinceDialog.show();
                                }
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.add_baby_birth:
                // This follows the same flow as location: a warning, then the birthday popup,
                // whose result goes to callback.
                AlertDialog dialog1 = new AlertDialog.Builder(BabyEditActivity.this)
                        .setTitle("提醒")
                        .setMessage("修改时间后数据会重置，确定修改?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This has the same reason as the location check: a new birthday
                                // wipes the doses on confirm, so the picker is not offered offline.
                                if (!CommonTools.isNetworkConnected(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "您的网络有问题，无法重置数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    SelectBirthday birthday = new SelectBirthday(BabyEditActivity.this, "",
                                            callback);
                                    // The popup is shown at the bottom of the window holding the
                                    // tapped birthday row, at full width and content height.
                                    birthday.showAtLocation(v, Gravity.BOTTOM,
                                            ViewGroup.MarginLayoutParams.MATCH_PARENT,
                                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                    birthday.update(0, 0, ViewGroup.MarginLayoutParams.MATCH_PARENT,
                                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                }
                            }
                        }).create();
                dialog1.show();
                break;
            case R.id.add_baby_site:
                // When a site id is stored for this child, the detail screen opens with that id
                // and the current site name; otherwise the hospital list opens.
                if (cUserInfo != null && add_baby_site_text.getText().toString() != null) {
                    DBUserOperator dbUserOperator = new DBUserOperator(BabyEditActivity.this);
                    // A result of 0 is treated as no site being stored for the child.
                    int id = dbUserOperator.queryVaccineSiteIdByUserId(cUserInfo.child_id);
                    Log.i("id--", id + "");
                    if (id != 0) {
                        Intent intent = new Intent(BabyEditActivity.this, HospitalDetailSettingsActivity.class);
                        intent.putExtra("userInfo", cUserInfo);
                        intent.putExtra("id", id);
                        intent.putExtra("moren", cUserInfo.vaccineSite);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BabyEditActivity.this, HospitalListSettingsActivity.class);
                        intent.putExtra("userInfo", cUserInfo);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(BabyEditActivity.this, HospitalListSettingsActivity.class);
                    intent.putExtra("userInfo", cUserInfo);
                    startActivity(intent);
                }
                break;
            // Confirm rejects an empty name with a toast and saves nothing. Otherwise it sets
            // selector to 1 and copies the name before saving.
            case R.id.add_baby_confirm_btn: {
                String name = add_baby_name_edit.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    cUserInfo.selector = 1;
                    cUserInfo.username = name;
                    // The site text is copied into cUserInfo only when findSelector returns a
                    // value.
                    if (dbUserOperator.findSelector() != null && add_baby_site_text.getText().toString() != null) {
                        cUserInfo.vaccineSite = add_baby_site_text.getText().toString();
                        Log.i("add_baby_confirm_btn", "onClick vaccineSite:" + cUserInfo.vaccineSite);
                    }
                    // The delete must come before saveData, because saveData decides between the
                    // local and network paths by checking whether the dose list is empty.
                    if (dosesReset) {
                        contentProvider.deleteUservaccine(cUserInfo.child_id);
                        dosesReset = false;
                    }
                    saveData();
                    // Posted right after saveData returns, whichever branch it took.
                    EventBus.getDefault().post(new UserSelectedChangeEvent(cUserInfo.child_id));
                } else {
                    Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Receives the picked birthday string and stores it unchanged in cUserInfo. getData and
     * DateUtils later use that same string.
     */
    private SelectBirthday.UpdateCallback callback = new SelectBirthday.UpdateCallback() {

        @Override
        public void callback(String age) {
            // An empty pick leaves the birthday and dosesReset untouched.
            if (!TextUtils.isEmpty(age)) {
                cUserInfo.birthDay = age;
                add_baby_birth_text.setText(age);
                // The dose rows are marked when a date is picked and deleted when the confirm button
                // is pressed. This deletion is what sends saveData down the network path.
                dosesReset = true;
            }
        }
    };

    /**
     * Receives the picked province name and its code; both are stored together so the label and
     * the request key stay consistent.
     */
    private ProvinceDialog.ProvinceCallback callback2 = new ProvinceDialog.ProvinceCallback() {
        @Override
        public void callback(String pro, int cityCode) {
            // A null name means nothing was picked, so cityCode is not changed either.
            if (pro != null) {
                cUserInfo.location = pro;
                cUserInfo.cityCode = cityCode;
                add_baby_location_text.setText(pro);
                // Marking the doses here, so they are deleted on confirm, forces saveData to fetch a
                // new schedule for the new cityCode.
                dosesReset = true;
            }
        }
    };

    /**
     * This is called by ImageSelectControler after the upload finishes. Only the URL is persisted
     * here, because the bytes are saved on confirm.
     */
    @Override
    public void callBack(String url, Bitmap bitmap) {
        Log.v("photourl", "update success url:" + url);
        // The bitmap argument is not used; only the returned URL is copied into cUserInfo.
        cUserInfo.photoUrl = url;
        saveImageUrl();
    }

    /**
     * Writes photoUrl to the database at once, separately from confirm, so the uploaded URL is
     * kept even if the user leaves with the back button.
     */
    private void saveImageUrl() {
        dbUserOperator.updateUserPhotoUrl(cUserInfo);
    }

}
