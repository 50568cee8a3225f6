/*
 * Chart marker that shows the highlighted entry's value with a unit, and the date on a line above
 * when the entry carries a GrowthData. The unit is fixed at construction: the given one, otherwise
 * "kg" for the weight type and "cm" for any other type. The offsets place the marker centred above
 * the point.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.growth.GrowthFragment;
import com.nortaza.medical.android.model.GrowthData;

/**
 * 成长曲线上选中点的提示：记录日期和数值，unit 为 null 时按类型取 kg 或 cm
 */
public class MyMarkerView extends MarkerView {
	private TextView tvContent;
	private String unit;

	public MyMarkerView(Context context, int layoutResource, int type, String unit) {
		super(context, layoutResource);
		this.unit = unit != null ? unit : (type == GrowthFragment.TYPE_WEIGHT ? "kg" : "cm");
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The value and the unit are joined directly: 12.5 with "kg" gives "12.5kg".
		String text = e.getVal() + unit;
		if (e.getData() instanceof GrowthData) {
			text = ((GrowthData) e.getData()).getDate() + "\n" + text;
		}
		tvContent.setText(text);
	}

	@Override
	public int getXOffset() {
		// Negative offsets shift the marker left by half its width; getYOffset then lifts it by
		// its full height.
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
