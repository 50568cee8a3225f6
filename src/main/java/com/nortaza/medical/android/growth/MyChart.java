/*
 * Line chart whose vertical x step is four times the plot screen width divided by aCount.
 */
package com.nortaza.medical.android.growth;

import org.xclcharts.chart.LineChart;

public class MyChart extends LineChart {
    @Override
    protected float getVerticalXSteps(int aCount) {
        return this.div(this.getPlotScreenWidth() * 4, aCount);
    }
}
