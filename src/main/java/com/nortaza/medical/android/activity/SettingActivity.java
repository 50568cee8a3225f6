/*
 * Shows the reminder settings screen and keeps each control in sync with the RemindUtils.SETINGRMD
 * preferences file. onCreate opens the preferences before initView, because initView and every
 * listener read or write through sharedPreferences. Three SlipButtons store an int flag, a YES or
 * NO constant from RemindUtils. A fourth stores the Wi-Fi auto-backup boolean, and each switch
 * commits as soon as it is toggled. Tapping either date text opens a new RemindDialog, whose
 * callback stores the chosen int date, updates the text and dismisses the dialog. onResume and
 * onPause report the start and end of page "A0606" to both MobclickAgent and StatService.
 */
package com.nortaza.medical.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.util.RemindUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.RemindDialog;
import com.nortaza.medical.android.view.SlipButton;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 按钮控件
     */
    private SlipButton before_btn, after_btn, second_btn;
   
	private SlipButton mBtnAutoBackupBabyInfo;

    /**
     * Opened in onCreate before initView. Every read and write below goes through it, and commit()
     * writes synchronously.
     */
    private SharedPreferences sharedPreferences;
    private TextView before_vaccine_text, after_vaccine_text;
    /**
     * Replaced on every tap of the matching text; the callbacks dismiss only the instance
     * currently held here.
     */
    private RemindDialog beforeDialog, afterDialog;
    
    /**
     * A date of 0 is ignored, leaving the stored date, the text and the dialog unchanged. Any
     * other value is committed under SETINGRMD_BEFORE_DATE and shown using the string the dialog
     * supplies, and then the open dialog is dismissed.
     */
    private RemindDialog.RemindCallback beforeDateCallback = new RemindDialog.RemindCallback() {

        @Override
        public void call(int date, String datestring) {
            if (date != 0) {
                sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_BEFORE_DATE, date).commit();
                before_vaccine_text.setText(datestring);
                if (beforeDialog != null && beforeDialog.isShowing())
                    beforeDialog.dismiss();
            }

        }
    };
    /**
     * Same as beforeDateCallback, but for the "after" reminder date.
     */
    private RemindDialog.RemindCallback afterDateCallback = new RemindDialog.RemindCallback() {

        @Override
        public void call(int date, String datestring) {
            if (date != 0) {
                sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_AFTER_DATE, date).commit();
                after_vaccine_text.setText(datestring);
                if (afterDialog != null && afterDialog.isShowing())
                    afterDialog.dismiss();
            }
        }
    };

    protected void onResume() {
        super.onResume();
        // onPause uses the same page id, so both analytics services get a matching start and end
        // for each visit.
        MobclickAgent.onPageStart("A0606");
        StatService.trackBeginPage(this, "A0606");
    };

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("A0606");
        StatService.trackEndPage(this, "A0606");
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_settings);
        sharedPreferences = getSharedPreferences(RemindUtils.SETINGRMD, MODE_PRIVATE);
        initView();
    }

    private void initView() {

        ((CommonTitleView)findViewById(R.id.title)).setTitle("设置");
        View left = findViewById(R.id.toptile_left_rel);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        before_vaccine_text = (TextView)findViewById(R.id.before_vaccine_text);
        after_vaccine_text = (TextView)findViewById(R.id.after_vaccine_text);

        // When no date has been stored yet, 12 is passed to RemindUtils as the default for both
        // texts.
        before_vaccine_text.setText(RemindUtils.getRemindBeforeString(this, sharedPreferences
                .getInt(RemindUtils.SETINGRMD_BEFORE_DATE, 12)));
        after_vaccine_text.setText(RemindUtils.getRemindAfterString(this, sharedPreferences.getInt(
                RemindUtils.SETINGRMD_AFTER_DATE, 12)));

        before_vaccine_text.setOnClickListener(this);
        after_vaccine_text.setOnClickListener(this);

        before_btn = (SlipButton)findViewById(R.id.before_vaccine_btn);
        after_btn = (SlipButton)findViewById(R.id.after_vaccine_btn);
        second_btn = (SlipButton)findViewById(R.id.second_vaccine_btn);
		mBtnAutoBackupBabyInfo = (SlipButton) findViewById(R.id.btn_auto_backup_info);


        // Missing keys default to the YES constants, and auto-backup defaults to true, so on a
        // fresh install all four switches show as on.
        final int before_remind = sharedPreferences.getInt(RemindUtils.SETINGRMD_BEFORE,
                RemindUtils.BEFORE_REMIND_YES);
        final int after_remind = sharedPreferences.getInt(RemindUtils.SETINGRMD_AFTER,
                RemindUtils.AFTER_REMIND_YES);
        final int second_remind = sharedPreferences.getInt(RemindUtils.SETINGRMD_SECOND,
                RemindUtils.SECOND_REMIND_YSE);
		boolean isAutoBackup = sharedPreferences.getBoolean(RemindUtils.SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI, true);

        // Each switch is on only when the stored value equals its YES constant, so any other
        // stored int shows as off.
        before_btn.setCheck(before_remind==RemindUtils.BEFORE_REMIND_YES);
        after_btn.setCheck(after_remind==RemindUtils.AFTER_REMIND_YES);
        second_btn.setCheck(second_remind==RemindUtils.SECOND_REMIND_YSE);
		mBtnAutoBackupBabyInfo.setCheck(isAutoBackup);

        before_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                // The switch maps true to BEFORE_REMIND_YES and false to BEFORE_REMIND_NO. The
                // after and second switches below follow the same pattern with their own keys.
                if (CheckState)
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_BEFORE, RemindUtils.BEFORE_REMIND_YES)
                            .commit();
                else
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_BEFORE, RemindUtils.BEFORE_REMIND_NO)
                            .commit();
            }
        });

        after_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState)
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_AFTER, RemindUtils.AFTER_REMIND_YES)
                            .commit();
                else
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_AFTER, RemindUtils.AFTER_REMIND_NO)
                            .commit();
            }
        });

        second_btn.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState)
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_SECOND, RemindUtils.SECOND_REMIND_YSE)
                            .commit();
                else
                    sharedPreferences.edit().putInt(RemindUtils.SETINGRMD_SECOND, RemindUtils.SECOND_REMIND_NO)
                            .commit();
            }
        });

		mBtnAutoBackupBabyInfo.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// Stored as a boolean, unlike the three reminder switches, which store int
				// constants.
				sharedPreferences.edit().putBoolean(RemindUtils.SETTING_AUTO_BACKUP_BABYINFO_UNDER_WIFI, 
						CheckState).commit();
				
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back area was registered with this listener in initView, so tapping it
            // closes the screen.
            case R.id.toptile_left_rel:
                finish();
                break;
            case R.id.before_vaccine_text:
                // A new dialog is built on every tap. The field is replaced so that
                // beforeDateCallback dismisses the dialog currently shown.
                beforeDialog = new RemindDialog(this, R.style.dialogA);
                // The window attributes are changed in place, with x set to 0 and y set to the
                // full display height. They are then reapplied through onWindowAttributesChanged
                // before show().
                Window window = beforeDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                wl.y = getWindowManager().getDefaultDisplay().getHeight();
                beforeDialog.onWindowAttributesChanged(wl);
                // setBefore(true) pairs this dialog with beforeDateCallback, which writes
                // SETINGRMD_BEFORE_DATE.
                beforeDialog.setBefore(true);
                beforeDialog.setCallback(beforeDateCallback);
                beforeDialog.show();
                break;
            case R.id.after_vaccine_text:
                afterDialog = new RemindDialog(this, R.style.dialogA);
                Window afterWindow = afterDialog.getWindow();
                WindowManager.LayoutParams afterParams = afterWindow.getAttributes();
                afterParams.x = 0;
                // Uses the same placement as the before dialog: x at 0 and y at the display
                // height.
                afterParams.y = getWindowManager().getDefaultDisplay().getHeight();
                afterDialog.onWindowAttributesChanged(afterParams);
                // The "after" dialog is paired with afterDateCallback, which writes
                // SETINGRMD_AFTER_DATE.
                afterDialog.setBefore(false);
                afterDialog.setCallback(afterDateCallback);
                afterDialog.show();
                break;
            default:
                break;
        }
    }
}
