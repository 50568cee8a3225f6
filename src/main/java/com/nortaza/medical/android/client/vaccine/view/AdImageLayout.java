/*
 * Bare View subclass whose single constructor calls an initialisation method with an empty body.
 */
package com.nortaza.medical.android.client.vaccine.view;

import android.content.Context;
import android.view.View;

public class AdImageLayout extends View {

	public AdImageLayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
	}

}
