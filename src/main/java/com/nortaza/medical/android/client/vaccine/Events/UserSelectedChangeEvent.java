/*
 * Event whose only payload is a user id string handed to the constructor.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class UserSelectedChangeEvent extends BaseEvent {
	public String userid;

	public UserSelectedChangeEvent(String _userid) {
		userid = _userid;
	}
}
