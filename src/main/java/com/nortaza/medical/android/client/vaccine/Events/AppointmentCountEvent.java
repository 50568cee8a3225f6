/*
 * Event pairing a child id with an integer count, kept in public, mutable fields.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class AppointmentCountEvent extends BaseEvent {
	public String childId;
	public int count;

	public AppointmentCountEvent(String childId, int count) {
		this.childId = childId;
		this.count = count;
	}
}
