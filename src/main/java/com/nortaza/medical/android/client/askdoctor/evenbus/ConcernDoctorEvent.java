/*
 * Empty event type that MyDoctorFragment handles over EventBus to reload its list.
 */
package com.nortaza.medical.android.client.askdoctor.evenbus;

import com.nortaza.medical.android.client.vaccine.Events.BaseEvent;

public class ConcernDoctorEvent extends BaseEvent {
}
