// Stand-in for the XCL-Charts line chart (not served): draws nothing, so its plot is 0 wide; only the step members MyChart uses.
package org.xclcharts.chart;

public class LineChart {

	public float getPlotScreenWidth() {
		return 0;
	}

	/** Width of one x step: the plot width shared among the steps. */
	protected float getVerticalXSteps(int aCount) {
		return div(getPlotScreenWidth(), aCount);
	}

	public float div(float v1, float v2) {
		return v1 / v2;
	}
}
