/*
 * Event with no fields; its class alone is the whole message.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class UserAddedEvent extends BaseEvent {

}
