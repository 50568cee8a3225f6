/*
 * Common parent for the event classes; building any subclass writes a verbose log line.
 */
package com.nortaza.medical.android.client.vaccine.Events;

import android.util.Log;

public class BaseEvent {

	public BaseEvent(){
		// getClass() gives the runtime subclass, so the log names the concrete event.
		Log.v("eventbus","new "+this.getClass().getSimpleName() + " event");
	}
}
