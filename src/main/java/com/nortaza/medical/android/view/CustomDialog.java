/*
 * A dialog with a message, two buttons and a slot for one extra view, sized to 80% of the screen
 * width. onCreate inflates the layout and looks up each child, so the setters and addView work
 * only after it has run, which happens when the dialog is first created or shown. A click on
 * either button goes through onClick to the CustomDialogListener set for that button.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener
{
    private CustomDialogListener buttonOneClick;
    private CustomDialogListener buttonSecondClick;
    private TextView title_message;
    private Button button1;
    private Button button2;
    private LinearLayout layout;

    public CustomDialog(Context context)
    {
        super(context);
    }

    /**
     * @param context the context wrapped in the dialog
     * @param theme   the style on the dialog
     */
    public CustomDialog(Context context, int theme)
    {
        super(context, theme);
    }

    protected CustomDialog(Context context, boolean cancelable,
                           final DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // 获取Dialog布局
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width comes from the display, e.g. a 1080-pixel-wide screen gives 864; the height stays
        // as the layout defines it.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8,根据实际情况调整
        getWindow().setAttributes(p); // 设置生效
        title_message = (TextView) findViewById(R.id.message);
        button1 = (Button) findViewById(R.id.dialog_button1);
        button2 = (Button) findViewById(R.id.dialog_button2);
        layout = (LinearLayout) findViewById(R.id.layout);//addview
        // The dialog handles both buttons itself, so onClick can dispatch on the view id.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    public void addView(View view)
    {
        // Any view added earlier is removed, so the slot holds one view at a time.
        layout.removeAllViews();
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);
    }

    public void setTitleMessage(String message)
    {
        // A null message keeps the text the layout already has.
        if (message != null)
        {
            title_message.setText(message);
        }
    }

    public void setButtonOneClick(String message, CustomDialogListener listener)
    {
        this.buttonOneClick = listener;
        button1.setText(message);
        button1.setVisibility(View.VISIBLE);
    }

    public void setButtonSecondClick(String message, CustomDialogListener listener)
    {
        this.buttonSecondClick = listener;
        button2.setText(message);
        button2.setVisibility(View.VISIBLE);
    }

    public CustomDialogListener getButtonOneClick()
    {
        return buttonOneClick;
    }

    public CustomDialogListener getButtonSecondClick()
    {
        return buttonSecondClick;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.dialog_button1:
                // The first button leaves the dialog open; its listener has to dismiss it if
                // needed.
                if (getButtonOneClick() != null)
                {
                    buttonOneClick.onClick();
                }
                break;
            case R.id.dialog_button2:
                // The second button dismisses the dialog first, then runs its listener.
                dismiss();
                if (getButtonSecondClick() != null)
                {
                    buttonSecondClick.onClick();
                }
                break;
        }

    }

    /**
     * Callback for a button tap; the dialog passes no view or state.
     */
    public interface CustomDialogListener
    {
        void onClick();
    }
}
