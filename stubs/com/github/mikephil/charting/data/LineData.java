// Stand-in for MPAndroidChart (not served): the x labels and line data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
	private final List<String> xVals;
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	/** Returns null when there is no set at that index. */
	public LineDataSet getDataSetByIndex(int index) {
		return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
	}

	public void addDataSet(LineDataSet set) {
		dataSets.add(set);
	}

	public void addXValue(String xVal) {
		xVals.add(xVal);
	}
}
