/*
 * A plain tip entry with public fields; toString shows type, title and url but not id.
 */
package com.nortaza.medical.android.model;

public class TipChild {
	public int id;
	public String type;
	public String title;
	public String url;

	@Override
	public String toString() {
		return "TipChild{" +
				"type = '" + type + '\'' +
				", title='" + title + '\'' +
				", url = " + url +
				'}';
	}
}
