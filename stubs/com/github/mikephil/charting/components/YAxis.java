// Stand-in for MPAndroidChart (not served): a y axis, kept as shown or hidden.
package com.github.mikephil.charting.components;

public class YAxis {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
