/*
 * Shows a self-help follow-up form with a thermometer widget and two radio groups, and when back
 * is pressed it returns a screenshot of the window to the caller. setupView wires the title bar
 * and the widgets once, after the layout is inflated, and hands the enclosing ScrollView to the
 * thermometer. onBackPressed saves the window area below the status bar as a PNG file. It puts
 * that file's path, or null if saving failed, into the result Intent under "screen" and then
 * finishes.
 */
package com.nortaza.medical.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.reservation.BaseActivity;
import com.nortaza.medical.android.reservation.ImageSelectControler;
import com.nortaza.medical.android.util.BitmapUtils;
import com.nortaza.medical.android.view.CommonTitleView;
import com.nortaza.medical.android.view.MyRadioGroup;
import com.nortaza.medical.android.view.MyThermometer;

import java.io.IOException;

public class SelfHelpFollowUpActivity extends BaseActivity implements View.OnClickListener {


    /***** Widgets *******************/
    private Button top_left_btn;
    private View toptitle_right_rel;
    private TextView left_btn;
    private RelativeLayout toptitle_rel;
	private ScrollView scrollView;
	private MyThermometer myThermometer;
	private CommonTitleView titleView;
    private MyRadioGroup rg_swell,rg_scleroma;
    /*****Widgets*********************/

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfhelpfollowup);

		setupView();
    }

    private void setupView() {
    	View toptile_left_rel = findViewById(R.id.toptile_left_rel);
    	toptile_left_rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    	toptile_left_rel.setVisibility(View.VISIBLE);
		titleView = (CommonTitleView)findViewById(R.id.title);
		titleView.setTitle(R.string.baby_self);
		scrollView = (ScrollView)findViewById(R.id.scrollview);

		scrollView = (ScrollView)findViewById(R.id.scrollview);
		myThermometer = (MyThermometer)findViewById(R.id.thermometer);
		myThermometer.setParentScrollView(scrollView);
        rg_swell = (MyRadioGroup) findViewById(R.id.rg_swell);
        rg_scleroma = (MyRadioGroup) findViewById(R.id.rg_scleroma);
        // Both groups share the radio_texts labels and differ only in their drawable sets, each
        // given in left, middle, right order.
        rg_swell.setRadioStyle(getResources().getStringArray(R.array.radio_texts), new int[]{R.drawable.select_radio_left,
                R.drawable.select_radio_middle,
                R.drawable.select_radio_right});
        rg_scleroma.setRadioStyle(getResources().getStringArray(R.array.radio_texts), new int[]{R.drawable.jie_select_radio_left,
                R.drawable.jie_select_radio_middle,
                R.drawable.jie_select_radio_right});
    }

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		getScreenShortCut();
		Intent intent = new Intent();
		// The path under "screen" is null when the PNG could not be written, so the receiver has
		// to handle a missing file. setResult comes before finish so the result reaches the
		// caller.
		intent.putExtra("screen", getScreenShortCut());
		setResult(8, intent);
		finish();
	}

    // Captures the window below the status bar and saves it as a PNG; returns null if saving fails.
    private String getScreenShortCut() {
        View cv = getWindow().getDecorView();
        cv.buildDrawingCache();
 
        Rect frame = new Rect();

        cv.getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height. For example, a
        // frame top of 72 px on a 1920 px tall display gives a crop starting at y 72 with height
        // 1848.
        int statusBarHeight = frame.top;

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        cv.setDrawingCacheEnabled(true);

        // The crop spans the full display width, from the status bar down to the bottom of the
        // display.
        Bitmap bmp = Bitmap.createBitmap(cv.getDrawingCache(), 0,
                statusBarHeight, width, height - statusBarHeight);
        cv.destroyDrawingCache();
        // The file name is the current time in milliseconds, so captures taken in different
        // milliseconds write separate files rather than overwriting earlier ones.
        String path = ImageSelectControler.PHOTO_DIR.getPath() + "/" + System.currentTimeMillis()
                + ".png";
        // Creates the photo directory and any missing parent directories before the write.
        ImageSelectControler.PHOTO_DIR.mkdirs();
        try {
        	BitmapUtils.saveBitmap(path, bmp);
        } catch (IOException e) {
            // A save failure is not thrown to the caller; null is returned in its place.
            path = null;
        }
        return path;
    }
}
