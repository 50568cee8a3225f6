/*
 * Shows short, centred toasts that pair an image with the message. One way adds an image to the
 * platform's default toast view; the other inflates the custom_toast layout and fills in its image
 * and text.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.medical.android.R;

public class OtherToast {
    /**
     *  Toast中显示图片—解决方案
     * @param context
     * @param str
     * @param imgid
     */
    public static void showToastImg(Context context, String str,int imgid) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The default view is cast to LinearLayout, and the image goes in at index 0, so it
        // appears before the message text.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imgid);
        toastView.addView(imageView, 0);
        toast.show();
    }

    /**
     * 自定义Toast
     * @param context
     * @param str
     * @param imgid
     */
    public static void showToast(Context context,String str,int imgid){
        // The layout must contain ivtoast and tv_toast. It is inflated without a parent because
        // setView hands it to the toast.
        View layout=LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ImageView image=(ImageView) layout.findViewById(R.id.ivtoast);
        image.setImageResource(imgid);
        TextView title=(TextView) layout.findViewById(R.id.tv_toast);
        title.setText(str);
        Toast toast=new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
