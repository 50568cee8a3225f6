/*
 * Shows a helper overlay from jiezhong_layout and closes when the helper image is tapped. If the
 * caller passes a non-zero "height" extra, the top view gets that fixed height in pixels.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nortaza.medical.android.R;

public class JiZhongBenHelper extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiezhong_layout);
		
		int height=this.getIntent().getIntExtra("height", 0);
		// A missing extra yields 0, which keeps the layout's own height for the top view.
		if (height!=0) {
			findViewById(R.id.top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		
		findViewById(R.id.main_helper_img).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
}
