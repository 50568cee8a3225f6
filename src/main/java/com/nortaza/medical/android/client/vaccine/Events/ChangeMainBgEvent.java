/*
 * Event with no fields, distinguished from other events only by its class.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class ChangeMainBgEvent extends BaseEvent {

}
