/*
 * Shows a bitmap in a dialog whose only content is an ImageView, and tapping the image dismisses
 * the dialog.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 全屏查看一张图片，点击图片关闭
 */
public class BitmapDialog extends Dialog {

	private ImageView imageView;

	public BitmapDialog(Context context, int theme) {
		super(context, theme);
		imageView = new ImageView(context);
		// Lets the view resize to keep the image's aspect ratio when it is fitted to the dialog.
		imageView.setAdjustViewBounds(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(imageView);
	}

	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
