/*
 * Shows a helper overlay that closes when its image is tapped, and can resize the top view to a
 * height passed in the launching intent.
 */
package com.nortaza.medical.android.client.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nortaza.medical.android.R;

public class MainHelperActivity extends Activity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_helper);

        int height=getIntent().getIntExtra("height",0);
        // A missing height extra defaults to 0 and keeps the layout's own size; a value such as
        // 120 makes the top view fill the width and 120 pixels tall.
        if(height!=0){
            findViewById(R.id.top).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, height));
        }

        findViewById(R.id.main_helper_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
