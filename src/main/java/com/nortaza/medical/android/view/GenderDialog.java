/*
 * Shows a two-choice picker built from gender_dialog, sized to wrap its content. The boy row
 * stores 0 and the girl row stores 1 in firstGender, passes that value to the optional
 * GenderCallback, then dismisses the dialog. The cancel row dismisses without calling back. Views
 * and listeners exist only after onCreate, which Dialog runs on first show, so a callback set any
 * time before a click receives the pick.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortaza.medical.android.R;

public class GenderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View view;
    /**
     * Holds 0 for the boy row and 1 for the girl row; it is 0 until setFirstGender or a pick
     * changes it, and each pick overwrites it.
     */
    private int firstGender;

    private RelativeLayout boy;
    private RelativeLayout girl;
    private RelativeLayout cancle;

    /**
     * Optional; when it is null, a pick only updates firstGender and closes the dialog.
     */
    private GenderCallback callback;

    public GenderDialog(Context context) {
        super(context);
        this.context = context;
    }

    public GenderDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected GenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, so the root's XML layout_ attributes are dropped
        // and the wrap-content params passed to setContentView decide the size.
        view = LayoutInflater.from(context).inflate(R.layout.gender_dialog, null);
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Taps outside no longer close the dialog, so it closes through the rows below or the back
        // key.
        this.setCanceledOnTouchOutside(false);

        boy = (RelativeLayout) view.findViewById(R.id.boy);
        girl = (RelativeLayout) view.findViewById(R.id.girl);
        cancle = (RelativeLayout) view.findViewById(R.id.gender_cancle);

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
        // Each pick stores the value before the callback runs, so getFirstGender reflects it even
        // with no callback set; dismiss comes last.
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

            // Closing here leaves firstGender as it was and never calls the callback.
            case R.id.gender_cancle:
                this.dismiss();

            default:
                break;
        }

    }

    /**
     * Receives 0 or 1 from onClick, on the thread that delivers the click, before the dialog is
     * dismissed.
     */
    public interface GenderCallback {
        public void call(int gender);
    }
}
