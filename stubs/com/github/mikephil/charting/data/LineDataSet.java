// Stand-in for MPAndroidChart (not served): one line's entries and label; its drawing style is not kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
	private final List<Entry> entries;
	private String label;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return entries;
	}

	public void addEntry(Entry e) {
		entries.add(e);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Style setters from here on keep nothing; the library stores them for drawing.
	 */
	public void setColor(int color) {
	}

	public void setCircleColor(int color) {
	}

	public void setCircleColorHole(int color) {
	}

	public void setLineWidth(float width) {
	}

	public void setCircleSize(float size) {
	}

	public void setFillAlpha(int alpha) {
	}

	public void setFillColor(int color) {
	}

	public void setDrawCubic(boolean enabled) {
	}

	public void setDrawCircles(boolean enabled) {
	}

	public void setDrawValues(boolean enabled) {
	}
}
