/*
 * Event whose only payload is a child id, kept in a public field.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class BabyInfoChangeEvent extends BaseEvent {

	public String childId;

	public BabyInfoChangeEvent(String childId) {
		this.childId = childId;
	}

}
