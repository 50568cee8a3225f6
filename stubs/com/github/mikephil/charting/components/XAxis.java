// Stand-in for MPAndroidChart (not served): the x axis settings.
package com.github.mikephil.charting.components;

public class XAxis {
	private XAxisPosition position;
	private int spaceBetweenLabels;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public void setSpaceBetweenLabels(int spaceCharacters) {
		spaceBetweenLabels = spaceCharacters;
	}

	public enum XAxisPosition {
		BOTTOM
	}
}
