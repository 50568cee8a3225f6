// Stand-in for MPAndroidChart (not served): the chart legend's settings.
package com.github.mikephil.charting.components;

public class Legend {
	private LegendForm form;
	private LegendPosition position;
	private float formSize;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	/**
	 * The library also offers SQUARE and CIRCLE forms.
	 */
	public enum LegendForm {
		LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}
}
