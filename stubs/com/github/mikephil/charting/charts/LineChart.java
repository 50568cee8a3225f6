// Stand-in for MPAndroidChart (not served): a line chart view that draws nothing and holds its data, axes, legend, marker view and listeners.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisRight = new YAxis();
	private LineData data;
	private MarkerView markerView;
	private boolean drawMarkerViews = true;
	private String description;
	private String noDataTextDescription;
	private OnChartGestureListener gestureListener;
	private OnChartValueSelectedListener selectionListener;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	/**
	 * Touch, drag, scale and pinch-zoom flags are ignored here; the library applies them to its
	 * touch handling.
	 */
	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setData(LineData data) {
		this.data = data;
	}

	public LineData getLineData() {
		return data;
	}

	/**
	 * Does nothing; the library animates drawing along the x axis.
	 */
	public void animateX(int durationMillis) {
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDrawMarkerViews(boolean enabled) {
		drawMarkerViews = enabled;
	}

	public void setMarkerView(MarkerView view) {
		markerView = view;
	}

	public void setVisibleXRange(float range) {
	}

	public void moveViewToX(float xIndex) {
	}

	/**
	 * Empty here; the library recomputes ranges and legend from the data.
	 */
	public void notifyDataSetChanged() {
	}
}
