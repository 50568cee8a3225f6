/*
 * Shows a two-choice picker from gender_ask_dialog and pushes its window toward the bottom of the
 * screen. The boy row stores 0 and the girl row stores 1 in firstGender, passes the value to the
 * optional GenderCallback, then dismisses. The cancel row only dismisses. Rows are looked up and
 * wired in onCreate, which Dialog runs on first show, so clicks can only arrive after that.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nortaza.medical.android.R;

public class GenderDialogAsk extends Dialog implements View.OnClickListener {

    private Context context;
    private int firstGender;
    /**
     * May stay null; picks then only update firstGender and dismiss.
     */
    private GenderCallback callback;

    private RelativeLayout boy;
    private RelativeLayout girl;
    private RelativeLayout cancle;


    public GenderDialogAsk(Context context) {
        super(context);
        this.context = context;
    }

    public GenderDialogAsk(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected GenderDialogAsk(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.gender_ask_dialog);

        // The window is available only after setContentView has installed the layout, which is why
        // this comes after it.
        Window window = this.getWindow();
        WindowManager m = window.getWindowManager();
        // These are the window's own attribute values, edited in place and then reported through
        // onWindowAttributesChanged so that Dialog applies them.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window down by the full display height, so it sits toward the bottom edge;
        // the exact spot depends on the window gravity set by the theme.
        wl.y = m.getDefaultDisplay().getHeight();
        this.onWindowAttributesChanged(wl);

        // Taps outside no longer close the dialog; the rows below or the back key still do.
        this.setCanceledOnTouchOutside(false);

        // findViewById on the Dialog searches the content set above, so these lookups must stay
        // after setContentView or they return null.
        boy = (RelativeLayout) this.findViewById(R.id.boy);
        girl = (RelativeLayout) this.findViewById(R.id.girl);
        cancle = (RelativeLayout) this.findViewById(R.id.gender_cancle);

        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    public int getFirstGender() {
        return firstGender;
    }

    public void setFirstGender(int firstGender) {
        this.firstGender = firstGender;
    }

    public GenderCallback getCallback() {
        return callback;
    }

    public void setCallback(GenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A pick writes firstGender before the callback, so getFirstGender is current even without
        // a callback; the dismiss always follows.
        switch (v.getId()) {
            case R.id.boy:
                firstGender = 0;
                if (callback != null) {
                    callback.call(firstGender);
                }
                this.dismiss();
                break;
            case R.id.girl:
                firstGender = 1;
                if (callback != null) {
                    callback.call(firstGender);
                }
                this.dismiss();
                break;
            // Dismisses without touching firstGender or calling the callback.
            case R.id.gender_cancle:
                this.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Gets 0 for the boy row or 1 for the girl row, on the thread that handles the click.
     */
    public interface GenderCallback {
        public void call(int gender);
    }
}
