/*
 * A plain dialog that shows the babydialog layout, centered by setting its window gravity in the
 * constructor.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.nortaza.medical.android.R;

public class BabyDialog extends Dialog{

	public BabyDialog(Context context) {
		super(context);
		setContentView(R.layout.babydialog);
		getWindow().getAttributes().gravity=Gravity.CENTER;
	}

}
