/*
 * Event holding a child id; the explicit super() call still runs the logging parent constructor.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class BabyInfoReplacedEvent extends BaseEvent {

	public String childId;
	public BabyInfoReplacedEvent(String childId) {
		super();
		this.childId = childId;
	}

}
