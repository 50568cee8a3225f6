/*
 * A serializable time slot with public fields; toString prints only timeFrame and count, leaving
 * out select and period_id.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

public class TimeInfo implements Serializable {

	public String timeFrame;
	public boolean select;
	public int count;
	public String period_id;

	@Override
	public String toString() {
		return "TimeInfo{" +
				"timeFrame='" + timeFrame + '\'' +
				", count=" + count +
				'}';
	}
}
